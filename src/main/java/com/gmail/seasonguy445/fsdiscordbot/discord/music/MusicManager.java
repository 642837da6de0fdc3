package com.gmail.seasonguy445.fsdiscordbot.discord.music;

import com.gmail.seasonguy445.fsdiscordbot.util.CordUtil;
import com.sedmelluq.discord.lavaplayer.player.AudioPlayerManager;
import com.sedmelluq.discord.lavaplayer.player.DefaultAudioPlayerManager;
import com.sedmelluq.discord.lavaplayer.source.AudioSourceManagers;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.dv8tion.jda.core.Permission;
import net.dv8tion.jda.core.entities.Guild;
import net.dv8tion.jda.core.entities.Member;
import net.dv8tion.jda.core.entities.TextChannel;

/**
 * The bot's music: one lavaplayer manager for links and "ytsearch:" queries, and one TrackHandler for each guild.
 */
public class MusicManager {

    private static final MusicManager INSTANCE = new MusicManager();

    private final AudioPlayerManager manager = new DefaultAudioPlayerManager();

    /**
     * Keyed by guild id. computeIfAbsent on this map makes at most one handler per guild even when
     * calls overlap.
     */
    private final Map<String, TrackHandler> handlers = new ConcurrentHashMap<>();

    private MusicManager() {
        AudioSourceManagers.registerRemoteSources(manager);
    }

    public static MusicManager getInstance() {
        return INSTANCE;
    }

    /**
     * Joins the member's voice channel and loads the identifier, in order for the guild, to be queued there.
     */
    public void play(String identifier, Guild guild, Member member, TextChannel channel) {
        TrackHandler handler = getHandler(guild);
        // The guild's handler is the same object on every play, so setting it again does not
        // replace the queue.
        guild.getAudioManager().setSendingHandler(handler);
        // Callers must first check that the member is in a voice channel, because getChannel() is
        // null otherwise.
        guild.getAudioManager().openAudioConnection(member.getVoiceState().getChannel());
        // The handler is the ordering key, so loads for one guild finish in request order and
        // tracks queue in the order they were asked for.
        manager.loadItemOrdered(handler, identifier, new FSDiscordResultHandler(handler, member, channel));
    }

    public TrackHandler.TrackInfo getCurrentTrackInfo(Guild guild) {
        // Asking about a guild with no handler yet creates one with its own player.
        return getHandler(guild).getCurrentTrackInfo();
    }

    /**
     * False when nothing plays. Otherwise a member with the permission skips to the next track, and anyone else is told
     * that it is needed.
     */
    public boolean skip(Member member, Permission permission, Guild guild, TextChannel channel) {
        TrackHandler handler = getHandler(guild);
        if (handler.getCurrentTrackInfo() == null)
            return false;
        if (member.hasPermission(permission))
            handler.nextTrack();
        else
            CordUtil.msg(channel, "Skipping a track needs the " + permission + " permission!");
        return true;
    }

    private TrackHandler getHandler(Guild guild) {
        // A player is created only once per guild, on its first use.
        return handlers.computeIfAbsent(guild.getId(), id -> new TrackHandler(manager.createPlayer()));
    }
}
