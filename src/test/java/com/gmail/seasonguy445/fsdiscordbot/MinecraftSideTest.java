/*
 * Covers the Minecraft side of the bridge: the first start and config defaults, running without a
 * key, and chat relayed to Discord by webhook or embed. It also covers Discord messages shown to
 * players, the discordtoggle and discordinvite commands, console output and commands through the
 * console channel, and settings kept across a restart. Each test types lines at the server and
 * waits on what the channels, players, console sender or config.yml show.
 */
package com.gmail.seasonguy445.fsdiscordbot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.dv8tion.jda.core.Permission;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.junit.jupiter.api.Test;

class MinecraftSideTest extends PluginTest {

    @Test
    void firstStartWritesConfigAndStopEndsConsoleOutputThenTheKeyLogsIn() throws Exception {
        List<String> logged = new CopyOnWriteArrayList<>();
        Logger pluginLogger = Logger.getLogger("FSDiscordBot");
        // The filter records each message and, because add returns true, still lets it through to
        // the log.
        pluginLogger.setFilter(record -> logged.add(record.getMessage()));
        // Restarting without start writes no config beforehand, so the plugin creates its default
        // one with an empty key.
        restart();
        pluginLogger.setFilter(null);
        assertTrue(logged.contains("Bot not setup. Perhaps invalid/empty key in config?"));
        assertNull(server.guild.getSelfMember());
        assertTrue(config().contains("version: 1.1.2"));
        server.stop();
        // Stopping must end the console-output thread even though no bot ever ran.
        await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("FSDiscordBot Console Output")),
                "the console-output thread to stop");

        // A config missing most keys; the restart fills in the others, such as chat-format and
        // not-subscribed.
        Files.writeString(configFile(), "discord:\n  key: test-key\n  status: Survival\n  console-refresh: 1\n");
        restart();
        // The status setting becomes the bot's presence game.
        assertEquals("Survival", server.guild.getJDA().getPresence().getGame().getName());
        assertTrue(config().contains("chat-format: ") && config().contains("not-subscribed: "), config());
    }

    @Test
    void withoutAKeyThePluginStillEnablesAndChatAndConsoleOutputGoOnWithoutDiscord() throws Exception {
        List<LogRecord> errors = new CopyOnWriteArrayList<>();
        // Records carrying a throwable are collected and kept out of the log, since the filter
        // returns false for them; all others pass.
        Logger.getLogger("Minecraft").setFilter(record -> record.getThrown() == null || !errors.add(record));
        start("key: test-key", "key: ''", "listener-channels: []", "listener-channels: ['1,2']\n  console-channel: '1,2'");
        // Without a bot there is no invite, so discordinvite answers with its usage.
        type("chat steve hi", "discordinvite");
        await(() -> Bukkit.getConsoleSender().received.contains("/discordinvite"), "the usage of discordinvite");
        // Waits longer than the one-second console refresh, so console output gets at least one
        // turn.
        Thread.sleep(1500);
        Logger.getLogger("Minecraft").setFilter(null);
        assertEquals(List.of(), errors);
        // Console output keeps running even with no Discord to send to.
        assertTrue(Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("FSDiscordBot Console Output")));
    }

    @Test
    void chatReachesListenerChannelsThroughAWebhookWithMassMentionsOnlyForFsdMention() throws Exception {
        start();
        type("discord owner general !set");
        awaitPosted("general", "Added this channel to listeners!");
        // Nested mass mentions are removed entirely: cutting '@everyone' once from
        // '@every@everyoneone' would leave '@everyone', yet steve's text arrives as 'hi  and '.
        // Alex, once an operator, keeps '@everyone'.
        type("chat steve hi @every@everyoneone and @he@herere", "op alex", "chat alex ping @everyone");
        String avatar = " [webhook, avatar https://crafatar.com/avatars/";
        // Each webhook post carries the player's name and a crafatar avatar looked up by UUID with
        // overlay.
        awaitPosted("general", "alex" + avatar + server.player("alex").getUniqueId() + "?&overlay]: ping @everyone");
        assertTrue(text("general").contains("steve" + avatar + server.player("steve").getUniqueId() + "?&overlay]: hi  and "));
    }

    /**
     * At LOWEST priority this runs before the other chat handlers and cancels any message
     * containing 'secret'.
     */
    public static class Muter implements Listener {
        @EventHandler(priority = EventPriority.LOWEST)
        public void onChat(AsyncPlayerChatEvent event) {
            event.setCancelled(event.getMessage().contains("secret"));
        }
    }

    @Test
    void cancelledChatStaysOutAndAnEmbedCarriesChatWithoutManageWebhooks() throws Exception {
        start();
        server.getPluginManager().registerEvents(new Muter(), null);
        type("discord owner general !set");
        awaitPosted("general", "Added this channel to listeners!");
        // With MANAGE_WEBHOOKS taken from the bot, chat goes out as an embed: the message as
        // title, and the player name with avatar in the footer.
        server.guild.getSelfMember().permissions.remove(Permission.MANAGE_WEBHOOKS);
        type("chat steve a secret", "chat steve hello");
        awaitPosted("general", "[embed] {title=hello, footer=steve <https://crafatar.com/avatars/" + server.player("steve").getUniqueId());
        assertFalse(text("general").contains("secret"));
        assertFalse(text("general").contains("webhook"));
    }

    @Test
    void discordMessagesReachPlayersInChatFormatButNotBotOrWebhookOnes() throws Exception {
        start();
        type("discord owner general !set");
        awaitPosted("general", "Added this channel to listeners!");
        Player steve = server.player("steve");
        type("chat alex from minecraft");
        // Waits for alex's relayed chat so the webhook post exists before bob writes; steve must
        // not receive it back.
        awaitPosted("general", "alex [webhook");
        type("discord bob general hello &ayou");
        await(() -> !steve.received.isEmpty(), "a message to steve");
        String bob = "bob#" + server.guild.getMember("bob").getUser().getDiscriminator();
        // Only bob's message arrives, tagged as name#discriminator, with '&a' turned into the
        // color code.
        assertEquals(List.of("§9[Discord] §f" + bob + " : hello §ayou"), steve.received);
    }

    @Test
    void discordToggleOptsOutAndBackInAndIsSaved() throws Exception {
        start();
        type("discord owner general !set");
        awaitPosted("general", "Added this channel to listeners!");
        Player steve = server.player("steve");
        // While steve is opted out, his chat is not sent and bob's 'missed' is not shown; the
        // answer to bob's '!invite' marks these lines as handled.
        type("cmd steve discordtoggle", "chat steve unsent", "discord bob general missed", "discord bob general !invite");
        awaitPosted("general", "&permissions=");
        await(() -> config().contains("not-subscribed:\n- " + steve.getUniqueId()), "steve saved under not-subscribed");
        type("cmd steve discordtoggle", "chat steve sent", "discord bob general back");
        await(() -> steve.received.stream().anyMatch(m -> m.endsWith(" : back")), "the message after opting back in");
        assertEquals("§cYou won't be seeing or sending messages to the discord server!", steve.received.get(0));
        assertEquals("§aYoure now able to see and send messages to the discord server!", steve.received.get(1));
        // Three messages: the opt-out notice, the opt-in notice and 'back'.
        assertEquals(3, steve.received.size());
        awaitPosted("general", "]: sent");
        assertFalse(text("general").contains("unsent"));
        await(() -> config().contains("not-subscribed: []"), "steve removed from not-subscribed");
        type("discordtoggle");
        // The console is not a player, so discordtoggle gives it the usage.
        await(() -> Bukkit.getConsoleSender().received.contains("/discordtoggle"), "the usage for the console");
    }

    @Test
    void discordInviteShowsTheLinkToPlayersAndTheConsole() throws Exception {
        start();
        String invite = "client_id=" + server.guild.getSelfMember().getUser().getId() + "&permissions="
                + Permission.MANAGE_WEBHOOKS.getRawValue();
        // The same command is typed from the console and by steve; both must get the link.
        type("discordinvite", "cmd steve discordinvite");
        await(() -> server.player("steve").received.stream().anyMatch(m -> m.contains(invite)), "the link for steve");
        assertTrue(Bukkit.getConsoleSender().received.stream().anyMatch(m -> m.contains(invite)));
    }

    @Test
    void consoleOutputReachesTheConsoleChannelCleanedAndInBatchesOfAtMost2000() throws Exception {
        start();
        type("discord owner console !set console");
        awaitPosted("console", "Set this channel as console output/input");
        // Color codes, ANSI escapes and mass mentions are stripped, so this line arrives as 'red
        // ansi   end', with spaces left where '@every@everyoneone' and '@here' were.
        Bukkit.getLogger().info("§cred \u001B[31mansi\u001B[0m @every@everyoneone @here end");
        // A single line longer than Discord's 2000-character message limit.
        Bukkit.getLogger().info("y".repeat(2500));
        // Thirty lines of over 100 characters each exceed 2000 in total, so they must be split
        // over more than one message.
        for (int i = 0; i < 30; i++)
            Bukkit.getLogger().info("line " + i + " " + "x".repeat(100));
        awaitPosted("console", "line 29 ");
        // Each line keeps a prefix of the time, a further bracketed part and the level.
        assertTrue(text("console").matches("(?s).*\\[\\d\\d:\\d\\d:\\d\\d [^\\]]* INFO\\]: red ansi   end\n.*"), text("console"));
        List<String> batches = channel("console").messages.stream().map(m -> m.getContentRaw()).filter(m -> m.contains("line ")).toList();
        assertTrue(batches.size() > 1 && batches.stream().allMatch(batch -> batch.length() <= 2000), batches.toString());
        for (int i = 0; i < 30; i++)
            assertTrue(text("console").contains("line " + i + " "));
    }

    @Test
    void consoleChannelRunsConsoleCommandsExceptDangerousOnesWithOrWithoutNamespace() throws Exception {
        // Adds discordinvite below op in the config's list, so the console channel refuses it as
        // it refuses op.
        start("  - op", "  - op\n  - discordinvite");
        type("discord owner console !set console");
        awaitPosted("console", "Set this channel as console output/input");
        // Both the plain name and the namespaced, differently cased name are refused; only
        // discordtoggle runs.
        type("discord owner console discordinvite", "discord owner console fsdiscordbot:DiscordInvite", "discord owner console discordtoggle");
        // The usage from discordtoggle, typed last, marks that all three lines have been handled.
        await(() -> Bukkit.getConsoleSender().received.contains("/discordtoggle"), "discordtoggle run for the console");
        // No invite link reached the console, so neither form of discordinvite ran.
        assertFalse(Bukkit.getConsoleSender().received.stream().anyMatch(m -> m.contains("oauth2")));
    }

    @Test
    void settingsAreReadBackAtTheNextStart() throws Exception {
        start();
        type("discord owner general !set", "discord owner console !set console", "cmd steve discordtoggle");
        awaitPosted("console", "Set this channel as console output/input");
        // Waits until the channels and steve's opt-out are saved before stopping.
        await(() -> config().contains("console-channel") && config().contains("not-subscribed:\n- "), "the settings saved");
        server.stop();
        // The JDA events thread ending marks that the old bot session has closed before the
        // restart.
        await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("JDA events")), "the bot's session to end");
        restart();
        Player alex = server.player("alex");
        Player steve = server.player("steve");
        type("chat alex still bridged", "discord bob general hi all");
        awaitPosted("general", "alex [webhook");
        await(() -> alex.received.size() == 1, "the message for alex");
        Bukkit.getLogger().info("after the restart");
        awaitPosted("console", "INFO]: after the restart");
        // Once the server thread has run what was queued, steve, who opted out before the restart,
        // must still have received nothing.
        awaitServerThread();
        assertTrue(steve.received.isEmpty());
    }
}
