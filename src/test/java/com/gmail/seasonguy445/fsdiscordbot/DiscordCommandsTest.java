/*
 * Drives the Discord commands by typing messages as guild members, then checks the bot's replies
 * and the saved config.yml. The tests show that 'owner' holds the base permission and 'bob' does
 * not: his set and remove get no reply and change nothing.
 */
package com.gmail.seasonguy445.fsdiscordbot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import net.dv8tion.jda.core.Permission;

import org.junit.jupiter.api.Test;

class DiscordCommandsTest extends PluginTest {

    /**
     * Only the bot's own posts count here; webhook posts are chat relayed from Minecraft, not
     * answers to commands.
     */
    private List<String> botAnswers(String channel) {
        return channel(channel).messages.stream().filter(m -> !m.isWebhookMessage() && m.getMember().getUser().isBot()).map(m -> m.getContentRaw()).toList();
    }

    @Test
    void helpListsEveryCommandForThePrefixInAnyCase() throws Exception {
        start();
        // Only '!HELP' is answered, so the prefix is required but the command name matches in any
        // case; remove, listed last, marks that the whole answer has arrived.
        type("discord bob general help", "discord bob general !HELP");
        awaitPosted("general", "remove - ");
        assertEquals(List.of("play - play music!\n" + "np - Get information of currently playing track!\n" + "skip - Skip current track\n"
                + "help - List commands\n" + "set - Register channel. Args: console (set channel as console output/input)\n"
                + "invite - Get the bot's invite link\n" + "remove - Unregister channel (console channel first, else listener)"),
                botAnswers("general"));
    }

    @Test
    void setRegistersListenerOrConsoleChannelsForTheBasePermissionAndNeverBoth() throws Exception {
        start();
        // Bob lacks the permission and gets no reply, 'foo' is not a valid argument, and the
        // spaces before 'console' are tolerated.
        type("discord bob general !set", "discord owner general !set foo", "discord owner general !set", "discord owner console !set   console",
                "discord owner general !set console", "discord owner console !set");
        awaitPosted("console", "Added this channel to listeners!");
        assertEquals(List.of("Valid args: console", "Added this channel to listeners!", "Set this channel as console output/input"),
                botAnswers("general"));
        // The config is written on the server thread, so it is read only after that thread has run
        // what was queued.
        awaitServerThread();
        assertTrue(config().contains("console-channel: " + id("console")), config());
        assertTrue(config().contains("- " + id("general")), config());
        // The console channel ends up only as the console channel and not as a listener, though
        // its last '!set' got the listener reply.
        assertFalse(config().contains("- " + id("console")), config());
    }

    @Test
    void removeStopsTheChatBridgeOnlyForTheBasePermission() throws Exception {
        start();
        type("discord owner general !set", "discord owner general !set", "discord owner other !set");
        awaitPosted("other", "Added this channel to listeners!");
        // Bob's remove is ignored; the answer to his '!invite' in the other channel marks that it
        // has been handled.
        type("discord bob general !remove", "discord bob other !invite");
        awaitPosted("other", "&permissions=");
        type("chat steve one");
        awaitPosted("other", "]: one");
        // General still gets relayed chat after bob's attempt.
        assertTrue(text("general").contains("]: one"));
        assertEquals(List.of("Added this channel to listeners!", "Added this channel to listeners!"), botAnswers("general"));
        type("discord owner general !remove");
        awaitPosted("general", "Removed this channel!");
        type("chat steve two");
        awaitPosted("other", "]: two");
        assertFalse(text("general").contains("]: two"));
        // After the owner's remove, general neither gets chat nor appears anywhere in the config.
        assertFalse(config().contains(id("general")));
    }

    @Test
    void removeClearsTheConsoleChannelBeforeTheListener() throws Exception {
        start();
        String general = id("general");
        server.stop();
        // The server is stopped first so that general can be written in as both a listener and the
        // console channel; the restart then reads it back.
        Files.writeString(configFile(), config().replace("listener-channels: []", "listener-channels: ['" + general + "']\n  console-channel: '" + general + "'"));
        restart();
        type("discord owner general !remove");
        // A first remove clears only the console channel and keeps general as a listener.
        await(() -> !config().contains("console-channel") && config().contains("- " + general), "the console channel removed first");
        type("discord owner general !remove");
        // The second remove drops the listener entry, leaving no trace of general.
        await(() -> config().endsWith("version: 1.1.2\n") && !config().contains(general), "the listener removed");
    }

    @Test
    void inviteAnswersWithTheBotsLink() throws Exception {
        start();
        type("discord bob general !invite");
        // client_id is the bot's user id, and permissions is the raw value of MANAGE_WEBHOOKS
        // alone.
        awaitPosted("general", "https://discordapp.com/oauth2/authorize?client_id=" + server.guild.getSelfMember().getUser().getId()
                + "&permissions=" + Permission.MANAGE_WEBHOOKS.getRawValue() + "&scope=bot");
    }
}
