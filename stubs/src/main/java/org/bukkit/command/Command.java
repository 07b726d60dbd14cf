// Stand-in for the game server's plug-in API: only the members that OreNotifier calls.
package org.bukkit.command;

public class Command {
    private final String usage;

    protected Command(String usage) {
        this.usage = usage;
    }

    public String getUsage() {
        return usage;
    }
}
