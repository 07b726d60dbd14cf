// Stand-in for the game server's plug-in API: only the members that OreNotifier calls.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public class BlockBreakEvent implements Cancellable {
    private final Block block;
    private final Player player;
    private boolean cancelled;

    public BlockBreakEvent(Block block, Player player) {
        this.block = block;
        this.player = player;
    }

    public Block getBlock() {
        return block;
    }

    public Player getPlayer() {
        return player;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    /** What a protecting plug-in calls to stop the break. */
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
