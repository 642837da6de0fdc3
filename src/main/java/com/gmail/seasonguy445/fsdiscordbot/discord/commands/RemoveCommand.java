/*
 * Discord command that unregisters the channel it is typed in, for members holding the base
 * permission. It goes through the BotCore reached from the CommandListener and then confirms in
 * that channel.
 */
package com.gmail.seasonguy445.fsdiscordbot.discord.commands;

import com.gmail.seasonguy445.fsdiscordbot.discord.CommandListener;
import com.gmail.seasonguy445.fsdiscordbot.util.CordUtil;

import net.dv8tion.jda.core.events.message.MessageReceivedEvent;

public class RemoveCommand implements Command {

	private CommandListener listener;
	
	public RemoveCommand(CommandListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void execute(MessageReceivedEvent event, String[] args) {
		
		// Members without the base permission are ignored with no reply, as in SetCommand.
		if(!event.getMember().hasPermission(listener.getBotCore().getBasePermission())) {
			return;
		}
		
		// Channels are identified by guild id plus channel id, and the reply below is sent without
		// checking what remove changed.
		this.listener.getBotCore().remove(event.getGuild().getId(), event.getTextChannel().getId());
		CordUtil.msg(event, "Removed this channel!");
	}

	@Override
	public String getName() {
		return "remove";
	}

	@Override
	public String getDescription() {
		return "Unregister channel (console channel first, else listener)";
	}

}
