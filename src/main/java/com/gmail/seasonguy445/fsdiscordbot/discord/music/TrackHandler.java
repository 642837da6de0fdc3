package com.gmail.seasonguy445.fsdiscordbot.discord.music;

import com.sedmelluq.discord.lavaplayer.player.AudioPlayer;
import com.sedmelluq.discord.lavaplayer.player.event.AudioEventAdapter;
import com.sedmelluq.discord.lavaplayer.track.AudioTrack;
import com.sedmelluq.discord.lavaplayer.track.AudioTrackEndReason;
import com.sedmelluq.discord.lavaplayer.track.playback.AudioFrame;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.dv8tion.jda.core.audio.AudioSendHandler;
import net.dv8tion.jda.core.entities.Member;

/**
 * A guild's player and its queue. It also hands the player's opus frames to the guild's voice connection.
 */
public class TrackHandler extends AudioEventAdapter implements AudioSendHandler {

    private final AudioPlayer player;

    /**
     * A concurrent queue, because play and onTrackEnd are reached from lavaplayer's callbacks as
     * well as from commands.
     */
    private final Queue<AudioTrack> queue = new ConcurrentLinkedQueue<>();

    private AudioFrame lastFrame;

    public TrackHandler(AudioPlayer player) {
        this.player = player;
        // Without this listener, onTrackEnd never runs and the queue never advances.
        player.addListener(this);
    }

    /**
     * Starts the track, or queues it behind the one that plays. The track keeps the member who added it.
     */
    public void play(Member member, AudioTrack track) {
        // getCurrentTrackInfo reads the member back from here to show who added the track.
        track.setUserData(member);
        // With noInterrupt true, startTrack returns false while a track plays, and the track then
        // waits in the queue.
        if (!player.startTrack(track, true))
            queue.add(track);
    }

    /**
     * Ends the current track and starts the next queued one, if any.
     */
    public void nextTrack() {
        // poll() gives null on an empty queue, and startTrack(null, false) stops the player, so
        // skipping the last track leaves nothing playing.
        player.startTrack(queue.poll(), false);
    }

    /**
     * The track that plays with the member who added it, or null when none does.
     */
    public TrackInfo getCurrentTrackInfo() {
        AudioTrack track = player.getPlayingTrack();
        return track == null ? null : new TrackInfo(track, track.getUserData(Member.class));
    }

    @Override
    public void onTrackEnd(AudioPlayer player, AudioTrack track, AudioTrackEndReason endReason) {
        // mayStartNext is false for STOPPED and REPLACED, so the replace that nextTrack itself
        // causes does not advance the queue twice.
        if (endReason.mayStartNext)
            nextTrack();
    }

    @Override
    public boolean canProvide() {
        // The frame is kept for provide20MsAudio, which returns this same frame. JDA therefore has
        // to call canProvide before each provide20MsAudio.
        lastFrame = player.provide();
        return lastFrame != null;
    }

    @Override
    public byte[] provide20MsAudio() {
        return lastFrame.getData();
    }

    @Override
    public boolean isOpus() {
        // The player's frames are already opus, so JDA sends them without encoding.
        return true;
    }

    public static class TrackInfo {

        private final AudioTrack track;

        private final Member member;

        public TrackInfo(AudioTrack track, Member member) {
            this.track = track;
            this.member = member;
        }

        public AudioTrack getTrack() {
            return track;
        }

        public Member getMember() {
            return member;
        }
    }
}
