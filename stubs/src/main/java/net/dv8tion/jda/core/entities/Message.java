package net.dv8tion.jda.core.entities;

/** Stand-in for JDA 3's Message: text or an embed that a member, the bot or a webhook posted in a text channel. */
public class Message {
    public static final int MAX_CONTENT_LENGTH = 2000;

    private final TextChannel channel;
    private final Member member;
    private final String webhookAuthor;
    private final String content;
    final MessageEmbed embed;

    public Message(TextChannel channel, Member member, String webhookAuthor, String content, MessageEmbed embed) {
        this.channel = channel;
        this.member = member;
        this.webhookAuthor = webhookAuthor;
        this.content = content;
        this.embed = embed;
    }

    /** The member who posted it; null for a webhook's message, as on Discord. */
    public Member getMember() {
        return member;
    }

    public String getContentRaw() {
        return content;
    }

    /** The text as shown; the stand-in has no mention markup to render, so it is the raw text. */
    public String getContentDisplay() {
        return content;
    }

    public boolean isWebhookMessage() {
        return webhookAuthor != null;
    }

    public TextChannel getTextChannel() {
        return channel;
    }

    public Guild getGuild() {
        return channel.getGuild();
    }

    @Override
    public String toString() {
        String author = isWebhookMessage() ? webhookAuthor : member.getUser() + (member.getUser().isBot() ? " [bot]" : "");
        return "#" + channel.getName() + " " + author + ": " + content + (embed == null ? "" : embed);
    }
}
