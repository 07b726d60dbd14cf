package one.crafters.orenotifier.events;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.UUID;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import one.crafters.orenotifier.DiscordWebhook;
import one.crafters.orenotifier.OreNotifier;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;

/**
 * Handles block break events for ore detection and notification system.
 * Tracks ore mining activity and triggers Discord webhook notifications when thresholds are met.
 */
public class BlocksAndOres implements Listener {
    // URLs for various image resources used in notifications
    private static final String HEAD_URL = "https://mc-heads.net/avatar/";
    private static final String IMGUR_URL = "https://i.imgur.com/";

    /**
     * Maps a player UUID string to per-material break counts. The counts live only in memory and
     * are cleared only by the resets below.
     */
    private final HashMap<String, HashMap<String, Integer>> oreCountMap = new HashMap<>();
    /**
     * Loaded once, in the constructor. Preferences saved later by ToggleCommand are not seen until
     * a new listener is built.
     */
    private final FileConfiguration userdataConfig;

    /**
     * Captured when the listener is built. getOreConfiguration reads getInstance().getConfig()
     * each time instead, so after a reloadConfig the two can hold different values.
     */
    FileConfiguration config = OreNotifier.getInstance().getConfig();

    public BlocksAndOres() {
        userdataConfig = YamlConfiguration.loadConfiguration(new File(OreNotifier.getInstance().getDataFolder(), "userdata.yml"));
    }

