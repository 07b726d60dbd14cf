package one.crafters.orenotifier;

import java.io.File;

import one.crafters.orenotifier.commands.CustomCommandManager;
import one.crafters.orenotifier.events.BlocksAndOres;
import one.crafters.orenotifier.events.PlayerConnectListener;
import one.crafters.orenotifier.utils.UpdateChecker;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Main plugin class for OreNotifier.
 * Handles plugin initialization, command registration, version checking,
 * and singleton instance management.
 */
public final class OreNotifier extends JavaPlugin {

    // Static instance for singleton pattern access
    private static OreNotifier PLUGIN;

    @Override
    public void onEnable() {
        // Initialize static instance reference
        PLUGIN = this;

        // Register commands and events
        registerCommands();
        // BlocksAndOres and PlayerConnectListener call getInstance() in their field initializers,
        // so PLUGIN must be assigned before either listener is constructed.
        getServer().getPluginManager().registerEvents(new BlocksAndOres(), this);
        Bukkit.getPluginManager().registerEvents(new PlayerConnectListener(this), this);

        // Initialize configuration files
        saveDefaultConfig();
        // An existing userdata.yml is left alone, so stored player preferences survive a restart;
        // only a missing file is copied from the jar.
        File userdataFile = new File(getDataFolder(), "userdata.yml");
        if (!userdataFile.exists()) {
            saveResource("userdata.yml", false);
        }

        // Check for plugin updates
        new UpdateChecker(this, 109798).getLatestVersion(version -> {
            String currentVersion = getDescription().getVersion();
            // Any difference from the reported version counts as outdated, including a local
            // version newer than the published one.
            if (currentVersion.equalsIgnoreCase(version)) {
                PLUGIN.getLogger().info("Plugin is running the latest version! (" + version + ")");
            } else {
                PLUGIN.getLogger().info("Your version (" + currentVersion + ") is outdated! Please download the latest version of OreNotifier (" + version + ")");
                PLUGIN.getLogger().info("https://downloads.example/orenotifier/");
            }
        });
    }

    /**
     * Registers all plugin commands with their respective executors and tab completers.
     */
    private void registerCommands() {
        CustomCommandManager commandManager = new CustomCommandManager();
        // getCommand returns null if "orenotifier" is not declared in plugin.yml, so that entry is
        // required.
        getCommand("orenotifier").setExecutor(commandManager);
        getCommand("orenotifier").setTabCompleter(commandManager);
    }

    // Restores userdata.yml from the jar if it is missing and reloads the configuration
    public void reloadUserData() {
        // An existing file keeps every stored notification preference; reloadConfig below
        // touches config.yml only.
        if (!new File(getDataFolder(), "userdata.yml").exists()) {
            saveResource("userdata.yml", false);
        }
        reloadConfig();
    }

    /**
     * Creates and configures a new Discord webhook instance using settings from config.yml.
     * Used for sending formatted ore notifications to Discord channels.
     * 
     * @return A DiscordWebhook instance configured with the URL from config.yml
     */
    public DiscordWebhook getWebhook() {
        // An absent "webhook" key yields an empty URL rather than null.
        return new DiscordWebhook(getConfig().getString("webhook", ""));
    }

    /**
     * Gets the singleton instance of the plugin.
     * @return The OreNotifier plugin instance
     */
    public static OreNotifier getInstance() {
        // Null until onEnable has run.
        return PLUGIN;
    }

}
