// Stand-in for the game server's plug-in API: only the members that OreNotifier calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends FileConfiguration {

    /** Reads the file; a missing or unreadable one gives an empty configuration. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        if (file.exists()) {
            try {
                config.load(file);
            } catch (IOException | InvalidConfigurationException e) {
                Bukkit.getLogger().log(Level.SEVERE, "Cannot load " + file, e);
            }
        }
        return config;
    }

    @Override
    public void load(File file) throws IOException, InvalidConfigurationException {
        try (Reader reader = Files.newBufferedReader(file.toPath())) {
            load(reader);
        }
    }

    public void load(Reader reader) throws InvalidConfigurationException {
        values.clear();
        try {
            Object tree = new Yaml().load(reader);
            if (tree instanceof Map<?, ?> map) {
                flatten("", map);
            } else if (tree != null) {
                throw new InvalidConfigurationException("The top level is not a map.");
            }
        } catch (YAMLException e) {
            throw new InvalidConfigurationException(e.getMessage());
        }
    }

    private void flatten(String prefix, Map<?, ?> map) {
        map.forEach((key, value) -> {
            if (value instanceof Map<?, ?> section) {
                flatten(prefix + key + ".", section);
            } else {
                values.put(prefix + key, value);
            }
        });
    }

    @Override
    @SuppressWarnings("unchecked")
    public void save(File file) throws IOException {
        Map<String, Object> tree = new LinkedHashMap<>();
        values.forEach((path, value) -> {
            String[] keys = path.split("\\.");
            Map<String, Object> section = tree;
            for (int i = 0; i < keys.length - 1; i++) {
                section = (Map<String, Object>) section.computeIfAbsent(keys[i], key -> new LinkedHashMap<>());
            }
            section.put(keys[keys.length - 1], value);
        });
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        file.getAbsoluteFile().getParentFile().mkdirs();
        // Writes only the stored values, with no comments from the loaded file, unlike Bukkit's
        // YamlConfiguration, which by default writes back the comments it parsed.
        Files.writeString(file.toPath(), new Yaml(options).dump(tree));
    }
}
