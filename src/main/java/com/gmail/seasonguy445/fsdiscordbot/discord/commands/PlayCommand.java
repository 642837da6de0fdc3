/*
 * Queues YouTube audio for the sender. It first checks that music is on, that an argument was
 * given and that the sender is in a voice channel, then passes a search or a link to the music
 * manager for this guild.
 */
package com.gmail.seasonguy445.fsdiscordbot.discord.commands;

import com.gmail.seasonguy445.fsdiscordbot.discord.CommandListener;
import com.gmail.seasonguy445.fsdiscordbot.discord.music.MusicManager;
import com.gmail.seasonguy445.fsdiscordbot.util.CordUtil;

import net.dv8tion.jda.core.events.message.MessageReceivedEvent;

import org.apache.commons.lang.StringEscapeUtils;

public class PlayCommand implements Command {

	private CommandListener listener;
	
	public PlayCommand(CommandListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void execute(MessageReceivedEvent e, String[] args) { 
		
		if(!listener.getBotCore().getMusicEnabled()) {
			CordUtil.msg(e, "Music player is not enabled.");
			return;
		}
		
		if(args.length == 0) {
			CordUtil.msg(e,"Type a search query for YouTube, or a YouTube Video link!");
			return;
		}
		if(e.getMember().getVoiceState().getChannel() == null) {
			CordUtil.msg(e,"Must be in a voice channel!");
			return;
		}
		String s = "";
		// Words that are not a link are joined with spaces behind a ytsearch: prefix, so never
		// gonna gives "ytsearch:never gonna". For a link only the first argument is used, with
		// Java escape sequences turned back into characters.
		if(!args[0].startsWith("http") && !args[0].startsWith("https")) {
			s = "ytsearch:";
			for(String str : args) {
				s += str + " ";
			}
			s = s.trim();
		} else {
			s = StringEscapeUtils.unescapeJava(args[0]);
		}
		MusicManager.getInstance().play(s, e.getGuild(), e.getMember(), e.getTextChannel());
		
	}

	@Override
	public String getName() {
		return "play";
	}

	@Override
	public String getDescription() {
		return "play music!";
	}

}
