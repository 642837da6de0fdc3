package com.gmail.seasonguy445.fsdiscordbot.minecraft;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class DiscordInviteCommand implements CommandExecutor {

	/**
	 * Fixed at construction, so a bot set up later is not picked up.
	 */
	private String invite;
	
	public DiscordInviteCommand(String invite) {
		this.invite = invite;
	}
	
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		// Players and the console alike get the bot's invite link; without a bot there is none, and
		// the sender gets the usage.
		if (invite == null)
			return false;
		sender.sendMessage(invite);
		return true;
	}

}
