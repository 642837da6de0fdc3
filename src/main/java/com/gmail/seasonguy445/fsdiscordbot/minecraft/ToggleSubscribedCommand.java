/*
 * Switches whether the player takes part in the Discord chat bridge, which the core settings track
 * as a not-subscribed state.
 */
package com.gmail.seasonguy445.fsdiscordbot.minecraft;

import com.gmail.seasonguy445.fsdiscordbot.Core;
import com.gmail.seasonguy445.fsdiscordbot.util.MCUtil;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ToggleSubscribedCommand implements CommandExecutor {

	private Core core;
	
	public ToggleSubscribedCommand(Core c) {
		this.core = c;
	}
	
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		// The console and other senders that are not players get false, which Bukkit answers with
		// the command's usage text.
		if(!(sender instanceof Player)) {return false;}
		Player p = (Player) sender;
		// A player not marked as not-subscribed counts as subscribed, so the first use
		// unsubscribes them.
		boolean isSubscribed = !this.core.getSettings().notSubscribed(p);
		if(isSubscribed) {
			p.sendMessage(MCUtil.colorCode("&cYou won't be seeing or sending messages to the discord server!"));
			this.core.getSettings().updateNotSubscribed(p);
		} else {
			p.sendMessage(MCUtil.colorCode("&aYoure now able to see and send messages to the discord server!"));
			this.core.getSettings().removeNotSubscribed(p);
		}
		return true;
	}

}
