/*
 * Lets a member who holds the bot's base permission register the current text channel. With no
 * argument it becomes a listener channel, and with the console argument it becomes the guild's
 * console channel. Both are stored on the bot core by guild id and channel id.
 */
package com.gmail.seasonguy445.fsdiscordbot.discord.commands;

import com.gmail.seasonguy445.fsdiscordbot.discord.CommandListener;
import com.gmail.seasonguy445.fsdiscordbot.util.CordUtil;

import net.dv8tion.jda.core.events.message.MessageReceivedEvent;

public class SetCommand implements Command {

	private CommandListener listener;
	
	public SetCommand(CommandListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void execute(MessageReceivedEvent event, String[] args) {
		
		// Members without the permission get no reply at all.
		if(!event.getMember().hasPermission(listener.getBotCore().getBasePermission())) {
			return;
		}
		
		if(args.length == 0) {
			this.listener.getBotCore().addListenerChannel(event.getGuild().getId(),event.getTextChannel().getId());
			CordUtil.msg(event, "Added this channel to listeners!");
		} else if(args[0].equalsIgnoreCase("console")) {
			listener.getBotCore().setConsoleChannel(event.getGuild().getId(),event.getTextChannel().getId());
			CordUtil.msg(event, "Set this channel as console output/input");
		} else {
			CordUtil.msg(event, "Valid args: console");
		}

	}

	@Override
	public String getName() {
		return "set";
	}

	@Override
	public String getDescription() {
		return "Register channel. Args: console (set channel as console output/input)";
	}

}
