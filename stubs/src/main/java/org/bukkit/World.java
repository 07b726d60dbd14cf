// Stand-in for the game server's plug-in API: only the members that OreNotifier calls.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Block;

public class World {
    private final String name;
    private final Map<String, Integer> lightLevels = new HashMap<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The dimension name that commands take: minecraft:&lt;world name&gt;, as for an added world. */
    public NamespacedKey getKey() {
        return new NamespacedKey("minecraft", name.toLowerCase());
    }

    /** The air block at that spot, lit as setLightLevel left it (15 where it was never set). */
    public Block getBlockAt(int x, int y, int z) {
        return new Block(Material.AIR, lightLevels.getOrDefault(x + "," + y + "," + z, 15));
    }

    public void setLightLevel(int x, int y, int z, int lightLevel) {
        lightLevels.put(x + "," + y + "," + z, lightLevel);
    }
}
