package net.dv8tion.jda.core.events.message;

import net.dv8tion.jda.core.JDA;
import net.dv8tion.jda.core.entities.Guild;
import net.dv8tion.jda.core.entities.Member;
import net.dv8tion.jda.core.entities.Message;
import net.dv8tion.jda.core.entities.TextChannel;

/** Stand-in for JDA 3's MessageReceivedEvent: a message posted in a guild's text channel. */
public class MessageReceivedEvent {
    private final Message message;

    public MessageReceivedEvent(Message message) {
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }

    /**
     * Returns the guild's latest session; JDA's event returns the session that received it.
     */
    public JDA getJDA() {
        return message.getGuild().getJDA();
    }

    public Member getMember() {
        return message.getMember();
    }

    public Guild getGuild() {
        return message.getGuild();
    }

    public TextChannel getTextChannel() {
        return message.getTextChannel();
    }
}
