package org.bukkit.scheduler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

/** Stand-in for Bukkit's scheduler: tasks run in order on the one server thread. */
public class BukkitScheduler {
    private final ExecutorService serverThread = Executors.newSingleThreadExecutor(task -> new Thread(task, "Server thread"));

    /**
     * No BukkitTask is returned, unlike Bukkit.
     */
    public void runTask(JavaPlugin plugin, Runnable task) {
        serverThread.execute(() -> {
            try {
                task.run();
            } catch (RuntimeException e) {
                Bukkit.getLogger().log(Level.WARNING, "A task of " + plugin.getName() + " generated an exception", e);
            }
        });
    }

    /** Runs what is queued, then stops the server thread. */
    public void shutdown() throws InterruptedException {
        serverThread.shutdown();
        serverThread.awaitTermination(30, TimeUnit.SECONDS);
    }
}
