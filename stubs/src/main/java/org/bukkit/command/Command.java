package org.bukkit.command;

/** Stand-in for Bukkit's plug-in command: a command that plugin.yml declares, run by its executor. */
public class Command {
    private final String usage;
    private CommandExecutor executor;

    public Command(String usage) {
        this.usage = usage;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    /** Runs the executor; without one, or when it returns false, the sender gets the usage, as on a server. */
    public void execute(CommandSender sender, String label, String[] args) {
        if (executor == null || !executor.onCommand(sender, this, label, args))
            sender.sendMessage(usage.replace("<command>", label));
    }
}
