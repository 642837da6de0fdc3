/*
 * Receives the result of loading one requested item and replies in the text channel it was given.
 * Single tracks and search results go through trackLoaded, which queues the track with the track
 * handler under the requesting member and posts a Queued embed. Full playlists queue every track
 * but post only one summary line. Load failures and empty results become plain text messages.
 */
package com.gmail.seasonguy445.fsdiscordbot.discord.music;

import com.gmail.seasonguy445.fsdiscordbot.util.CordUtil;
import com.sedmelluq.discord.lavaplayer.player.AudioLoadResultHandler;
import com.sedmelluq.discord.lavaplayer.tools.FriendlyException;
import com.sedmelluq.discord.lavaplayer.track.AudioPlaylist;
import com.sedmelluq.discord.lavaplayer.track.AudioTrack;
import com.sedmelluq.discord.lavaplayer.track.AudioTrackInfo;

import java.awt.Color;

import net.dv8tion.jda.core.EmbedBuilder;
import net.dv8tion.jda.core.MessageBuilder;
import net.dv8tion.jda.core.Permission;
import net.dv8tion.jda.core.entities.Member;
import net.dv8tion.jda.core.entities.TextChannel;

class FSDiscordResultHandler implements AudioLoadResultHandler {
    
    private TextChannel output;
    private TrackHandler handler;
    private Member member;

    public FSDiscordResultHandler(TrackHandler handler,Member m,TextChannel output) {
        this.output = output;
        this.member = m;
        this.handler = handler;
    }

    @Override
    public void loadFailed(FriendlyException exception) {
        output.sendMessage("Load failure: " + exception).queue();
    }

    @Override
    public void noMatches() {
        output.sendMessage("No matches").queue();
    }

    @Override
    public void playlistLoaded(AudioPlaylist playlist) {
        // For a search, only the first result is queued, and it goes through trackLoaded so it
        // also gets the embed.
        if (playlist.isSearchResult()) {
            trackLoaded(playlist.getTracks().get(0));
        } else {
        	// A playlist that is not a search needs the requesting member to hold ADMINISTRATOR;
        	// otherwise nothing is queued.
        	if(!member.hasPermission(Permission.ADMINISTRATOR)) {
        		output.sendMessage("Only ADMINISTRATORS can load playlists!").queue();
        		return;
        	}
            // Tracks are handed over in playlist order, and each is credited to the same member.
            playlist.getTracks().forEach((track) -> {
                this.handler.play(this.member,track);
            });

            output.sendMessage("Loaded playlist: " + playlist.getName() + " " + playlist.getTracks().size() + " songs").queue();
        }
    }

    @Override
    public void trackLoaded(AudioTrack track) {
    	// The track is queued first; the embed then reports its title, link, duration and the
    	// member who requested it.
    	this.handler.play(this.member,track);
    	AudioTrackInfo info = track.getInfo();
		EmbedBuilder builder = new EmbedBuilder();
		builder.setAuthor("YouTube - Queued",info.uri,"https://www.google.com/s2/favicons?domain=youtube.com")
				.setColor(Color.RED).setTitle(info.title, info.uri)
				.setDescription(convertToMinutesAndSeconds(track.getDuration()))
				.setThumbnail("http://img.youtube.com/vi/" + info.uri.split("/?v=")[1] + "/0.jpg")
				.setFooter("Queued by : " + member.getEffectiveName() + "#" + member.getUser().getDiscriminator(), member.getUser().getAvatarUrl());
		
		CordUtil.msg(output,new MessageBuilder().setEmbed(builder.build()).build());
    }
    
	/**
	 * Milliseconds to m:ss, e.g. 61000 gives 1:01. The whole time is rounded to seconds first,
	 * so 59.5 s prints as 1:00.
	 */
	private String convertToMinutesAndSeconds(long millis) {
		float totalSeconds = Math.round(millis / 1000.0F);
		int minutes = (int) (totalSeconds / 60);
		float seconds = totalSeconds - (60 * minutes);
		return minutes + ":" + (seconds >= 10 ? String.format("%.0f", seconds) : "0" + String.format("%.0f", seconds));
	}
    
}
