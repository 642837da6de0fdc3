package net.dv8tion.jda.core.audio;

/** Stand-in for JDA 3's AudioSendHandler: what a voice connection pulls a 20 ms frame from. */
public interface AudioSendHandler {
    boolean canProvide();

    byte[] provide20MsAudio();

    default boolean isOpus() {
        return false;
    }
}
