package one.crafters.orenotifier.commands;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

/**
 * Executor and tab completer of /orenotifier.
 * Hands each sub-command to its own executor and completes the sub-command names.
 */
public class CustomCommandManager implements CommandExecutor, TabCompleter {

    // Each executor is built once, here; ReloadCommand reads its strings when it is built
    private final Map<String, CommandExecutor> subCommands = new LinkedHashMap<>();

    public CustomCommandManager() {
        subCommands.put("reload", new ReloadCommand());
        subCommands.put("toggle", new ToggleCommand());
        subCommands.put("version", new VersionCommand());
    }

    /**
     * Hands the command to the executor named by its first argument.
     * @param sender The command sender
     * @param command The command being executed
     * @param label The command label used
     * @param args The sub-command and its arguments
     * @return false if the sub-command is missing or unknown, so the server shows the usage
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        CommandExecutor subCommand = args.length > 0 ? subCommands.get(args[0]) : null;
        return subCommand != null && subCommand.onCommand(sender, command, label, args);
    }

    /**
     * Completes the first argument with the sub-command names that start with what was typed.
     * @return The matching names, or an empty list after the first argument
     */
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> completions = new ArrayList<>();
        if (args.length == 1) {
            for (String name : subCommands.keySet()) {
                if (name.startsWith(args[0])) {
                    completions.add(name);
                }
            }
        }
        return completions;
    }
}
