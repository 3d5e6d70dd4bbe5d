// Stand-in for Bukkit's scheduler: repeating tasks that run as the server's ticks pass (20 ticks a second).
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler
{
	private final Map<Integer, Task> tasks = new LinkedHashMap<Integer, Task>();
	private int lastTaskId;
	private long currentTick;

	/**
	 * A disabled plugin still gets its task scheduled here, where Bukkit throws instead.
	 */
	public int scheduleSyncRepeatingTask(Plugin plugin, Runnable runnable, long delay, long period)
	{
		lastTaskId++;
		tasks.put(lastTaskId, new Task(plugin, runnable, currentTick + delay, period));
		return lastTaskId;
	}

	public void cancelTask(int taskId)
	{
		tasks.remove(taskId);
	}

	// one tick passes: each task that is due runs, unless its plugin is disabled
	public void tick()
	{
		currentTick++;
		for(Task task : new ArrayList<Task>(tasks.values()))
		{
			if(task.plugin.isEnabled() && task.nextTick <= currentTick)
			{
				task.nextTick += task.period;
				task.runnable.run();
			}
		}
	}

	private static class Task
	{
		final Plugin plugin;
		final Runnable runnable;
		long nextTick;
		final long period;

		Task(Plugin plugin, Runnable runnable, long nextTick, long period)
		{
			this.plugin = plugin;
			this.runnable = runnable;
			this.nextTick = nextTick;
			this.period = period;
		}
	}
}
