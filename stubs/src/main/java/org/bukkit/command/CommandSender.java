package org.bukkit.command;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Bukkit;

/** Stand-in for Bukkit's CommandSender, as the console: what it is sent goes to the server log. */
public class CommandSender {
    /** What the sender was sent, oldest first. */
    public final List<String> received = new CopyOnWriteArrayList<>();
    private final String name;

    public CommandSender(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void sendMessage(String message) {
        received.add(message);
        Bukkit.getLogger().info(message);
    }
}
