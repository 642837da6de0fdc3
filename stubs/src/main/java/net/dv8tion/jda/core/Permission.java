package net.dv8tion.jda.core;

/** Stand-in for JDA 3's Permission: the Discord permissions that the stand-in's members hold, each with its bit. */
public enum Permission {
    ADMINISTRATOR(3), MANAGE_WEBHOOKS(29);

    private final int offset;

    Permission(int offset) {
        this.offset = offset;
    }

    public long getRawValue() {
        return 1L << offset;
    }
}
