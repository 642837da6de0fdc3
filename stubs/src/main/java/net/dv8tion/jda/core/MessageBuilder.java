package net.dv8tion.jda.core;

import net.dv8tion.jda.core.entities.Message;
import net.dv8tion.jda.core.entities.MessageEmbed;

/** Stand-in for JDA 3's MessageBuilder: a message to send, holding an embed. */
public class MessageBuilder {
    private MessageEmbed embed;

    public MessageBuilder setEmbed(MessageEmbed embed) {
        this.embed = embed;
        return this;
    }

    public Message build() {
        // Never checks for emptiness; JDA 3 throws when neither content nor an embed is set.
        return new Message(null, null, null, "", embed);
    }
}
