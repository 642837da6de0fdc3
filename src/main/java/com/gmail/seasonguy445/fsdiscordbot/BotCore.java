/*
 * Connects the plugin to Discord as a bot and moves traffic both ways: console output and
 * Minecraft chat go out to configured text channels, and Discord messages come back as console
 * commands or in-game chat. Channels are stored in the settings as "guildId,channelId" strings and
 * are looked up through the JDA connection each time they are used. Work that touches the server
 * or the settings goes through the Bukkit scheduler, so it runs on the server's main thread and
 * not on the Discord thread that called in. The outbound methods return early while jda is null,
 * so nothing reaches Discord until setUp has connected.
 */
package com.gmail.seasonguy445.fsdiscordbot;

import com.gmail.seasonguy445.fsdiscordbot.discord.CommandListener;
import com.gmail.seasonguy445.fsdiscordbot.discord.ConsoleListener;
import com.gmail.seasonguy445.fsdiscordbot.discord.MinecraftChannelListener;
import com.gmail.seasonguy445.fsdiscordbot.util.CordUtil;
import com.gmail.seasonguy445.fsdiscordbot.util.MCUtil;

import java.util.Arrays;
import java.util.Collection;

import javax.security.auth.login.LoginException;

import net.dv8tion.jda.core.AccountType;
import net.dv8tion.jda.core.EmbedBuilder;
import net.dv8tion.jda.core.JDA;
import net.dv8tion.jda.core.JDABuilder;
import net.dv8tion.jda.core.MessageBuilder;
import net.dv8tion.jda.core.Permission;
import net.dv8tion.jda.core.entities.Game;
import net.dv8tion.jda.core.entities.Message;
import net.dv8tion.jda.core.entities.TextChannel;
import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class BotCore
{
    private Core core;

    /**
     * Null until setUp builds the connection, and it stays null if building fails.
     */
    private JDA jda;

    public BotCore(Core core)
    {
        this.core = core;
    }

    /**
     * Returns false without connecting when the token is null or empty, and also when login, the
     * builder arguments or the wait fail. buildBlocking waits until the connection is ready, so
     * the presence can be set right after it.
     */
    public boolean setUp()
    {
        if (core.getSettings().getKey() == null || core.getSettings().getKey().isEmpty())
            return false;
        try
        {
            JDABuilder jdaBuilder = new JDABuilder(AccountType.BOT).setToken(core.getSettings().getKey()).addEventListener(
                    new CommandListener(this, core.getSettings().PREFIX), new ConsoleListener(this),
                    new MinecraftChannelListener(this));

            jda = jdaBuilder.buildBlocking();

            jda.getPresence().setGame(Game.of(Game.GameType.DEFAULT, core.getSettings().getStatus()));
        }
        catch (LoginException | IllegalArgumentException | InterruptedException exception)
        {
            core.getLogger().info("EXCEPTION OCCURED : " + exception.getMessage());
            return false;
        }
        return true;
    }

    /**
     * This method and the next two only schedule the settings change. The change happens on the
     * main thread on a later tick, so reading the setting right after the call can still show the
     * old value.
     */
    public void setConsoleChannel(String gId, String id)
    {
        Bukkit.getScheduler().runTask(core, () -> core.getSettings().updateConsoleChannel(gId, id));
    }

    public void addListenerChannel(String gId, String id)
    {
        Bukkit.getScheduler().runTask(core, () -> core.getSettings().addListenerChannel(gId, id));
    }

    public void remove(String gId, String id)
    {
        Bukkit.getScheduler().runTask(core, () -> core.getSettings().removeChannel(gId, id));
    }

    public String getConsoleId()
    {
        return core.getSettings().getConsoleChannel();
    }

    public Collection<String> getListeners()
    {
        return core.getSettings().getListenerChannels();
    }

    public boolean getMusicEnabled()
    {
        return core.getSettings().getMusicEnabled();
    }

    public void handleOutput(String log)
    {
        if (jda == null || getConsoleId() == null)
            return;
        // The console id joins the guild id and the channel id with a comma, so "123,456" gives
        // guild 123 and channel 456.
        String[] parsed = getConsoleId().split(",");

        if (log.isEmpty())
            return;

        // A guild or channel the bot cannot see is skipped silently instead of failing.
        if (jda.getGuildById(parsed[0]) == null
                || jda.getGuildById(parsed[0]).getTextChannelById(parsed[1]) == null)
            return;

        jda.getGuildById(parsed[0]).getTextChannelById(parsed[1]).sendMessage(log).queue();
    }

    public void handleConsoleCommandProcess(String toSend)
    {
        Bukkit.getScheduler().runTask(core, () ->
        {
            // Only the first word is checked. A namespaced form is cut to the segment after the
            // first colon, so "minecraft:op Steve" is checked as "op" and is caught by a block on
            // "op".
            String base = toSend.split("\\s+")[0];

            if (base.contains(":"))
                base = base.split(":")[1];

            // The server takes a command in any letter case, so the blocked ones are matched the same way.
            if (core.getSettings().getBlockedCommands().stream().anyMatch(base::equalsIgnoreCase))
                return;

            // The full text, arguments included, runs as the console sender.
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), toSend);

        });
    }

    public void handleDiscordToMinecraft(Message m)
    {
        // The line is built on the calling thread. With the default format, member "Alex" with
        // discriminator "0420" writing "hi" becomes "Alex#0420 : hi".
        String format = Core.FORMAT
                .replace("%username%", m.getMember().getEffectiveName() + "#" + m.getMember().getUser().getDiscriminator())
                .replace("%message%", m.getContentDisplay());

        Bukkit.getScheduler().runTask(core, () ->
        {
            for (Player p : Bukkit.getOnlinePlayers())
            {
                // Players who turned relaying off are skipped. The format goes through
                // MCUtil.colorCode after the placeholders are filled, so the Discord text passes
                // through it as well.
                if (core.getSettings().notSubscribed(p))
                    continue;

                p.sendMessage(MCUtil.colorCode(format));
            }
        });
    }

    public void handleMinecraftToDiscord(Player p, String message)
    {
        // An unsubscribed player's chat is not sent out, in the same way that they do not receive
        // Discord chat.
        if (message == null || message.isEmpty() || core.getSettings().notSubscribed(p))
            return;

        Collection<String> listeners = core.getSettings().getListenerChannels();

        if (jda == null || listeners.isEmpty())
            return;

        for (String str : listeners)
        {
            String[] split = str.split(",");

            if (jda.getGuildById(split[0]) == null
                    || jda.getGuildById(split[0]).getTextChannelById(split[1]) == null)
                continue;

            TextChannel t = jda.getGuildById(split[0]).getTextChannelById(split[1]);

            // The permission is checked for each guild. With MANAGE_WEBHOOKS, the message is
            // posted under the player's custom name without colors, or the account name if there
            // is none, and an avatar URL built from the UUID. Without it, an embed is sent and a
            // hint is logged once for each channel and message.
            if (t.getGuild().getSelfMember().hasPermission(Permission.MANAGE_WEBHOOKS))
            {
                CordUtil.webHookMsg(t, "FSDiscordBot",
                        p.getCustomName() == null ? p.getName() : ChatColor.stripColor(p.getCustomName()),
                        "https://crafatar.com/avatars/" + p.getUniqueId() + "?&overlay", message);
            }
            else
            {
                EmbedBuilder builder = new EmbedBuilder();

                // The embed title holds the message with color codes stripped. The footer always
                // uses the account name, never the custom name.
                builder.setTitle(ChatColor.stripColor(message))
                        .setFooter(p.getName(), "https://crafatar.com/avatars/" + p.getUniqueId() + "?&overlay");

                t.sendMessage(new MessageBuilder().setEmbed(builder.build()).build()).queue();

                Bukkit.getLogger().info("FSDiscrdBot recommends you add the MANAGE_WEBHOOKS permission to the bot. "
                        + "You may add assign a new role OR reinvite the bot using !invite");
            }
        }
    }

    public Permission getBasePermission()
    {
        // The configured name is matched to a JDA permission ignoring case, so "manage_server"
        // gives MANAGE_SERVER. A null, empty or unknown name falls back to ADMINISTRATOR.
        Permission p = Arrays.stream(Permission.values())
                .filter(v -> v.name().equalsIgnoreCase(core.getSettings().getBasePermission())).findFirst().orElse(null);

        if (p == null)
            return Permission.ADMINISTRATOR;

        return p;
    }

    public String getInvite()
    {
        // The invite asks only for MANAGE_WEBHOOKS, the permission the chat relay checks for. Null
        // means the bot is not connected.
        return jda == null ? null : jda.asBot().getInviteUrl(Permission.MANAGE_WEBHOOKS);
    }

    public void shutdown()
    {
        // Does nothing when the bot never connected, so disabling after a failed setUp still
        // completes.
        if (jda != null)
            jda.shutdown();
    }
}
