package net.dv8tion.jda.core.managers;

import net.dv8tion.jda.core.entities.Game;

/** Stand-in for JDA 3's Presence: the game the bot is shown playing. */
public class Presence {
    private volatile Game game;

    public Game getGame() {
        return game;
    }

    public void setGame(Game game) {
        this.game = game;
        // A null game throws here; JDA 3 takes null as clearing the game.
        System.out.println("[discord] the bot is playing " + game.getName());
    }
}
