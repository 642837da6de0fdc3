/*
 * Posts an embed about the guild's current track: title and link, elapsed time over total time, a
 * thumbnail built from the link, and the member who added it. It reads the track info from the
 * shared music manager and replies in the same channel. When nothing is playing it sends a plain
 * notice instead.
 */
package com.gmail.seasonguy445.fsdiscordbot.discord.commands;

import com.gmail.seasonguy445.fsdiscordbot.discord.music.MusicManager;
import com.gmail.seasonguy445.fsdiscordbot.discord.music.TrackHandler;
import com.gmail.seasonguy445.fsdiscordbot.util.CordUtil;

import net.dv8tion.jda.core.EmbedBuilder;
import net.dv8tion.jda.core.MessageBuilder;
import net.dv8tion.jda.core.events.message.MessageReceivedEvent;

public class NowPlayingCommand implements Command {

	@Override
	public void execute(MessageReceivedEvent event, String[] args) {
		
		// The info is fetched again below; a null here means nothing is playing in this guild.
		if(MusicManager.getInstance().getCurrentTrackInfo(event.getGuild()) == null) {
			CordUtil.msg(event,"No track currently being played!");
			return;
		}
		
		TrackHandler.TrackInfo info = MusicManager.getInstance().getCurrentTrackInfo(event.getGuild());
		EmbedBuilder emBuilder = new EmbedBuilder();
		// Position and duration are both in milliseconds, so 65000 of 200000 shows as 1:05/3:20.
		emBuilder.setAuthor("YouTube - Now Playing",info.getTrack().getInfo().uri,"https://www.google.com/s2/favicons?domain=youtube.com")
		.setTitle(info.getTrack().getInfo().title , info.getTrack().getInfo().uri)
		.setDescription(convertToMinutesAndSeconds(info.getTrack().getPosition()) + "/" + convertToMinutesAndSeconds(info.getTrack().getDuration()))
		.setThumbnail("http://img.youtube.com/vi/" + info.getTrack().getInfo().uri.split("/?v=")[1] + "/0.jpg")
		.setFooter("Added by : " + info.getMember().getEffectiveName() + "#" + info.getMember().getUser().getDiscriminator(), info.getMember().getUser().getAvatarUrl());
		CordUtil.msg(event,new MessageBuilder().setEmbed(emBuilder.build()).build());
	}

	@Override
	public String getName() {
		return "np";
	}

	@Override
	public String getDescription() {
		return "Get information of currently playing track!";
	}
	
	/**
	 * Turns milliseconds into m:ss, e.g. 125000 gives 2:05. The whole time is rounded to seconds first,
	 * so 59.6 s shows as 1:00.
	 */
	private String convertToMinutesAndSeconds(long millis) {
		float totalSeconds = Math.round(millis / 1000.0F);
		int minutes = (int) (totalSeconds / 60);
		float seconds = totalSeconds - (60 * minutes);
		// Seconds under ten get a leading zero, so 5 becomes 05.
		return minutes + ":" + (seconds >= 10 ? String.format("%.0f", seconds) : "0" + String.format("%.0f", seconds));
	}

}
