/*
 * Asks the music manager to skip the guild's current track, passing the member, the base
 * permission and the channel, and reports back when skip returns false.
 */
package com.gmail.seasonguy445.fsdiscordbot.discord.commands;

import com.gmail.seasonguy445.fsdiscordbot.discord.CommandListener;
import com.gmail.seasonguy445.fsdiscordbot.discord.music.MusicManager;
import com.gmail.seasonguy445.fsdiscordbot.util.CordUtil;

import net.dv8tion.jda.core.events.message.MessageReceivedEvent;

public class SkipCommand implements Command {

	private CommandListener listener;
	
	public SkipCommand(CommandListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void execute(MessageReceivedEvent event, String[] args) {
		// A false result is always answered with the no-track message; a true result sends nothing
		// from here.
		if(!MusicManager.getInstance().skip(event.getMember(), listener.getBotCore().getBasePermission(), event.getGuild(), event.getTextChannel())) {
			CordUtil.msg(event, "No track is currently playing!");
			return;
		}
	}

	@Override
	public String getName() {
		return "skip";
	}

	@Override
	public String getDescription() {
		return "Skip current track";
	}

}
