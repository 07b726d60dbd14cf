// Stand-in for the game server's plug-in API: only the members that OreNotifier calls.
package org.bukkit.configuration;

import org.bukkit.configuration.file.FileConfiguration;

/** A view of the configuration below a dotted path. */
public class ConfigurationSection {
    private final FileConfiguration root;
    private final String prefix;

    /** A null root makes this section the root, which must then be a FileConfiguration. */
    protected ConfigurationSection(FileConfiguration root, String prefix) {
        this.root = root != null ? root : (FileConfiguration) this;
        this.prefix = prefix;
    }

    /** The value at a dotted path below this section, or null. */
    public Object get(String path) {
        return root.get(prefix + path);
    }

    /** Sets the value at a dotted path, creating the sections on the way. */
    public void set(String path, Object value) {
        root.set(prefix + path, value);
    }

    public String getString(String path) {
        return getString(path, null);
    }

    public String getString(String path, String def) {
        Object value = get(path);
        return value != null ? value.toString() : def;
    }

    public int getInt(String path) {
        return get(path) instanceof Number number ? number.intValue() : 0;
    }

    public boolean getBoolean(String path) {
        return getBoolean(path, false);
    }

    public boolean getBoolean(String path, boolean def) {
        return get(path) instanceof Boolean value ? value : def;
    }

    /** The section at that path, or null when there is none. */
    public ConfigurationSection getConfigurationSection(String path) {
        String sectionPrefix = prefix + path + ".";
        return root.hasSection(sectionPrefix) ? new ConfigurationSection(root, sectionPrefix) : null;
    }
}
