/*
 * Replies with one line for each command the listener returns, showing each command's name and
 * description.
 */
package com.gmail.seasonguy445.fsdiscordbot.discord.commands;

import com.gmail.seasonguy445.fsdiscordbot.discord.CommandListener;
import com.gmail.seasonguy445.fsdiscordbot.util.CordUtil;

import net.dv8tion.jda.core.events.message.MessageReceivedEvent;

public class HelpCommand implements Command {

	private CommandListener listener;
	
	public HelpCommand(CommandListener listener) {
		this.listener = listener;
	}
	
	
	@Override
	public void execute(MessageReceivedEvent event, String[] args) {
		// Builds one line per command in the order the listener returns them, and trim drops the
		// final newline before sending.
		String s = "";
		
		for(Command c : this.listener.getCommands()) {
			s += c.getFormattedDescription() + "\n";
		}
		
		CordUtil.msg(event, s.trim());
	}

	@Override
	public String getName() {
		return "help";
	}

	@Override
	public String getDescription() {
		return "List commands";
	}

}
