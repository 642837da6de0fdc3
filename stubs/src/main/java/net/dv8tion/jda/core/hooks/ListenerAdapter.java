package net.dv8tion.jda.core.hooks;

import net.dv8tion.jda.core.events.message.MessageReceivedEvent;

/** Stand-in for JDA 3's ListenerAdapter. */
public abstract class ListenerAdapter {
    public void onMessageReceived(MessageReceivedEvent event) {
    }
}
