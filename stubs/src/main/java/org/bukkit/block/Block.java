// Stand-in for the game server's plug-in API: only the members that OreNotifier calls.
package org.bukkit.block;

import org.bukkit.Material;

public class Block {
    private final Material type;
    private final int lightLevel;

    public Block(Material type, int lightLevel) {
        this.type = type;
        this.lightLevel = lightLevel;
    }

    public Material getType() {
        return type;
    }

    public int getLightLevel() {
        return lightLevel;
    }
}
