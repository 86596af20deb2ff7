// Stand-in for the Minecraft server (Spigot 1.8.8) API: only what TLogin calls.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

// runs repeating tasks on ticks driven by the server (20 a second)
public class BukkitScheduler {
	private final List<Task> tasks = new CopyOnWriteArrayList<Task>();
	private final AtomicInteger ids = new AtomicInteger();
	private volatile long currentTick;

	public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
		return runTaskTimer(plugin, task, delay, period).getTaskId();
	}

	// first run at now + max(delay, 1), then every max(period, 1) ticks
	public BukkitTask runTaskTimer(Plugin plugin, Runnable runnable, long delay, long period) {
		Task task = new Task(ids.incrementAndGet(), plugin, runnable, currentTick + Math.max(delay, 1), Math.max(period, 1));
		tasks.add(task);
		return task;
	}

	public void cancelTasks(Plugin plugin) {
		for (Task task : tasks) {
			if (task.owner == plugin) {
				task.cancel();
			}
		}
	}

	// advances one tick and runs every task due; tasks may cancel themselves or others meanwhile
	public void tick() {
		long now = ++currentTick;
		for (Task task : new ArrayList<Task>(tasks)) {
			if (task.cancelled || task.nextRun > now) {
				continue;
			}
			task.nextRun = now + task.period;
			try {
				task.runnable.run();
			} catch (RuntimeException exception) {
				Bukkit.getLogger().log(Level.WARNING, "Task #" + task.id + " for " + task.owner.getName() + " generated an exception", exception);
			}
		}
	}

	private final class Task implements BukkitTask {
		private final int id;
		private final Plugin owner;
		private final Runnable runnable;
		private final long period;
		private volatile long nextRun;
		private volatile boolean cancelled;

		Task(int id, Plugin owner, Runnable runnable, long nextRun, long period) {
			this.id = id;
			this.owner = owner;
			this.runnable = runnable;
			this.nextRun = nextRun;
			this.period = period;
		}

		@Override
		public int getTaskId() {
			return id;
		}

		@Override
		public void cancel() {
			cancelled = true;
			tasks.remove(this);
		}
	}
}
