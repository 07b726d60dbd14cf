// Stand-in for the game server's plug-in API: only the members that OreNotifier calls.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);

    boolean hasPermission(String permission);
}
