package org.bukkit;

import java.util.Collection;
import java.util.logging.Logger;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;

/** Stand-in for Bukkit's static server access: hands on to the running stand-in {@link Server}. */
public final class Bukkit {
    static Server server;

    private Bukkit() {}

    public static BukkitScheduler getScheduler() {
        return server.scheduler;
    }

    /**
     * Every player ever made by Server.player counts as online, none ever leaving.
     */
    public static Collection<? extends Player> getOnlinePlayers() {
        return server.players.values();
    }

    public static CommandSender getConsoleSender() {
        return server.console;
    }

    public static boolean dispatchCommand(CommandSender sender, String commandLine) {
        return server.dispatchCommand(sender, commandLine);
    }

    public static Logger getLogger() {
        return Server.LOG;
    }
}
