/*
 * Plugin entry point that sets the pieces up on enable and takes them down on disable. Enabling
 * merges new default keys into the config, creates the settings and then the bot, registers the
 * chat listener and the commands, and hooks a Log4j appender onto the root logger. That appender
 * cleans every console line and passes it to the console channel logger. Disabling stops that
 * logger, shuts the bot down and removes the appender by the name it was registered under. The
 * static FORMAT holds the chat-format setting used for lines sent from Discord to Minecraft.
 */
package com.gmail.seasonguy445.fsdiscordbot;

import com.gmail.seasonguy445.fsdiscordbot.minecraft.DiscordInviteCommand;
import com.gmail.seasonguy445.fsdiscordbot.minecraft.MinecraftChatListener;
import com.gmail.seasonguy445.fsdiscordbot.minecraft.ToggleSubscribedCommand;
import com.gmail.seasonguy445.fsdiscordbot.util.CordUtil;
import com.gmail.seasonguy445.fsdiscordbot.util.CoreSettings;
import com.gmail.seasonguy445.fsdiscordbot.util.FSDiscordLogConsoleChannel;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.logging.Level;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.Layout;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.layout.PatternLayout;
import org.bukkit.ChatColor;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Core extends JavaPlugin
{
    private BotCore bCore;

    private CoreSettings settings;

    private FSDiscordLogConsoleChannel consoleLogger;

    /**
     * Written into the config as its version on every enable.
     */
    private static final String VERSION = "1.1.2";

    public static String FORMAT = "%username% : %message%";

    @Override
    public void onEnable()
    {
        saveDefaultConfig();
        try
        {
            // A failed merge is only printed, and enabling goes on with the config that was
            // loaded.
            updateConfig();
        }
        catch (IOException | InvalidConfigurationException e)
        {
            e.printStackTrace();
        }
        FORMAT = getConfig().getString("chat-format");

        // Must come before the bot is created, because setUp reads the token, prefix and status
        // from these settings.
        settings = new CoreSettings(this);

        bCore = new BotCore(this);

        getServer().getPluginManager().registerEvents(new MinecraftChatListener(this), this);

        // A failed setup is logged but does not stop enabling, so the plugin keeps running without
        // Discord.
        if (!bCore.setUp())
            getLogger().log(Level.SEVERE, "Bot not setup. Perhaps invalid/empty key in config?");

        // Assigned before the appender below is registered, because the appender's append writes
        // to this field.
        consoleLogger = new FSDiscordLogConsoleChannel(bCore, getConfig().getInt("discord.console-refresh"));

        consoleLogger.setUp();

        // Create a PatternLayout which will format the messages how we like
        try
        {
            Method method = null;
            // The layout factory is found by name, not by signature, so whichever parameter list
            // is present can be called. The first public method named createLayout is used, and
            // every argument except the pattern stays null.
            for (Method met : PatternLayout.class.getMethods())
            {
                if (met.getName().equals("createLayout"))
                {
                    method = met;
                    break;
                }
            }
            if (method != null)
            {
                Object[] parameters = new Object[method.getParameterCount()];

                // The pattern only feeds the appender's layout. append below builds its own line
                // from the event and its level.
                parameters[0] = "[%d{HH:mm:ss} %level]: %msg";
                // Boolean flags of the nine-argument layout factory
                if (parameters.length == 9)
                {
                    parameters[5] = true;
                    parameters[6] = true;
                }

                // Create and register a new appender with the ROOT logger
                ((Logger) LogManager.getRootLogger()).addAppender(
                        new AbstractAppender("FSDiscordConsole", null, (Layout) method.invoke(null, parameters), false)
                        {
                            @Override
                            public void append(LogEvent event)
                            {
                                // Grab the formatted message out of the event

                                String message = event.getMessage().getFormattedMessage();
                                if (message == null)
                                    return;

                                // Remove formatting codes, ANSI sequences and mass mentions
                                message = ChatColor.stripColor(message);
                                // ANSI escape sequences for terminal colors and line clearing are
                                // removed, so they do not show as raw text in Discord.
                                message = message.replaceAll("\\x1B\\[([0-9]{1,2}(;[0-9]{1,2})*)?[m|K]", "");
                                message = CordUtil.removeMassMentions(message);

                                // A new formatter is made for every line, with the zone name in
                                // the server's default time zone.
                                SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss z");
                                dateFormat.setTimeZone(TimeZone.getDefault());

                                consoleLogger.addTo("[" + dateFormat.format(new Date(System.currentTimeMillis())) + " " + event.getLevel()
                                        + "]: " + message);
                            }

                            @Override
                            public boolean isStarted()
                            {
                                // The appender is never started through start(), so it reports
                                // itself as started here.
                                return true;
                            }
                        });
            }
            else
                getLogger().log(Level.WARNING,
                        "Console Output/Input to Discord channel disabled. (Perhaps you are using an older version?)");
        }
        catch (Exception e)
        {
            // A reflection or cast failure only turns off console relaying, and the rest of the
            // plugin still enables.
            getLogger().log(Level.WARNING,
                    "Console Output/Input to Discord channel disabled. (Perhaps you are using an older server version?)");
        }

        getCommand("discordtoggle").setExecutor(new ToggleSubscribedCommand(this));

        // The invite URL is read once here. If setUp failed, it is null and stays null for this
        // command until the next enable.
        getCommand("discordinvite").setExecutor(new DiscordInviteCommand(bCore.getInvite()));
    }

    @Override
    public void onDisable()
    {
        consoleLogger.stop();
        bCore.shutdown();
        Logger root = (Logger) LogManager.getRootLogger();
        // The lookup uses the name given in onEnable. If the appender was never added, nothing is
        // removed.
        Appender appender = root.getAppenders().get("FSDiscordConsole");
        if (appender != null)
            root.removeAppender(appender);
    }

    public CoreSettings getSettings()
    {
        return settings;
    }

    public void handleMinecraftToDiscord(Player p, String message)
    {
        bCore.handleMinecraftToDiscord(p, message);
    }

    /**
     * Copies only the top-level keys that the current config lacks from the bundled config.yml,
     * and keeps every existing top-level value. If the bundled file has chat-format and discord,
     * and the server's file has discord without discord.console-refresh, then chat-format is added
     * but the nested key is not. The version is set first, so the bundled version key never
     * replaces it.
     */
    public void updateConfig() throws IOException, InvalidConfigurationException
    {
        getConfig().set("version", VERSION);

        YamlConfiguration newConfig = new YamlConfiguration();

        BufferedReader reader = new BufferedReader(new InputStreamReader(Core.class.getResourceAsStream("/config.yml")));

        // load lines into config
        newConfig.load(reader);

        reader.close(); // close reader

        newConfig.getKeys(false).stream().filter(k -> !getConfig().getKeys(false).contains(k))
                .forEach(k -> getConfig().set(k, newConfig.get(k)));

        getConfig().save(new File(getDataFolder(), "config.yml"));
    }
}
