package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/** Stand-in for Bukkit's PluginManager: hands each event to the registered @EventHandler methods, by priority. */
public class PluginManager {
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Ignores plugin; Bukkit refuses a plug-in that is not enabled.
     */
    public void registerEvents(Listener listener, JavaPlugin plugin) {
        listeners.add(listener);
    }

    public void callEvent(Object event) {
        // Scans only public methods; Bukkit also registers non-public declared handlers.
        listeners.stream()
                .flatMap(listener -> Arrays.stream(listener.getClass().getMethods())
                        .filter(method -> method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                                && method.getParameterTypes()[0].isInstance(event))
                        .map(method -> Map.entry(method, listener)))
                .sorted(Comparator.comparing((Map.Entry<Method, Listener> handler) -> handler.getKey().getAnnotation(EventHandler.class).priority()))
                .forEach(handler -> {
                    try {
                        handler.getKey().invoke(handler.getValue(), event);
                    } catch (ReflectiveOperationException e) {
                        Bukkit.getLogger().log(Level.SEVERE, "Could not pass event " + event.getClass().getSimpleName(), e);
                    }
                });
    }
}
