package com.mirevo.web.util.concurrent;

import com.mirevo.web.util.HashManager;
import com.mirevo.web.util.ID;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs tasks again and again, each at its own period, until they are cancelled.
 */
public final class TaskManager extends HashManager {

	private static TaskManager instance = null;

	/**
	 * Daemon thread, so pending tasks never keep the JVM from exiting.
	 */
	private Timer timer = new Timer("Task manager", true);
	private final Map runs = new HashMap(); // ID -> TimerTask

	public static TaskManager getInstance() {
		synchronized (TaskManager.class) {
			if (instance == null)
				instance = new TaskManager();
		}
		return instance;
	}

	private TaskManager() {
	}

	/** Runs the task every period milliseconds, the first time after one period. */
	public void addTask(final Task task, long period) {
		TimerTask run = new TimerTask() {
			public void run() {
				try {
					task.execute();
				} catch (RuntimeException e) {
					// keep the shared timer thread alive for the other tasks
				}
			}
		};
		synchronized (runs) {
			// Cancels any run already scheduled under this ID, so that adding a task again
			// replaces it rather than running it twice. All of this is done under the runs lock,
			// so cancel, register and schedule happen as one step.
			cancelTask(task.getID());
			put(task);
			runs.put(task.getID(), run);
			// Timer.schedule throws IllegalArgumentException when the period is zero or negative,
			// and IllegalStateException once the timer is cancelled.
			timer.schedule(run, period, period);
		}
	}

	public void cancelTask(ID id) {
		synchronized (runs) {
			TimerTask run = (TimerTask) runs.remove(id);
			if (run != null)
				run.cancel();
			remove(id);
		}
	}

	/** @return the number of tasks running. */
	public int size() {
		synchronized (runs) {
			return runs.size();
		}
	}

	public void destroy() {
		synchronized (runs) {
			// A cancelled Timer never schedules again, so the instance is cleared below and the
			// next getInstance builds a fresh one.
			timer.cancel();
			runs.clear();
		}
		super.destroy();
		synchronized (TaskManager.class) {
			instance = null;
		}
	}
}
