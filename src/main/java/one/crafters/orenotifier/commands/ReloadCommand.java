package one.crafters.orenotifier.commands;

import one.crafters.orenotifier.OreNotifier;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

/**
 * Implementation of the reload command.
 * Allows administrators to reload the plugin's configuration and user data.
 */
public class ReloadCommand implements CommandExecutor {
    // FileConfiguration instances for accessing plugin settings
    FileConfiguration config = OreNotifier.getInstance().getConfig();
    /**
     * These strings are read once, when this executor is built; a later reloadConfig does not
     * change them.
     */
    String prefix = config.getString("prefix");
    String message = config.getString("messages.reload-message");
    String noPermission = config.getString("messages.no-permission");

    /**
     * Executes the reload command.
     * @param sender The command sender
     * @param command The command being executed
     * @param label The command label used
     * @param args Additional command arguments
     * @return true if command was handled successfully
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Verify sender has required permission
        if (!sender.hasPermission("orenotifier.reload")) {
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', noPermission));
            return true;
        }

        // Reload both configuration and user data
        OreNotifier.getInstance().reloadConfig();
        // This restores userdata.yml only when it is missing, so every player's toggle is kept.
        OreNotifier.getInstance().reloadUserData(); 
        // Send confirmation message with prefix
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', message.replace("{PREFIX}", prefix)));
        
        return true;
    }
}
