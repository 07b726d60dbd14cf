// Stand-in for the game server's plug-in API: only the members that OreNotifier calls.
package org.bukkit;

/** The blocks the plug-in's default config.yml names, and a few it does not. */
public enum Material {
    AIR, DIRT, STONE, DEEPSLATE, TUFF, NETHERRACK, BASALT, COAL_ORE, IRON_ORE,
    DIAMOND_ORE, DEEPSLATE_DIAMOND_ORE, EMERALD_ORE, DEEPSLATE_EMERALD_ORE,
    GOLD_ORE, DEEPSLATE_GOLD_ORE, ANCIENT_DEBRIS
}
