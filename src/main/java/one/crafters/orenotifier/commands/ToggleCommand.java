package one.crafters.orenotifier.commands;

import java.io.File;
import java.io.IOException;

import one.crafters.orenotifier.OreNotifier;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * Implementation of the toggle notifications command.
 * Allows players to toggle their ore notification preferences.
 */
public class ToggleCommand implements CommandExecutor {

    /**
     * Executes the toggle command, switching player's notification preferences.
     * This command can only be executed by players.
     * 
     * @param sender The command sender (must be a player)
     * @param command The command being executed
     * @param label The command label used
     * @param args Additional command arguments (unused)
     * @return true if command was handled successfully
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Ensure command is executed by a player
        if (!(sender instanceof Player)) {
            sender.sendMessage("This command can only be used by players.");
            return true;
        }

        // Load plugin configuration and translate prefix
        FileConfiguration config = OreNotifier.getInstance().getConfig();
        // The "prefix" key must be present in config.yml.
        String prefix = ChatColor.translateAlternateColorCodes('&', config.getString("prefix"));
        Player player = (Player) sender;
        
        // Get player's unique identifier for storing preferences
        String playerUUID = player.getUniqueId().toString();
        
        // Load user data configuration
        File userdataFile = new File(OreNotifier.getInstance().getDataFolder(), "userdata.yml");
        // Read fresh from disk on every toggle, so it reflects the last saved state rather than
        // any in-memory copy.
        FileConfiguration userdataConfig = YamlConfiguration.loadConfiguration(userdataFile);

        // Get current notification status (defaults to true if not set)
        boolean currentStatus = userdataConfig.getBoolean("preferences." + playerUUID, true);

        // Toggle the notification status
        userdataConfig.set("preferences." + playerUUID, !currentStatus);
        
        // Save changes to userdata.yml
        try {
            // A failed save or reload is only printed; the player still gets the confirmation
            // below.
            userdataConfig.save(userdataFile);
            userdataConfig.load(userdataFile);
        } catch (IOException | InvalidConfigurationException e) {
            e.printStackTrace();
        }

        // Send confirmation message with the new state
        String notificationMessage = prefix + ChatColor.translateAlternateColorCodes('&',
            " &cThe changes will take effect after a server reload or restart. &7(&7Notifications: " + 
            (currentStatus ? "&cdisabled&7)" : "&aenabled&7)"));
        
        // currentStatus is the old value, so true here means notifications are now disabled.
        // BlocksAndOres keeps the preferences it loaded when it was built, which is why a reload
        // is needed.
        player.sendMessage(notificationMessage);

        // Reload main config
        OreNotifier.getInstance().reloadConfig();
        // Reloads config.yml only; userdata.yml is not read here.
        return true;
    }
}
