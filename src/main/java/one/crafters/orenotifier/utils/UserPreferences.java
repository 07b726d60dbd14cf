/*
 * Remembers per player UUID, in a map, whether alerts are on; players with no entry count as on.
 */
package one.crafters.orenotifier.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;

public class UserPreferences {

    private final Map<UUID, Boolean> preferences = new HashMap<>();

    public boolean isAlertsEnabled(Player player) {
        return preferences.getOrDefault(player.getUniqueId(), true); // enabled by default
    }

    public void toggleAlerts(Player player) {
        UUID uuid = player.getUniqueId();
        // A first toggle stores false, because an absent entry reads as true.
        boolean current = isAlertsEnabled(player);
        preferences.put(uuid, !current);
    }

}
