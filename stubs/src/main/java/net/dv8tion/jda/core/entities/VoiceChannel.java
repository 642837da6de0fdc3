package net.dv8tion.jda.core.entities;

/** Stand-in for JDA 3's VoiceChannel. */
public class VoiceChannel {
    private final String name;

    public VoiceChannel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
