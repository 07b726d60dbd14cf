// Stand-in for the game server's console: loads the plug-in jars in plugins/ and turns console
// lines into players joining, moving, breaking blocks and typing commands.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerJoinEvent;

/**
 * Reads console lines and turns each one into a simulated server action. `join` builds a Player at
 * 0, 64, 0 in "world" and fires a PlayerJoinEvent. `tp` creates the named world on first use and
 * sets the light at the target block to 15 unless a level is given. `break` fires a
 * BlockBreakEvent for a block of that material. `as` and `tab` run or complete a command for a
 * player. Any other line runs as a command from the console, which holds every permission. Each
 * line ends by waiting for the scheduler's tasks, so their output prints before the next line is
 * read.
 */
public class ConsoleServer {
    private static final String LINES = "Lines: join <player> [op] | tp <player> <world> <x> <y> <z> [light]"
            + " | break <player> <material> | as <player> <command> | tab <player> <command> | stop | <console command>";

    private final Server server;
    private final Map<String, World> worlds = new HashMap<>();
    /** The console holds every permission. */
    private final CommandSender console;

    /** Starts a server in the folder and loads each plug-in (a jar, or a folder of classes). */
    public ConsoleServer(File folder, PrintStream out, File... plugins) throws Exception {
        server = new Server(folder, out);
        console = new CommandSender() {
            @Override
            public void sendMessage(String message) {
                out.println(message);
            }

            @Override
            public boolean hasPermission(String permission) {
                return true;
            }
        };
        for (File plugin : plugins) {
            server.getPluginManager().loadPlugin(plugin);
        }
        server.getScheduler().awaitTasks();
    }

    public static void main(String[] args) throws Exception {
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        ConsoleServer console = new ConsoleServer(new File("."), System.out, jars != null ? jars : new File[0]);
        System.out.println(LINES);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            console.handle(line);
        }
    }

    /** Carries out one console line and waits for the tasks it started. */
    public void handle(String line) {
        String[] words = line.trim().split(" +");
        String[] command = line.stripLeading().split(" ", 3);
        try {
            switch (words[0]) {
                case "" -> { }
                case "join" -> join(words[1], words.length > 2 && words[2].equals("op"));
                case "tp" -> {
                    World world = worlds.computeIfAbsent(words[2], World::new);
                    Location location = new Location(world, Double.parseDouble(words[3]), Double.parseDouble(words[4]), Double.parseDouble(words[5]));
                    world.setLightLevel(location.getBlockX(), location.getBlockY(), location.getBlockZ(), words.length > 6 ? Integer.parseInt(words[6]) : 15);
                    player(words[1]).teleport(location);
                }
                case "break" -> server.getPluginManager().callEvent(new BlockBreakEvent(new Block(material(words[2]), 0), player(words[1])));
                case "as" -> dispatch(player(words[1]), command[2]);
                case "tab" -> server.out.println(complete(player(words[1]), command[2]));
                default -> dispatch(console, line.trim());
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            server.out.println(LINES);
        } catch (IllegalArgumentException e) {
            server.out.println(e.getMessage());
        }
        server.getScheduler().awaitTasks();
    }

    private void join(String name, boolean op) {
        Player player = new Player(name, op, new Location(worlds.computeIfAbsent("world", World::new), 0, 64, 0), server.out);
        server.players.put(name, player);
        server.out.println(name + " joined the game");
        server.getPluginManager().callEvent(new PlayerJoinEvent(player));
    }

    private Player player(String name) {
        Player player = server.players.get(name);
        if (player == null) {
            throw new IllegalArgumentException("No player named " + name + " is online.");
        }
        return player;
    }

    private static Material material(String name) {
        try {
            return Material.valueOf(name.toUpperCase());
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("Unknown material: " + name + ". Known: " + Arrays.toString(Material.values()));
        }
    }

    /** Runs a command line; an executor returning false shows the command's usage. */
    private void dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.replaceFirst("^/", "").split(" +");
        PluginCommand command = server.commands.get(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command: " + words[0]);
            return;
        }
        try {
            if (!command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length))) {
                sender.sendMessage(command.getUsage().replace("<command>", words[0]));
            }
        } catch (RuntimeException e) {
            server.getLogger().log(Level.SEVERE, "Unhandled exception executing command '" + commandLine + "'", e);
        }
    }

    /** The completions for the last word of a command line. */
    private List<String> complete(CommandSender sender, String commandLine) {
        String[] words = commandLine.replaceFirst("^/", "").split(" ", -1);
        PluginCommand command = server.commands.get(words[0]);
        if (command == null || command.getTabCompleter() == null) {
            return List.of();
        }
        return command.getTabCompleter().onTabComplete(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }
}
