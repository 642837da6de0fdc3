package org.bukkit.event;

/** Stand-in for Bukkit's Listener: a class whose {@link EventHandler} methods get the events the server fires. */
public interface Listener {
}
