package com.gmail.seasonguy445.fsdiscordbot.discord.commands;

import com.gmail.seasonguy445.fsdiscordbot.util.CordUtil;

import net.dv8tion.jda.core.Permission;
import net.dv8tion.jda.core.events.message.MessageReceivedEvent;

/**
 * Anyone may ask for the link, since no permission is checked here, unlike set and remove.
 */
public class InviteCommand implements Command {

	@Override
	public void execute(MessageReceivedEvent event, String[] args) {
		// The same link as BotCore.getInvite(): it asks for MANAGE_WEBHOOKS, which chat relayed
		// through webhooks needs.
		CordUtil.msg(event, event.getJDA().asBot().getInviteUrl(Permission.MANAGE_WEBHOOKS));
	}

	@Override
	public String getName() {
		return "invite";
	}

	@Override
	public String getDescription() {
		return "Get the bot's invite link";
	}

}
