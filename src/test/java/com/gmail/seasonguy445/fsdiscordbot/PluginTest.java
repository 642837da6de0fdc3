/*
 * Base for the plugin tests. Each test gets a fresh plugins folder, writes config.yml there,
 * starts the server on it and drives it with typed lines. Tests then read the messages in guild
 * channels and the saved config; every wait gives up after 15 seconds.
 */
package com.gmail.seasonguy445.fsdiscordbot;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import net.dv8tion.jda.core.entities.TextChannel;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

/** Starts the stand-in server on a plug-ins folder of its own, as the README's start does, and reads what users see. */
public abstract class PluginTest {
    @TempDir
    protected File plugins;

    protected Server server;

    /** Starts with the packaged config.yml, a key set, a one-second console refresh and the (old, new) edits given. */
    protected void start(String... edits) throws Exception {
        // The key must be non-empty for the bot to log in, and the one-second refresh keeps waits
        // on console output short.
        String config = new String(Core.class.getResourceAsStream("/config.yml").readAllBytes(), StandardCharsets.UTF_8)
                .replace("key: ''", "key: test-key").replace("console-refresh: 5", "console-refresh: 1");
        // Edits come in pairs of old and new text, each pair replacing every occurrence; an odd
        // count throws at edits[i + 1].
        for (int i = 0; i < edits.length; i += 2)
            config = config.replace(edits[i], edits[i + 1]);
        // The FSDiscordBot folder does not exist yet in a fresh plugins folder.
        Files.createDirectories(configFile().getParent());
        Files.writeString(configFile(), config);
        restart();
    }

    protected void restart() throws Exception {
        // Starts on the same folder, so the config written by a previous run is read back.
        server = Server.start(plugins);
    }

    @AfterEach
    void stop() throws InterruptedException {
        // Runs after each test, so a test that stops and restarts leaves only the last server to
        // stop here.
        server.stop();
    }

    protected Path configFile() {
        return plugins.toPath().resolve("FSDiscordBot/config.yml");
    }

    protected String config() {
        try {
            return Files.readString(configFile());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    protected void type(String... lines) {
        for (String line : lines)
            server.handle(line);
    }

    protected TextChannel channel(String name) {
        return server.guild.getTextChannel(name);
    }

    /** "guild id,channel id", as the settings keep a channel. */
    protected String id(String channel) {
        return server.guild.getId() + "," + channel(channel).getId();
    }

    protected String text(String channel) {
        // Joins each message's toString, one per line, so tests can search embeds and webhook
        // markers as plain text.
        return channel(channel).messages.stream().map(Object::toString).collect(Collectors.joining("\n"));
    }

    protected void awaitPosted(String channel, String text) throws InterruptedException {
        await(() -> text(channel).contains(text), "\"" + text + "\" in #" + channel);
    }

    /** Waits until the server thread has run what was queued for it. */
    protected static void awaitServerThread() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        Bukkit.getScheduler().runTask(null, done::countDown);
        // Fails when the task has not run within 15 seconds.
        assertTrue(done.await(15, TimeUnit.SECONDS));
    }

    protected static void await(BooleanSupplier condition, String what) throws InterruptedException {
        // Polls every 20 ms; once 15 seconds pass without the condition holding, the assertion
        // fails and names what was awaited.
        for (long end = System.currentTimeMillis() + 15000; !condition.getAsBoolean(); Thread.sleep(20))
            assertTrue(System.currentTimeMillis() < end, "timed out waiting for " + what);
    }
}
