// Stand-in for the game server's plug-in API: only the members that OreNotifier calls.
package org.bukkit.entity;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.chat.ComponentSerializer;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;

/** A player whose messages are printed behind their name. */
public class Player implements CommandSender {
    private final String name;
    private final boolean op;
    private final PrintStream out;
    private Location location;

    public Player(String name, boolean op, Location location, PrintStream out) {
        this.name = name;
        this.op = op;
        this.location = location;
        this.out = out;
    }

    public String getName() {
        return name;
    }

    /** Derived from the name, as on an offline-mode server, so it stays the same across restarts. */
    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public boolean isOp() {
        return op;
    }

    /** Operators hold every permission, other players none. */
    @Override
    public boolean hasPermission(String permission) {
        return op;
    }

    public Location getLocation() {
        return location;
    }

    public void teleport(Location location) {
        this.location = location;
    }

    @Override
    public void sendMessage(String message) {
        out.println(name + " <- " + message);
    }

    public Spigot spigot() {
        return new Spigot();
    }

    public class Spigot {
        /** Prints the chat JSON that the server would send. */
        public void sendMessage(BaseComponent... components) {
            out.println(name + " <- " + ComponentSerializer.toString(components));
        }
    }
}
