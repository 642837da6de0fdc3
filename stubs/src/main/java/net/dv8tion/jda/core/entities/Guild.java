package net.dv8tion.jda.core.entities;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.dv8tion.jda.core.JDA;
import net.dv8tion.jda.core.Permission;
import net.dv8tion.jda.core.managers.AudioManager;

/** Stand-in for JDA 3's Guild, holding the in-memory Discord's text channels, members, voice channel and audio. */
public class Guild {
    private final String id = JDA.idOf("guild");
    private final Map<String, TextChannel> textChannels = new ConcurrentHashMap<>();
    private final Map<String, Member> members = new ConcurrentHashMap<>();
    private final VoiceChannel voiceChannel = new VoiceChannel("General");
    private final AudioManager audioManager = new AudioManager();
    private volatile JDA jda;
    private volatile Member selfMember;

    public Guild() {
        JDA.GUILDS.put(id, this);
    }

    public String getId() {
        return id;
    }

    public JDA getJDA() {
        return jda;
    }

    public Member getSelfMember() {
        return selfMember;
    }

    public AudioManager getAudioManager() {
        return audioManager;
    }

    /** The text channel whose name the id encodes; null for an id that is not a number. */
    public TextChannel getTextChannelById(String id) {
        try {
            // Any numeric id gives a channel, made if new; JDA 3 gives null for an id it does not
            // know.
            return getTextChannel(new String(new BigInteger(id).toByteArray(), StandardCharsets.UTF_8).substring(1));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The text channel of that name, made when first named. */
    public TextChannel getTextChannel(String name) {
        return textChannels.computeIfAbsent(name, key -> new TextChannel(this, key));
    }

    /** The member of that name, made when first named: owner holds ADMINISTRATOR and sits in the voice channel. */
    public Member getMember(String name) {
        return members.computeIfAbsent(name, key -> key.equals("owner")
                ? new Member(new User(key, false), voiceChannel, Permission.ADMINISTRATOR)
                : new Member(new User(key, false), null));
    }

    /** The bot joins; its member holds MANAGE_WEBHOOKS. */
    public void join(JDA jda) {
        selfMember = new Member(jda.getSelfUser(), null, Permission.MANAGE_WEBHOOKS);
        this.jda = jda;
    }
}
