// Stand-in for the game server's plug-in API: only the members that OreNotifier calls.
package org.bukkit.command;

public interface CommandExecutor {
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
