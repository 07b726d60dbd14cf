// Stand-in for the game server's plug-in API: only the members that OreNotifier calls.
package org.bukkit;

/** A namespaced name such as minecraft:world_nether, as commands take it. */
public class NamespacedKey {
    private final String namespace;
    private final String key;

    public NamespacedKey(String namespace, String key) {
        this.namespace = namespace;
        this.key = key;
    }

    @Override
    public String toString() {
        return namespace + ":" + key;
    }
}
