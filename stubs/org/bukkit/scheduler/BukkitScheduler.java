// Stand-in for the Minecraft server (Spigot 1.8.8) API: only what TLogin calls.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

// runs repeating tasks on ticks driven by the server (20 a second); asynchronous ones on worker threads
public class BukkitScheduler {
	private final List<Task> tasks = new CopyOnWriteArrayList<Task>();
	private final Executor workers = Executors.newCachedThreadPool(runnable -> {
		Thread thread = new Thread(runnable, "Scheduler worker");
		thread.setDaemon(true);
		return thread;
	});
	private final AtomicInteger ids = new AtomicInteger();
	private volatile long currentTick;

	// first run at now + max(delay, 1), then every max(period, 1) ticks
	public BukkitTask runTaskTimer(Plugin plugin, Runnable runnable, long delay, long period) {
		return schedule(plugin, runnable, delay, period, false);
	}

	// as runTaskTimer, but each run is handed to a worker thread instead of running on the tick
	public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable runnable, long delay, long period) {
		return schedule(plugin, runnable, delay, period, true);
	}

	private BukkitTask schedule(Plugin plugin, Runnable runnable, long delay, long period, boolean async) {
		// A period below 1 repeats every tick here; Bukkit runs a task given -1 only once.
		Task task = new Task(ids.incrementAndGet(), plugin, runnable, currentTick + Math.max(delay, 1), Math.max(period, 1), async);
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
			if (task.async) {
				workers.execute(task::runLogged);
			} else {
				task.runLogged();
			}
		}
	}

	private final class Task implements BukkitTask {
		private final int id;
		private final Plugin owner;
		private final Runnable runnable;
		private final long period;
		private final boolean async;
		private volatile long nextRun;
		private volatile boolean cancelled;

		Task(int id, Plugin owner, Runnable runnable, long nextRun, long period, boolean async) {
			this.id = id;
			this.owner = owner;
			this.runnable = runnable;
			this.nextRun = nextRun;
			this.period = period;
			this.async = async;
		}

		void runLogged() {
			try {
				runnable.run();
			} catch (RuntimeException exception) {
				Bukkit.getLogger().log(Level.WARNING, "Task #" + id + " for " + owner.getName() + " generated an exception", exception);
			}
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
