/*
 * Contract for a Discord chat command, run with the message event and its arguments.
 */
package com.gmail.seasonguy445.fsdiscordbot.discord.commands;

import net.dv8tion.jda.core.events.message.MessageReceivedEvent;

public interface Command {

	public void execute(MessageReceivedEvent event,String[] args);
	public String getName();
	public String getDescription();
	
	/**
	 * For example, help gives "help - List commands".
	 */
	default public String getFormattedDescription() {
		return this.getName() + " - " + this.getDescription();
	}
	
}
