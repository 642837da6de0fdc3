package net.dv8tion.jda.core;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.dv8tion.jda.core.entities.Guild;
import net.dv8tion.jda.core.entities.Message;
import net.dv8tion.jda.core.entities.User;
import net.dv8tion.jda.core.events.message.MessageReceivedEvent;
import net.dv8tion.jda.core.hooks.ListenerAdapter;
import net.dv8tion.jda.core.managers.Presence;

/** Stand-in for JDA 3's JDA: the bot's session with the in-memory Discord, whose messages reach the bot's listeners. */
public class JDA {
    /** The guilds of the stand-in Discord by id, a guild made later taking the place of one with its id. */
    public static final Map<String, Guild> GUILDS = new ConcurrentHashMap<>();

    private final ExecutorService events = Executors.newSingleThreadExecutor(task -> new Thread(task, "JDA events"));
    private final List<Object> listeners;
    private final User selfUser = new User("Bot", true);
    private final Presence presence = new Presence();

    JDA(List<Object> listeners) {
        this.listeners = listeners;
        GUILDS.values().forEach(guild -> guild.join(this));
        System.out.println("[discord] " + selfUser + " logged in");
    }

    /** The id of what bears this name: unique as Discord's snowflakes are, and the same at every start. */
    public static String idOf(String name) {
        return String.valueOf(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)).getMostSignificantBits() >>> 1);
    }

    public User getSelfUser() {
        return selfUser;
    }

    public Presence getPresence() {
        return presence;
    }

    public Guild getGuildById(String id) {
        return GUILDS.get(id);
    }

    /** The bot account's calls; this session is one. */
    public JDA asBot() {
        // Gives back this session itself, unlike JDA 3, which returns a separate bot-account view
        // of it.
        return this;
    }

    public String getInviteUrl(Permission... permissions) {
        long bits = 0;
        for (Permission permission : permissions)
            bits |= permission.getRawValue();
        return "https://discordapp.com/oauth2/authorize?client_id=" + selfUser.getId() + "&permissions=" + bits + "&scope=bot";
    }

    /** Ends the session: no more events, its voice connections close and its threads stop. */
    public void shutdown() {
        events.shutdown();
        GUILDS.values().stream().filter(guild -> guild.getJDA() == this).forEach(guild -> guild.getAudioManager().closeAudioConnection());
    }

    /** Hands a posted message to each listener on the session's event thread, as the gateway does. */
    public void fire(Message message) {
        events.execute(() -> listeners.forEach(listener -> {
            try {
                ((ListenerAdapter) listener).onMessageReceived(new MessageReceivedEvent(message));
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }));
    }
}
