/*
 * Plays short silent WAV files, served over local HTTP, through the Discord music commands. It
 * checks the queued and now-playing embeds, skipping by permission and the automatic start of the
 * next track. It also checks the replies when music is off or misused, and the playlist rule.
 */
package com.gmail.seasonguy445.fsdiscordbot.discord.music;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gmail.seasonguy445.fsdiscordbot.PluginTest;
import com.sedmelluq.discord.lavaplayer.player.DefaultAudioPlayerManager;
import com.sedmelluq.discord.lavaplayer.track.BasicAudioPlaylist;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MusicTest extends PluginTest {
    private static HttpServer songs;

    /** Serves a 48 kHz 16-bit stereo WAV on 127.0.0.1: ten seconds for v=first, two for v=second, else one. */
    @BeforeAll
    static void serveSongs() throws Exception {
        // Port 0 lets the system pick a free port; link reads it back.
        songs = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        songs.createContext("/", exchange -> {
            String v = exchange.getRequestURI().getQuery();
            // Sound bytes are seconds × 48000 frames × 4 bytes per frame, so v=first gives 10 ×
            // 48000 × 4 = 1,920,000.
            int length = (v.endsWith("first") ? 10 : v.endsWith("second") ? 2 : 1) * 48000 * 4;
            // allocate zeroes the buffer, so the sound is silence.
            ByteBuffer wav = ByteBuffer.allocate(44 + length).order(ByteOrder.LITTLE_ENDIAN);
            // A 44-byte header: RIFF size 36 + length, then a 16-byte fmt chunk with PCM format 1,
            // 2 channels, 48000 Hz, 192000 bytes a second and 4-byte frames of 16-bit samples,
            // then the data chunk length.
            wav.put("RIFF".getBytes()).putInt(36 + length).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 2)
                    .putInt(48000).putInt(48000 * 4).putShort((short) 4).putShort((short) 16).put("data".getBytes()).putInt(length);
            // Sending the exact body length gives a fixed-length response instead of a chunked
            // one.
            exchange.sendResponseHeaders(200, wav.capacity());
            exchange.getResponseBody().write(wav.array());
            exchange.close();
        });
        songs.start();
    }

    @AfterAll
    static void stopSongs() {
        songs.stop(0);
    }

    private static String link(String v) {
        return "http://127.0.0.1:" + songs.getAddress().getPort() + "/song.wav?v=" + v;
    }

    private String playing() {
        TrackHandler.TrackInfo info = MusicManager.getInstance().getCurrentTrackInfo(server.guild);
        // The track's uri is the link it was loaded from.
        return info == null ? null : info.getTrack().getInfo().uri;
    }

    @Test
    void playQueuesAndPlaysInTurnWhileNpShowsAndSkipSkipsForTheBasePermission() throws Exception {
        start();
        // The embeds label these tracks as YouTube, build the thumbnail from the v value and show
        // 'Unknown title' because a WAV has no title.
        type("discord owner music !play " + link("first"), "discord owner music !play " + link("second"), "discord owner music !play " + link("third"));
        awaitPosted("music", "thumbnail=http://img.youtube.com/vi/third/0.jpg");
        assertTrue(text("music").contains("author=YouTube - Queued <" + link("first") + ">, color=#ff0000, title=Unknown title <"
                + link("first") + ">, description=0:10, thumbnail=http://img.youtube.com/vi/first/0.jpg, footer=Queued by : owner#"));
        type("discord owner music !np", "discord bob music !skip");
        // Bob lacks ADMINISTRATOR, so his skip only draws this reply and the first track keeps
        // playing.
        awaitPosted("music", "Skipping a track needs the ADMINISTRATOR permission!");
        // The position reads 0:0x of 0:10 because only a few seconds of the first track have
        // played.
        assertTrue(text("music").matches("(?s).*YouTube - Now Playing <" + link("first").replace("?", "\\?")
                + ">.*description=0:0\\d/0:10.*footer=Added by : owner#.*"), text("music"));
        type("discord owner music !skip", "discord owner music !np");
        awaitPosted("music", "YouTube - Now Playing <" + link("second"));
        // The two-second second track ends on its own, and the third then starts from the queue.
        await(() -> link("third").equals(playing()), "the third track to start when the second ends");
        await(() -> playing() == null, "the third track to end");
        type("discord owner music !np", "discord owner music !skip");
        awaitPosted("music", "No track is currently playing!");
        // np and skip answer with different texts when nothing plays.
        assertTrue(text("music").contains("No track currently being played!"));
    }

    @Test
    void playAnswersWhenMusicIsOffWithoutArgumentsAndOutsideAVoiceChannel() throws Exception {
        // Replaces 'music: true' with false, so play is refused.
        start("music: true", "music: false");
        type("discord owner music !play " + link("off"));
        awaitPosted("music", "Music player is not enabled.");
        server.stop();
        start();
        // Play with no query gets the search prompt; bob, outside a voice channel, is refused.
        type("discord owner music !play", "discord bob music !play " + link("bob"));
        awaitPosted("music", "Must be in a voice channel!");
        assertTrue(text("music").contains("Type a search query for YouTube, or a YouTube Video link!"));
    }

    @Test
    void playlistsAreForAdministratorsOnly() throws Exception {
        start();
        TrackHandler handler = new TrackHandler(new DefaultAudioPlayerManager().createPlayer());
        // An empty playlist is enough because the check is on the member; the owner's load reports
        // 0 songs.
        BasicAudioPlaylist playlist = new BasicAudioPlaylist("mix", List.of(), null, false);
        new FSDiscordResultHandler(handler, server.guild.getMember("bob"), channel("music")).playlistLoaded(playlist);
        awaitPosted("music", "Only ADMINISTRATORS can load playlists!");
        new FSDiscordResultHandler(handler, server.guild.getMember("owner"), channel("music")).playlistLoaded(playlist);
        awaitPosted("music", "Loaded playlist: mix 0 songs");
    }
}
