package one.crafters.orenotifier.utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

import one.crafters.orenotifier.OreNotifier;

import org.bukkit.Bukkit;

/**
 * Reads the latest published version of the plugin from the update-url in config.yml.
 */
public class UpdateChecker {

    private final OreNotifier plugin;
    private final int resourceId;

    public UpdateChecker(OreNotifier plugin, int resourceId) {
        this.plugin = plugin;
        this.resourceId = resourceId;
    }

    /**
     * Reads the version off the server thread and hands it to the consumer.
     * A failed read is logged in one line and the consumer is not called.
     * @param consumer Receives the latest version as plain text
     */
    public void getLatestVersion(Consumer<String> consumer) {
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            try {
                URLConnection connection = new URL(plugin.getConfig().getString("update-url") + resourceId).openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                try (InputStream in = connection.getInputStream()) {
                    consumer.accept(new String(in.readAllBytes(), StandardCharsets.UTF_8).trim());
                }
            } catch (IOException e) {
                plugin.getLogger().info("Unable to check for updates: " + e);
            }
        });
    }
}
