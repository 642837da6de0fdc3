/*
 * Turns '&' colour codes into Minecraft chat formatting codes.
 */
package com.gmail.seasonguy445.fsdiscordbot.util;

import org.bukkit.ChatColor;

public class MCUtil {
	public static String colorCode(String s)
	{
		return ChatColor.translateAlternateColorCodes('&', s);
	}
}
