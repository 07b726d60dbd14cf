/*
 * Checks for a newer release when a player joins, but only for players with the alerts permission
 * or operator status. It asks UpdateChecker for the latest version, using the same resource id as
 * at startup. If the running version differs, it sends a chat line with a clickable link to the
 * download page. The prefix is read once, when the listener is built, so reloading the config does
 * not change it here.
 */
package one.crafters.orenotifier.events;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import one.crafters.orenotifier.OreNotifier;
import one.crafters.orenotifier.utils.UpdateChecker;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;

public class PlayerConnectListener implements Listener {

    private Plugin plugin;

    public PlayerConnectListener(Plugin plugin) {
        this.plugin = plugin;
    }
    FileConfiguration config = OreNotifier.getInstance().getConfig();

    String prefix = config.getString("prefix");

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        if (player.hasPermission("orenotifier.alerts") || player.isOp()) {
            checkAndUpdateVersion(player);
        }
    }

    private void checkAndUpdateVersion(Player player) {
        new UpdateChecker((OreNotifier) plugin, 109798).getLatestVersion(version -> {
            String currentVersion = plugin.getDescription().getVersion();
            // Any mismatch counts as outdated, including a newer local build; matching strings
            // send nothing.
            if (!currentVersion.equalsIgnoreCase(version)) {
                TextComponent clickableMessage = new TextComponent(ChatColor.translateAlternateColorCodes('&', prefix + " &7A new version is available! "));
                TextComponent downloadLink = new TextComponent(ChatColor.translateAlternateColorCodes('&', "&a[Click here]"));
                downloadLink.setClickEvent(new ClickEvent(ClickEvent.Action.OPEN_URL, "https://downloads.example/orenotifier/"));
                downloadLink.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("Click to open the download page").create()));
                clickableMessage.addExtra(downloadLink);
                clickableMessage.addExtra(ChatColor.translateAlternateColorCodes('&', "&7."));
                // The spigot() sender keeps the component's click and hover events, which plain
                // text messages would lose.
                player.spigot().sendMessage(clickableMessage);
            }
        });
    }
}
