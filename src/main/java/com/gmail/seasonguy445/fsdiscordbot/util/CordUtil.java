/*
 * Static helpers that send Discord text through JDA. The msg overloads queue a message to a
 * channel, and the event forms use the event's text channel. webHookMsg posts through a named
 * webhook so the message shows a chosen username and avatar. Sends are asynchronous, so the
 * methods return before delivery.
 */
package com.gmail.seasonguy445.fsdiscordbot.util;

import com.mashape.unirest.http.Unirest;
import com.mashape.unirest.http.exceptions.UnirestException;

import net.dv8tion.jda.core.Permission;
import net.dv8tion.jda.core.entities.Message;
import net.dv8tion.jda.core.entities.TextChannel;
import net.dv8tion.jda.core.entities.Webhook;
import net.dv8tion.jda.core.events.message.MessageReceivedEvent;

import org.bukkit.Bukkit;

public class CordUtil {

	private CordUtil() {}
	
	public static void msg(TextChannel t, String s)
	{
		t.sendMessage(s).queue();
	}

	public static void msg(TextChannel t, Message m)
	{
		t.sendMessage(m).queue();
	}

	public static void msg(MessageReceivedEvent e, String s)
	{
		// Only this overload trims: text over the limit is cut, not split, while the TextChannel
		// overload sends it as given.
		if(s.length() > Message.MAX_CONTENT_LENGTH)
			s = s.substring(0, Message.MAX_CONTENT_LENGTH);
		msg(e.getTextChannel(), s);
	}

	public static void msg(MessageReceivedEvent e, Message m)
	{
		msg(e.getTextChannel(), m);
	}

	/**
	 * Removes @everyone and @here until none is left, so text such as "@her@heree" cannot leave one behind.
	 */
	public static String removeMassMentions(String s)
	{
		while(s.contains("@everyone") || s.contains("@here"))
		{
			s = s.replace("@everyone", "");
			s = s.replace("@here", "");
		}
		return s;
	}

	public static void webHookMsg(TextChannel t, String webhookName, String username, String avatarUrl, String content)
	{
		t.getWebhooks().queue((webhooks) -> {
			Webhook webhook = null;
			// Takes the first webhook that matches both the name and this channel.
			for(Webhook hook : webhooks)
				if(!hook.getName().equals(webhookName))
					continue;
				else if(!hook.getChannel().equals(t))
					continue;
				else
				{
					webhook = hook;
					break;
				}
			if(webhook == null)
			{
				// With no match, a webhook is created only if the bot can manage webhooks;
				// otherwise nothing is sent.
				if(!t.getGuild().getSelfMember().hasPermission(Permission.MANAGE_WEBHOOKS))
				{
					Bukkit.getLogger().warning("Bot does not have MANAGE_PERMISSIONS to create Webhooks. Aborting. . .");
					return;
				}
				// The new webhook arrives in a callback of its own, where this call finds it and posts.
				t.createWebhook(webhookName).queue((hook) -> webHookMsg(t, webhookName, username, avatarUrl, content));
				return;
			}
			try {
				// This blocking HTTP post runs inside the JDA callback, and a failure is only
				// printed.
				Unirest.post(webhook.getUrl()).field("avatar_url", avatarUrl).field("username", username).field("content", content).asString();
			} catch (UnirestException e) {
				e.printStackTrace();
			}
		});
	}
}
