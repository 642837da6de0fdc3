/*
 * Relays messages written by people in any configured listener channel into Minecraft chat through
 * the bot core.
 */
package com.gmail.seasonguy445.fsdiscordbot.discord;

import com.gmail.seasonguy445.fsdiscordbot.BotCore;

import net.dv8tion.jda.core.events.message.MessageReceivedEvent;
import net.dv8tion.jda.core.hooks.ListenerAdapter;

public class MinecraftChannelListener extends ListenerAdapter
{
    private BotCore core;

    public MinecraftChannelListener(BotCore core)
    {
        this.core = core;
    }

    @Override
    public void onMessageReceived(MessageReceivedEvent e)
    {
        if (core.getListeners().isEmpty())
            return;

        // Webhook and bot messages are dropped. This keeps the relay's own webhook posts and embed
        // fallbacks from being sent back into Minecraft.
        if (e.getMessage().isWebhookMessage() || e.getGuild() == null)
            return;

        if (e.getMessage().getMember().getUser().isBot())
            return;

        if (e.getMessage().getContentDisplay() == null)
            return;

        boolean found = false;

        // Each listener entry is "guildId,channelId", and the first entry that matches this
        // message's guild and channel is enough.
        for (String s : core.getListeners())
        {
            String[] split = s.split(",");

            if (e.getGuild().getId().equalsIgnoreCase(split[0])
                    && e.getTextChannel().getId().equalsIgnoreCase(split[1]))
            {
                found = true;
                break;
            }
        }

        if (!found)
            return;

        core.handleDiscordToMinecraft(e.getMessage());
    }
}
