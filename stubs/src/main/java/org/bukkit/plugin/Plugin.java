// Stand-in for the game server's plug-in API: only the members that OreNotifier calls.
package org.bukkit.plugin;

public interface Plugin {
    PluginDescriptionFile getDescription();
}
