// Stand-in for the game server's plug-in API: only the members that OreNotifier calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;

/** Holds every value under its full dotted path; paths it lacks are read from the defaults. */
public abstract class FileConfiguration extends ConfigurationSection {
    protected final Map<String, Object> values = new LinkedHashMap<>();
    private FileConfiguration defaults;

    protected FileConfiguration() {
        super(null, "");
    }

    public void setDefaults(FileConfiguration defaults) {
        this.defaults = defaults;
    }

    @Override
    public Object get(String path) {
        Object value = values.get(path);
        return value == null && defaults != null ? defaults.get(path) : value;
    }

    @Override
    public void set(String path, Object value) {
        values.put(path, value);
    }

    /** Whether any value here or in the defaults lies below the prefix. */
    public boolean hasSection(String prefix) {
        return values.keySet().stream().anyMatch(path -> path.startsWith(prefix))
                || defaults != null && defaults.hasSection(prefix);
    }

    public abstract void load(File file) throws IOException, InvalidConfigurationException;

    public abstract void save(File file) throws IOException;
}
