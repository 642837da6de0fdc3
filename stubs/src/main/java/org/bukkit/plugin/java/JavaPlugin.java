package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.file.Files;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;

/** Stand-in for Bukkit's JavaPlugin: the data folder, config.yml, logger and commands that the server hands a plug-in. */
public abstract class JavaPlugin {
    private Server server;
    private String name;
    private File dataFolder;
    private YamlConfiguration config;

    /** Called by the server before onEnable, as Bukkit's plug-in loader does. */
    public final void init(Server server, String name, File dataFolder) {
        this.server = server;
        this.name = name;
        this.dataFolder = dataFolder;
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public String getName() {
        return name;
    }

    public Server getServer() {
        return server;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public Logger getLogger() {
        return Logger.getLogger(name);
    }

    public Command getCommand(String name) {
        return server.getPluginCommand(name);
    }

    /**
     * Values absent from the file get no defaults here, unlike Bukkit, which applies the packaged
     * config.yml as defaults.
     */
    public YamlConfiguration getConfig() {
        if (config == null) {
            config = new YamlConfiguration();
            try (Reader reader = Files.newBufferedReader(configFile().toPath())) {
                config.load(reader);
            } catch (IOException | InvalidConfigurationException e) {
                getLogger().log(Level.SEVERE, "Cannot load " + configFile(), e);
            }
        }
        return config;
    }

    public void saveConfig() {
        try {
            getConfig().save(configFile());
        } catch (IOException e) {
            getLogger().log(Level.SEVERE, "Could not save config to " + configFile(), e);
        }
    }

    /** Copies the packaged config.yml into the data folder unless one is there. */
    public void saveDefaultConfig() {
        if (configFile().exists())
            return;
        dataFolder.mkdirs();
        // A jar without config.yml gives a null stream here; Bukkit throws
        // IllegalArgumentException for the missing resource.
        try (InputStream in = getClass().getResourceAsStream("/config.yml")) {
            Files.copy(in, configFile().toPath());
        } catch (IOException e) {
            getLogger().log(Level.SEVERE, "Could not save config.yml to " + configFile(), e);
        }
    }

    private File configFile() {
        return new File(dataFolder, "config.yml");
    }
}
