// Stand-in for the game server's plug-in API: only the members that OreNotifier calls.
package org.bukkit.event;

public interface Cancellable {
    boolean isCancelled();
}
