package one.crafters.orenotifier.commands;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import one.crafters.orenotifier.OreNotifier;
import one.crafters.orenotifier.utils.UpdateChecker;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

/**
 * Implementation of the version check command.
 * Allows players to check for plugin updates and get download links.
 */
public class VersionCommand implements CommandExecutor {

    /**
     * Executes the version command, checking for plugin updates.
     * Provides clickable download links if a new version is available.
     * 
     * @param sender The command sender
     * @param command The command being executed
     * @param label The command label used
     * @param args Additional command arguments (unused)
     * @return true if command was handled successfully
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Load plugin configuration and translate prefix
        FileConfiguration config = OreNotifier.getInstance().getConfig();
        // The "prefix" key must be present; it is translated here and again inside the clickable
        // message.
        String prefix = ChatColor.translateAlternateColorCodes('&', config.getString("prefix"));
        // Ensure command is executed by a player
        if (!(sender instanceof Player)) {
            sender.sendMessage("This command can only be used by players.");
            return true;
        }
        Player player = (Player) sender;

        // Get current plugin version
        String currentVersion = OreNotifier.getInstance().getDescription().getVersion();

        // Check for updates
        new UpdateChecker(OreNotifier.getInstance(), 109798).getLatestVersion(version -> {
            // Default up-to-date message
            String versionMessage = prefix + ChatColor.translateAlternateColorCodes('&',
                " &7Your plugin is up to date! &8[&eVersion&8: &a" + currentVersion + "&8]");

            // If update is available, create clickable download link
            if (!currentVersion.equalsIgnoreCase(version)) {
                // Build clickable message with hover text
                TextComponent clickableMessage = new TextComponent(ChatColor.translateAlternateColorCodes('&', prefix + " &7A new version is available! "));
                
                // Add download link with click and hover events
                TextComponent downloadLink = new TextComponent(ChatColor.translateAlternateColorCodes('&', "&a[Click here]"));
                // OPEN_URL asks the client to open the page; nothing runs on the server.
                downloadLink.setClickEvent(new ClickEvent(ClickEvent.Action.OPEN_URL, "https://downloads.example/orenotifier/"));
                downloadLink.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(ChatColor.translateAlternateColorCodes('&', "&e&lClick to open the download page")).create()));
                
                // Combine message components
                clickableMessage.addExtra(downloadLink);
                // The trailing period is a separate extra so it keeps its grey colour after the
                // green link.
                clickableMessage.addExtra(ChatColor.translateAlternateColorCodes('&', "&7."));
                
                // Send formatted message to player
                player.spigot().sendMessage(clickableMessage);
            } else {
                // Send simple up-to-date message
                player.sendMessage(versionMessage);
            }
        });

        // This returns before the version result is known; the reply to the player comes only from
        // the callback.
        return true;
    }
}
