package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.command.CommandSender;

/** Stand-in for Bukkit's Player: an offline-mode player who holds every permission once opped. */
public class Player extends CommandSender {
    public volatile boolean op;
    private final UUID uuid;

    public Player(String name) {
        super(name);
        uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public UUID getUniqueId() {
        return uuid;
    }

    public String getCustomName() {
        return null;
    }

    /**
     * Ignores the node: unlike Bukkit, grants every permission exactly when op is set.
     */
    public boolean hasPermission(String permission) {
        return op;
    }

    @Override
    public void sendMessage(String message) {
        received.add(message);
        System.out.println("[to " + getName() + "] " + message);
    }
}
