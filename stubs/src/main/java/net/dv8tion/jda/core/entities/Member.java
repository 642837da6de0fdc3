package net.dv8tion.jda.core.entities;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;

import net.dv8tion.jda.core.Permission;

/** Stand-in for JDA 3's Member: a user in a guild, with permissions and a voice channel. */
public class Member {
    /** The member's permissions; ADMINISTRATOR implies every one. */
    public final Set<Permission> permissions = EnumSet.noneOf(Permission.class);
    private final User user;
    private final VoiceChannel voiceChannel;

    public Member(User user, VoiceChannel voiceChannel, Permission... permissions) {
        this.user = user;
        this.voiceChannel = voiceChannel;
        this.permissions.addAll(Arrays.asList(permissions));
    }

    public User getUser() {
        return user;
    }

    public String getEffectiveName() {
        return user.getName();
    }

    public boolean hasPermission(Permission... permissions) {
        return this.permissions.contains(Permission.ADMINISTRATOR) || this.permissions.containsAll(Arrays.asList(permissions));
    }

    public GuildVoiceState getVoiceState() {
        return new GuildVoiceState(voiceChannel);
    }
}
