package com.gmail.seasonguy445.fsdiscordbot.util;

import com.gmail.seasonguy445.fsdiscordbot.BotCore;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.dv8tion.jda.core.entities.Message;

/**
 * Used to send log output from the Minecraft console to the "console-channel" in Discord.
 *
 */
public class FSDiscordLogConsoleChannel {
	
	private Queue<String> queue;
	
	private BotCore core;
	
	private int sleepTime;
	
	private Thread thread;
	
	public FSDiscordLogConsoleChannel(BotCore core, int sleepTime) {
		queue = new ConcurrentLinkedQueue<String>();
		this.core = core;
		this.sleepTime = sleepTime;
	}
	
	public void setUp() {
		// Stops any earlier sender so only one thread drains the queue.
		if(thread != null)
			thread.interrupt();
		thread = new Thread("FSDiscordBot Console Output"){
			@Override
			public void run() {
				while(true) {
					String toSend = "";
					String append = "";
					// Batches queued lines into one message of about 2000 characters; lines that
					// do not fit wait for the next pass.
					while((append = queue.peek()) != null && (toSend.length() + append.length() <= Message.MAX_CONTENT_LENGTH)) {
						toSend += append + "\n";
						queue.poll();
					}
					core.handleOutput(toSend.trim());
					try {
						// sleepTime is in seconds, so 5 means a 5000 ms pause.
						Thread.sleep(1000 * sleepTime);
					} catch (InterruptedException e) {
						e.printStackTrace();
						// An interrupt ends the loop; this is how stop() and setUp() stop the
						// thread.
						break;
					}
				}
			}
		};
		thread.start();
	}
	
	public void addTo(String l) {
		// A line longer than a message is queued in parts that each fit one.
		for(; l.length() > Message.MAX_CONTENT_LENGTH; l = l.substring(Message.MAX_CONTENT_LENGTH))
			queue.add(l.substring(0, Message.MAX_CONTENT_LENGTH));
		queue.add(l);
	}
	
	// Stops the console output thread.
	public void stop() {
		thread.interrupt();
	}
}
