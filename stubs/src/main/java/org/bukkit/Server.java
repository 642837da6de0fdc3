package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.dv8tion.jda.core.entities.Guild;

import org.apache.logging.log4j.core.config.Configurator;
import org.apache.logging.log4j.jul.Log4jBridgeHandler;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for the Minecraft server (a host program that is not rebuilt): it enables the plug-in that plugin.yml names,
 * beside one guild of the stand-in Discord, and takes the typed lines that the README lists from standard input.
 * As on a server, plug-in loggers and what the console is sent reach the log4j root logger at INFO.
 */
public class Server {
    static {
        Log4jBridgeHandler.install(true, null, true);
    }

    static final Logger LOG = Logger.getLogger("Minecraft");

    final BukkitScheduler scheduler = new BukkitScheduler();
    final Map<String, Player> players = new ConcurrentHashMap<>();
    final CommandSender console = new CommandSender("CONSOLE");
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, Command> commands = new HashMap<>();
    /** The Discord guild beside the server; its members and channels come into being when first named. */
    public final Guild guild = new Guild();
    private JavaPlugin plugin;

    public static void main(String[] args) throws Exception {
        Server server = start(new File("plugins"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null;)
            if (!line.isBlank())
                server.handle(line);
        server.stop();
        System.exit(0);
    }

    /** Loads the plug-in that plugin.yml names, with its data folder in the plug-ins folder, and enables it. */
    @SuppressWarnings("unchecked")
    public static Server start(File pluginsFolder) throws ReflectiveOperationException {
        // Logging starts as on a fresh server, without appenders that an earlier start added.
        Configurator.reconfigure();
        Configurator.setRootLevel(org.apache.logging.log4j.Level.INFO);
        Server server = new Server();
        Bukkit.server = server;
        Map<String, Object> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
        ((Map<String, Map<String, String>>) description.get("commands"))
                .forEach((label, properties) -> server.commands.put(label, new Command(properties.get("usage"))));
        String name = (String) description.get("name");
        server.plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        server.plugin.init(server, name, new File(pluginsFolder, name));
        try {
            server.plugin.onEnable();
        } catch (RuntimeException e) {
            LOG.log(Level.SEVERE, "Error occurred while enabling " + name, e);
        }
        return server;
    }

    /** Disables the plug-in once the queued tasks have run. */
    public void stop() throws InterruptedException {
        scheduler.runTask(plugin, plugin::onDisable);
        scheduler.shutdown();
    }

    /** Takes one typed line: chat, cmd, discord, op, or else a console command. */
    public void handle(String line) {
        String[] words = line.trim().split("\\s+", 3);
        try {
            switch (words[0]) {
                case "chat" -> chat(player(words[1]), words[2]);
                case "cmd" -> runCommand(player(words[1]), words[2]);
                case "discord" -> {
                    String[] channelAndText = words[2].split("\\s+", 2);
                    guild.getTextChannel(channelAndText[0]).post(guild.getMember(words[1]), null, channelAndText[1], null);
                }
                case "op" -> player(words[1]).op = true;
                default -> runCommand(console, line.trim());
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            System.out.println("Lines: chat <player> <message...> | cmd <player> <command> [args...] | "
                    + "discord <member> <channel> <message...> | op <player> | <console command>");
        }
    }

    public Player player(String name) {
        return players.computeIfAbsent(name, Player::new);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public Command getPluginCommand(String name) {
        return commands.get(name);
    }

    /** Fires the chat event on the caller's thread, off the server thread, and logs the line unless it was cancelled. */
    private void chat(Player player, String message) {
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, message);
        pluginManager.callEvent(event);
        if (!event.isCancelled())
            LOG.info("<" + player.getName() + "> " + message);
    }

    private void runCommand(CommandSender sender, String commandLine) {
        scheduler.runTask(plugin, () -> dispatchCommand(sender, commandLine));
    }

    /** Runs a plug-in command, its namespace ("plugin:") removed; an unknown one gets the server's answer. */
    boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        String label = words[0].substring(words[0].indexOf(':') + 1).toLowerCase();
        Command command = commands.get(label);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        command.execute(sender, label, Arrays.copyOfRange(words, 1, words.length));
        return true;
    }
}
