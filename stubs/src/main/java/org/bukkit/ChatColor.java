package org.bukkit;

/** Stand-in for Bukkit's ChatColor (the Minecraft server is not rebuilt): hands on to bungeecord-chat's ChatColor. */
public final class ChatColor {
    private ChatColor() {}

    public static String stripColor(String text) {
        return net.md_5.bungee.api.ChatColor.stripColor(text);
    }

    public static String translateAlternateColorCodes(char altColorChar, String text) {
        return net.md_5.bungee.api.ChatColor.translateAlternateColorCodes(altColorChar, text);
    }
}
