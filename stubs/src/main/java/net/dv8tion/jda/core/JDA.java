package net.dv8tion.jda.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import net.dv8tion.jda.core.entities.Guild;
import net.dv8tion.jda.core.entities.Message;
import net.dv8tion.jda.core.entities.User;
import net.dv8tion.jda.core.events.message.MessageReceivedEvent;
import net.dv8tion.jda.core.hooks.ListenerAdapter;
import net.dv8tion.jda.core.managers.Presence;

/** Stand-in for JDA 3's JDA: the bot's session with the in-memory Discord, whose messages reach the bot's listeners. */
public class JDA {
    /** Every guild of the stand-in Discord; the bot is in all of them. */
    public static final List<Guild> GUILDS = new CopyOnWriteArrayList<>();
    private static final AtomicLong IDS = new AtomicLong(400000000000000000L);

    private final ExecutorService events = Executors.newSingleThreadExecutor(task -> new Thread(task, "JDA events"));
    private final List<Object> listeners;
    private final User selfUser = new User("Bot", true);
    private final Presence presence = new Presence();

    JDA(List<Object> listeners) {
        this.listeners = listeners;
        GUILDS.forEach(guild -> guild.join(this));
        System.out.println("[discord] " + selfUser + " logged in");
    }

    /** A new unique id, as Discord's snowflakes are. */
    public static String newId() {
        return String.valueOf(IDS.incrementAndGet());
    }

    public User getSelfUser() {
        return selfUser;
    }

    public Presence getPresence() {
        return presence;
    }

    public Guild getGuildById(String id) {
        return GUILDS.stream().filter(guild -> guild.getId().equals(id)).findFirst().orElse(null);
    }

    /** The bot account's calls; this session is one. */
    public JDA asBot() {
        return this;
    }

    public String getInviteUrl(Permission... permissions) {
        long bits = 0;
        for (Permission permission : permissions)
            bits |= permission.getRawValue();
        return "https://discordapp.com/oauth2/authorize?client_id=" + selfUser.getId() + "&permissions=" + bits + "&scope=bot";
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
