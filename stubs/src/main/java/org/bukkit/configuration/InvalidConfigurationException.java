// Stand-in for the game server's plug-in API: only the members that OreNotifier calls.
package org.bukkit.configuration;

public class InvalidConfigurationException extends Exception {
    public InvalidConfigurationException(String message) {
        super(message);
    }
}
