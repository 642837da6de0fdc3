/*
 * Forwards Minecraft chat to Discord through the core after the chat event has settled, with
 * colour codes stripped.
 */
package com.gmail.seasonguy445.fsdiscordbot.minecraft;

import com.gmail.seasonguy445.fsdiscordbot.Core;
import com.gmail.seasonguy445.fsdiscordbot.util.CordUtil;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class MinecraftChatListener implements Listener {

	private Core core;

	public MinecraftChatListener(Core core) {
		this.core = core;
	}

	/**
	 * MONITOR priority runs after the other handlers, so the cancelled check sees their final
	 * decision.
	 */
	@EventHandler(priority = EventPriority.MONITOR)
	public void onChat(AsyncPlayerChatEvent event) {
		if (event.isCancelled()) {
			return;
		}
		// The work moves onto the main server thread, and players without fsd.mention have mass
		// mentions removed before sending.
		Bukkit.getScheduler().runTask(core, () -> {
			Player p = event.getPlayer();

			String msg = ChatColor.stripColor(event.getMessage());

			if (!p.hasPermission("fsd.mention")) {
				msg = CordUtil.removeMassMentions(msg);
			}

			core.handleMinecraftToDiscord(event.getPlayer(), msg);
		});

	}

}