    /**
     * Event handler for when a player breaks a block.
     * Manages ore tracking, threshold checking, and notification dispatch.
     * 
     * @param e The BlockBreakEvent that triggered this handler
     */
    @EventHandler(ignoreCancelled = true)
    public void onBreak(BlockBreakEvent e) {
        // Extract core information about the event
        Player player = e.getPlayer();
        Block block = e.getBlock();
        Material material = block.getType();
        // DIAMOND_ORE becomes "diamond_ore". That same string is the key under CustomOres and in
        // the count map.
        String oreName = material.toString().toLowerCase();
        
        // Format the ore name for display (capitalize first letters)
        String[] words = oreName.split("_");
        StringBuilder formattedOreNameBuilder = new StringBuilder();
        for (String word : words) {
            // For example, "deepslate_diamond_ore" becomes "Deepslate Diamond Ore".
            String capitalizedWord = Character.toUpperCase(word.charAt(0)) + word.substring(1);
            formattedOreNameBuilder.append(capitalizedWord).append(" ");
        }
        String formattedOreName = formattedOreNameBuilder.toString().trim();

        // Gather location and player data
        Location location = player.getLocation();
        
        // Player identification
        UUID playerUUID = player.getUniqueId();
        String playerUUIDString = playerUUID.toString();
        String username = player.getName();

        // Location data
        // The light level is taken from the block at the player's location, not from the broken
        // block.
        String lightLevel = Integer.toString(location.getBlock().getLightLevel());
        String currentVersion = OreNotifier.getInstance().getDescription().getVersion();

        // Get ore-specific configuration
        ConfigurationSection oreSection = getOreConfiguration(oreName);
        // Blocks without a CustomOres section are ignored entirely. Stone and the other common
        // blocks reach the reset logic only if they have a section too.
        if (oreSection == null) return;

        // Extract threshold configuration for this ore
        int configCount = oreSection.getInt("threshold");
        
        // Format location information
        String world = location.getWorld().getName();
        // These are the player's block coordinates, not the broken block's.
        String coords = formatCoords(location);

        // Get custom color for this ore type
        String configBlockColorMSG = config.getString("CustomOres." + oreName + ".msg-color");
        configBlockColorMSG = configBlockColorMSG != null ? configBlockColorMSG : "&e";

        // Replace placeholders in the message template (result is not used)
        String messageTemplate = config.getString("messages.server-chat-message");
        replacePlaceholders(messageTemplate,
                "{PREFIX}", config.getString("prefix"),
                "{USERNAME}", username,
                "{BLOCK}", configBlockColorMSG + formattedOreName,
                "{COORDS}", coords,
                "{ORECOUNT}", String.valueOf(configCount),
                "{AMOUNT}", String.valueOf(configCount),
                "{WORLD}", world);

        // Create the final notification message by replacing remaining placeholders
        String configServerBroadcast = config.getString("messages.server-chat-message")
                .replace("{PREFIX}", config.getString("prefix"))
                .replace("{BLOCK}", configBlockColorMSG + formattedOreName);
        // {PREFIX} and {BLOCK} are replaced first so {BLOCK} carries the ore's msg-color.
        // replaceAndFormat then finds no {BLOCK} left in this template.
        String message = replaceAndFormat(configServerBroadcast, username, formattedOreName, coords, configCount, world, lightLevel, currentVersion);

        // Initialize or get player's ore count map
        HashMap<String, Integer> innerMap = oreCountMap.computeIfAbsent(playerUUIDString, k -> new HashMap<>());

        // Update ore count for this block type
        incrementOreCount(innerMap, oreName);
        // After the increment this is always at least 1.
        int currentCount = innerMap.getOrDefault(oreName, 0);

        // Handle common underground blocks differently
        if (countsTowardReset(oreName, innerMap)) {
            // Common counts stone, deepslate and tuff; nether counts netherrack and basalt.
            int totalCommonCount = getTotalCommonCount(innerMap);
            int totalNetherCount = getTotalNetherCount(innerMap);

            if (config.getBoolean("debug")) {
                Bukkit.getLogger().info("[OreNotifier] Would you look at that! " + username + ", just got some shiny brand new " + oreName + "!(" + totalCommonCount + ")");
            }

            // Either reset removes the player's whole map, including progress toward every ore
            // threshold.
            if (totalNetherCount >= config.getInt("nether-threshold")) {
                resetAllCounts(playerUUIDString);
            }

            if (totalCommonCount >= config.getInt("reset-threshold")) {
                resetAllCounts(playerUUIDString);
            }
        } else if (currentCount >= configCount) {
            // Prepare Discord webhook notification
            String avatarImages = HEAD_URL + player.getUniqueId();
            // Missing keys read as 0. java.awt.Color throws IllegalArgumentException for values
            // outside 0–255.
            int configBlockColorR = config.getInt("CustomOres." + oreName + ".webhook-color.r");
            int configBlockColorG = config.getInt("CustomOres." + oreName + ".webhook-color.g");
            int configBlockColorB = config.getInt("CustomOres." + oreName + ".webhook-color.b");
            String configHookTitle = replaceAndFormat(config.getString("webhook-settings.title"), username, formattedOreName, coords, configCount, world, lightLevel, currentVersion);
            String configHookMessage = replaceAndFormat(config.getString("webhook-settings.description"), username, formattedOreName, coords, configCount, world, lightLevel, currentVersion);
            String configFooter = replaceAndFormat(config.getString("webhook-settings.footer"), username, formattedOreName, coords, configCount, world, lightLevel, currentVersion);

            // Create and send Discord webhook notification
            DiscordWebhook webhook = OreNotifier.getInstance().getWebhook();
            // The thumbnail is built from the ore's "thumbnail" value plus ".png" on the image
            // host.
            webhook.addEmbed(new DiscordWebhook.EmbedObject()
                    .setThumbnail(IMGUR_URL + oreSection.getString("thumbnail") + ".png")
                    .setAuthor(configHookTitle, "https://website.example/", avatarImages)
                    .addField("ᴡᴏʀʟᴅ", world, true)
                    .addField("ʟᴏᴄᴀᴛɪᴏɴ", coords, true)
                    .addField("", "**ʟɪɢʜᴛ ʟᴇᴠᴇʟ**: `" + lightLevel + "`", false)
                    .setColor(new Color(configBlockColorR, configBlockColorG, configBlockColorB))
                    .setDescription(configHookMessage)
                    .setFooter(configFooter, ""));

            // A failed send is only printed; the in-game alerts and the count reset still run.
            try {
                webhook.execute();
            } catch (IOException ex) {
                ex.printStackTrace();
            }

            // Send in-game notification to players with permission
            for (Player onlinePlayer : Bukkit.getOnlinePlayers()) {
                // isNotificationsToggled checks the preferences loaded when this listener was
                // built.
                if (onlinePlayer.hasPermission("orenotifier.alerts") && isNotificationsToggled(onlinePlayer)) {
                    String teleportFormat = "/execute in %s run teleport %d %d %d";
                    // RUN_COMMAND runs the command as the clicking player, so that player needs
                    // execute and teleport permission; "execute in" takes them to the finder's world.
                    String teleportCommand = String.format(teleportFormat, location.getWorld().getKey(), location.getBlockX(), location.getBlockY(), location.getBlockZ());
                    String hoverText = ChatColor.translateAlternateColorCodes('&', "&6&lClick to teleport");
                    String clickableMessage = ChatColor.translateAlternateColorCodes('&', message);
                    // fromLegacyText splits the text at colour changes. Each piece gets the click
                    // and hover, so the whole line is clickable.
                    BaseComponent[] components = TextComponent.fromLegacyText(clickableMessage);

                    for (BaseComponent component : components) {
                        component.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, teleportCommand));
                        component.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(hoverText).create()));
                    }

