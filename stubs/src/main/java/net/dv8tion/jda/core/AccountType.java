package net.dv8tion.jda.core;

/** Stand-in for JDA 3's AccountType. */
public enum AccountType {
    /**
     * Only BOT here; JDA 3's enum also has CLIENT.
     */
    BOT
}
