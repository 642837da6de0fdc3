package net.dv8tion.jda.core.managers;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.dv8tion.jda.core.audio.AudioSendHandler;
import net.dv8tion.jda.core.entities.VoiceChannel;

/** Stand-in for JDA 3's AudioManager: once connected, it pulls a frame from the sending handler every 20 ms. */
public class AudioManager {
    private volatile AudioSendHandler sendingHandler;
    private ScheduledExecutorService connection;

    public void setSendingHandler(AudioSendHandler handler) {
        sendingHandler = handler;
    }

    public synchronized void openAudioConnection(VoiceChannel channel) {
        // Already connected, it ignores a new channel; JDA moves there.
        if (connection != null)
            return;
        connection = Executors.newSingleThreadScheduledExecutor(task -> new Thread(task, "JDA audio"));
        connection.scheduleAtFixedRate(() -> {
            AudioSendHandler handler = sendingHandler;
            // Frames are dropped; JDA sends them to the channel.
            if (handler != null && handler.canProvide())
                handler.provide20MsAudio();
        }, 0, 20, TimeUnit.MILLISECONDS);
        System.out.println("[discord] the bot joined voice channel " + channel.getName());
    }

    public synchronized void closeAudioConnection() {
        if (connection != null)
            connection.shutdown();
        connection = null;
    }
}
