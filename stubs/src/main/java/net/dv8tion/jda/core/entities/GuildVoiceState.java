package net.dv8tion.jda.core.entities;

/** Stand-in for JDA 3's GuildVoiceState: the voice channel a member sits in, or null. */
public class GuildVoiceState {
    private final VoiceChannel channel;

    public GuildVoiceState(VoiceChannel channel) {
        this.channel = channel;
    }

    public VoiceChannel getChannel() {
        return channel;
    }
}
