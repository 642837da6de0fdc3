package net.dv8tion.jda.core.entities;

/** Stand-in for JDA 3's Game: what the bot is shown playing. */
public class Game {
    public enum GameType {
        DEFAULT
    }

    private final String name;

    private Game(String name) {
        this.name = name;
    }

    public static Game of(GameType type, String name) {
        // The type is dropped, unlike JDA 3's Game, which keeps it.
        return new Game(name);
    }

    public String getName() {
        return name;
    }
}
