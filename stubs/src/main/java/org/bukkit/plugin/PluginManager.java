// Stand-in for the game server's plug-in API: only the members that OreNotifier calls.
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.Cancellable;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    private final Server server;
    private final List<Listener> listeners = new ArrayList<>();

    public PluginManager(Server server) {
        this.server = server;
    }

    /**
     * Reads the jar's plugin.yml, builds its main class in a class loader of its own, registers
     * its commands and enables it; data goes to plugins/&lt;name&gt; in the server's folder.
     */
    public void loadPlugin(File file) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, getClass().getClassLoader());
        PluginDescriptionFile description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new PluginDescriptionFile(in);
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
        plugin.init(server, description, new File(server.folder, "plugins/" + description.getName()));
        description.getCommands().forEach((name, settings) ->
                server.commands.put(name, new PluginCommand(String.valueOf(settings.getOrDefault("usage", "/" + name)))));
        plugin.getLogger().info("Enabling " + description.getName() + " v" + description.getVersion());
        try {
            plugin.onEnable();
        } catch (RuntimeException e) {
            server.getLogger().log(Level.SEVERE, "Error occurred while enabling " + description.getName(), e);
        }
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        listeners.add(listener);
    }

    /**
     * Calls each registered @EventHandler method that takes this event, except those ignoring a
     * cancelled one; a failing one is logged.
     */
    public void callEvent(Object event) {
        for (Listener listener : listeners) {
            for (Method method : listener.getClass().getMethods()) {
                EventHandler handler = method.getAnnotation(EventHandler.class);
                if (handler != null && method.getParameterCount() == 1 && method.getParameterTypes()[0].isInstance(event)
                        && !(handler.ignoreCancelled() && event instanceof Cancellable && ((Cancellable) event).isCancelled())) {
                    try {
                        method.invoke(listener, event);
                    } catch (InvocationTargetException | IllegalAccessException e) {
                        server.getLogger().log(Level.SEVERE, "Could not pass " + event.getClass().getSimpleName()
                                + " to " + listener.getClass().getSimpleName(), e.getCause());
                    }
                }
            }
        }
    }
}
