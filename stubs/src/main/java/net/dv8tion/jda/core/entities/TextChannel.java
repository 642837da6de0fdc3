package net.dv8tion.jda.core.entities;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.dv8tion.jda.core.requests.RestAction;

/**
 * Stand-in for JDA 3's TextChannel: keeps what is posted in it and shows it on standard output. Its id encodes its
 * name, so that the guild finds it by id at every start, as Discord keeps its channels.
 */
public class TextChannel {
    /** The messages posted here, oldest first. */
    public final List<Message> messages = new CopyOnWriteArrayList<>();
    private final List<Webhook> webhooks = new CopyOnWriteArrayList<>();
    private final Guild guild;
    private final String name;
    private final String id;

    public TextChannel(Guild guild, String name) {
        this.id = new BigInteger(1, ("#" + name).getBytes(StandardCharsets.UTF_8)).toString();
        this.guild = guild;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Guild getGuild() {
        return guild;
    }

    public RestAction<Message> sendMessage(String text) {
        // No length check here; JDA 3 throws for empty text or text longer than
        // Message.MAX_CONTENT_LENGTH.
        return new RestAction<>(() -> post(guild.getSelfMember(), null, text, null));
    }

    public RestAction<Message> sendMessage(Message message) {
        return new RestAction<>(() -> post(guild.getSelfMember(), null, message.getContentRaw(), message.embed));
    }

    public RestAction<List<Webhook>> getWebhooks() {
        return new RestAction<>(() -> List.copyOf(webhooks));
    }

    public RestAction<Webhook> createWebhook(String name) {
        return new RestAction<>(() -> {
            Webhook webhook = new Webhook(this, name);
            webhooks.add(webhook);
            return webhook;
        });
    }

    /** Posts a message as Discord does: the channel keeps it, it is shown, and the bot's listeners get it. */
    public Message post(Member member, String webhookAuthor, String content, MessageEmbed embed) {
        Message message = new Message(this, member, webhookAuthor, content, embed);
        messages.add(message);
        System.out.println(message);
        if (guild.getJDA() != null)
            guild.getJDA().fire(message);
        return message;
    }
}
