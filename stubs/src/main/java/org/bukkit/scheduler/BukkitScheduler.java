// Stand-in for the game server's plug-in API: only the members that OreNotifier calls.
package org.bukkit.scheduler;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private final ExecutorService executor = Executors.newCachedThreadPool(task -> {
        Thread thread = new Thread(task);
        thread.setDaemon(true);
        return thread;
    });
    private final Queue<Future<?>> tasks = new ConcurrentLinkedQueue<>();

    public void runTaskAsynchronously(Plugin plugin, Runnable task) {
        tasks.add(executor.submit(task));
    }

    /** Waits for the tasks started so far, so that the console prints their output in order. */
    public void awaitTasks() {
        for (Future<?> task; (task = tasks.poll()) != null; ) {
            try {
                task.get(30, TimeUnit.SECONDS);
            } catch (Exception e) {
                Bukkit.getLogger().log(Level.SEVERE, "An asynchronous task failed", e);
            }
        }
    }
}
