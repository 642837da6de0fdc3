/*
 * Routes prefixed guild messages to the bot's Discord commands. The first word, minus the prefix,
 * selects every command whose name matches it ignoring case, and the remaining words become the
 * arguments. Commands receive this listener, and through it they reach the command list and the
 * bot core.
 */
package com.gmail.seasonguy445.fsdiscordbot.discord;

import com.gmail.seasonguy445.fsdiscordbot.BotCore;
import com.gmail.seasonguy445.fsdiscordbot.discord.commands.Command;
import com.gmail.seasonguy445.fsdiscordbot.discord.commands.HelpCommand;
import com.gmail.seasonguy445.fsdiscordbot.discord.commands.InviteCommand;
import com.gmail.seasonguy445.fsdiscordbot.discord.commands.NowPlayingCommand;
import com.gmail.seasonguy445.fsdiscordbot.discord.commands.PlayCommand;
import com.gmail.seasonguy445.fsdiscordbot.discord.commands.RemoveCommand;
import com.gmail.seasonguy445.fsdiscordbot.discord.commands.SetCommand;
import com.gmail.seasonguy445.fsdiscordbot.discord.commands.SkipCommand;

import java.util.Arrays;
import java.util.List;

import net.dv8tion.jda.core.events.message.MessageReceivedEvent;
import net.dv8tion.jda.core.hooks.ListenerAdapter;

public class CommandListener extends ListenerAdapter
{
    /**
     * Field initializers run before the constructor body, so bCore is still null while these
     * commands are built. They can only get it through getBotCore once construction has finished.
     */
    private Command[] commands ={ new PlayCommand(this), new NowPlayingCommand(), new SkipCommand(this), new HelpCommand(this),
            new SetCommand(this), new InviteCommand(), new RemoveCommand(this)};

    private final String PREFIX;

    private final BotCore bCore;

    public CommandListener(BotCore bCore, String prefix)
    {
        PREFIX = prefix;
        this.bCore = bCore;
    }

    @Override
    public void onMessageReceived(MessageReceivedEvent event)
    {
        // Ignore webhook and private messages

        if (event.getMessage().isWebhookMessage() || event.getGuild() == null)
            return;

        // The bot's own messages are ignored, so its replies never trigger commands.
        if (event.getMessage().getMember().equals(event.getGuild().getSelfMember()))
            return;

        if (!event.getMessage().getContentDisplay().startsWith(PREFIX))
            return;

        String split[] = event.getMessage().getContentDisplay().split("\\s+");

        // With prefix "!" and the text "!play some song", base is "play" and the arguments are
        // ["some", "song"]. A bare "!" gives an empty base and no arguments.
        String base = split[0].substring(PREFIX.length(), split[0].length());

        String arguments[] = new String[split.length - 1];

        for (int i = 1; i < split.length; i++)
        {
            arguments[i - 1] = split[i];
        }

        Arrays.asList(commands).stream().filter(cm -> base.equalsIgnoreCase(cm.getName()))
                .forEach(cm -> cm.execute(event, arguments));
    }

    public List<Command> getCommands()
    {
        // Returns a fixed-size list view over the array, so no element can be added or removed
        // through it.
        return Arrays.asList(commands);
    }

    public BotCore getBotCore()
    {
        return bCore;
    }
}