                    onlinePlayer.spigot().sendMessage(components);
                }
            }

            if (config.getBoolean("debug")) {
                Bukkit.getLogger().info("[OreNotifier] " + username + " -> " + configCount + "x " + oreName.replace("_", " ") + ".");
                Bukkit.getLogger().info("[OreNotifier] " + username + " hit the threshold, resetting ore count..");
            }

            // Reset ore count for this player and material
            innerMap.put(oreName, 0);
        }
    }

    private ConfigurationSection getOreConfiguration(String oreName) {
        return OreNotifier.getInstance().getConfig().getConfigurationSection("CustomOres." + oreName);
    }

    private String formatCoords(Location location) {
        return String.format("%d, %d, %d", location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }

    /**
     * Arguments are (placeholder, value) pairs. An odd count throws
     * ArrayIndexOutOfBoundsException, and a null template or value throws NullPointerException.
     */
    private String replacePlaceholders(String message, String... replacements) {
        for (int i = 0; i < replacements.length; i += 2) {
            message = message.replace(replacements[i], replacements[i + 1]);
        }
        return message;
    }

    private void incrementOreCount(HashMap<String, Integer> innerMap, String oreName) {
        innerMap.putIfAbsent(oreName, 0);
        // putIfAbsent guarantees v is non-null here.
        innerMap.compute(oreName, (k, v) -> v + 1);
    }

    private boolean countsTowardReset(String oreName, HashMap<String, Integer> innerMap) {
        // These five names always take the reset branch and never send a webhook, whatever their
        // threshold. innerMap is not read.
        return oreName.equals("stone") || oreName.equals("deepslate") || oreName.equals("netherrack") || oreName.equals("tuff") || oreName.equals("basalt");
    }

    /**
     * Netherrack and basalt are counted separately, against nether-threshold.
     */
    private int getTotalCommonCount(HashMap<String, Integer> innerMap) {
        int totalCommonCount = 0;
        totalCommonCount += innerMap.getOrDefault("stone", 0);
        totalCommonCount += innerMap.getOrDefault("deepslate", 0);
        totalCommonCount += innerMap.getOrDefault("tuff", 0);
        return totalCommonCount;
    }

    private int getTotalNetherCount(HashMap<String, Integer> innerMap) {
        int totalNetherCount = 0;
        totalNetherCount += innerMap.getOrDefault("netherrack", 0);
        totalNetherCount += innerMap.getOrDefault("basalt", 0);
        return totalNetherCount;
    }

    private void resetAllCounts(String playerUUIDString) {
        // Removing the entry resets every material for this player; the next break starts a new
        // map.
        oreCountMap.remove(playerUUIDString);
        if (config.getBoolean("debug")) {
            Bukkit.getLogger().info("[OreNotifier] Yoink! This mine now. Resetting ores for " + playerUUIDString + "..");
        }
    }

    /**
     * Formats and replaces all placeholders in a message template with actual values.
     * Formats the world name by capitalizing each underscore-separated word.
     * 
     * @param template The message template containing placeholders
     * @param username The name of the player who mined the ore
     * @param formattedOreName The formatted name of the ore (capitalized words)
     * @param coords Formatted string of the player's block coordinates (x, y, z)
     * @param configCount The threshold count required for notification
     * @param world The world name where the ore was mined
     * @param lightLevel The light level at the player's location
     * @param currentVersion The current plugin version
     * @return The formatted message with all placeholders replaced
     */
    public String replaceAndFormat(String template, String username, String formattedOreName, String coords, int configCount, String world, String lightLevel, String currentVersion) {
        // Format dimension/world name similar to ore name (capitalize first letters)
        String[] dimensionWords = world.split("_");
        StringBuilder formattedDimensionNameBuilder = new StringBuilder();
        for (String word : dimensionWords) {
            // For example, "world_nether" becomes "World Nether".
            String capitalizedWord = Character.toUpperCase(word.charAt(0)) + word.substring(1);
            formattedDimensionNameBuilder.append(capitalizedWord).append(" ");
        }
        String formattedDimensionName = formattedDimensionNameBuilder.toString().trim();

        // Replace all placeholders
        return replacePlaceholders(template,
                "{USERNAME}", username,
                "{BLOCK}", formattedOreName,
                "{COORDS}", coords,
                "{ORECOUNT}", String.valueOf(configCount),
                "{AMOUNT}", String.valueOf(configCount),
                "{WORLD}", formattedDimensionName,
                "{LIGHTLEVEL}", lightLevel,
                "{VERSION}", "v" + currentVersion,
                "{PLUGIN}", "OreNotifier");
    }

    /**
     * Checks if a player has notifications enabled in their preferences.
     * 
     * @param player The player to check notification settings for
     * @return true if notifications are enabled or undefined, false if explicitly disabled
     */
    public boolean isNotificationsToggled(Player player) {
        UUID playerUUID = player.getUniqueId();
        // A player with no stored entry counts as enabled.
        if (userdataConfig.getBoolean("preferences." + playerUUID, true)) {
            return true; // Notifications are enabled
        } else {
            return false; // Notifications are disabled
        }
    }
}
