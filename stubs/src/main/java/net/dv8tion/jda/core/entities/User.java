package net.dv8tion.jda.core.entities;

import net.dv8tion.jda.core.JDA;

/** Stand-in for JDA 3's User: a Discord account, a bot's or a person's, with no avatar set. */
public class User {
    private final String id;
    private final String name;
    private final boolean bot;

    public User(String name, boolean bot) {
        this.id = JDA.idOf(name);
        this.name = name;
        this.bot = bot;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDiscriminator() {
        return id.substring(id.length() - 4);
    }

    public boolean isBot() {
        return bot;
    }

    /** Null, as Discord gives for a user who set no avatar. */
    public String getAvatarUrl() {
        return null;
    }

    @Override
    public String toString() {
        return name + "#" + getDiscriminator();
    }
}
