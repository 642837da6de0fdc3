package org.bukkit.configuration;

/** Stand-in for Bukkit's InvalidConfigurationException. */
public class InvalidConfigurationException extends Exception {
    /**
     * Bukkit also has message constructors.
     */
    public InvalidConfigurationException(Throwable cause) {
        super(cause);
    }
}
