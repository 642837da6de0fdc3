/*
 * Turns messages in the configured console channel into server console commands. Messages in other
 * channels, empty messages and the bot's own messages are skipped.
 */
package com.gmail.seasonguy445.fsdiscordbot.discord;

import com.gmail.seasonguy445.fsdiscordbot.BotCore;

import net.dv8tion.jda.core.entities.Message;
import net.dv8tion.jda.core.events.message.MessageReceivedEvent;
import net.dv8tion.jda.core.hooks.ListenerAdapter;

public class ConsoleListener extends ListenerAdapter
{
    private BotCore core;

    public ConsoleListener(BotCore core)
    {
        this.core = core;
    }

    @Override
    public void onMessageReceived(MessageReceivedEvent event)
    {
        if (core.getConsoleId() == null || event.getGuild() == null) return;
        String[] split = core.getConsoleId().split(",");

        // The console setting is "guildId,channelId", and both ids must match this message.
        if (!(split[0].equalsIgnoreCase(event.getGuild().getId())
                && split[1].equalsIgnoreCase(event.getTextChannel().getId())))
            return;

        Message m = event.getMessage();
        if (m.getContentDisplay().isEmpty())
            return;

        if(m.getMember().equals(m.getGuild().getSelfMember()))
            return;

        // Raw content is passed, so mention markup arrives as typed and not as rendered names.
        core.handleConsoleCommandProcess(m.getContentRaw());
    }
}
