package com.mirevo.web.util.concurrent;

import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.service.Logger;

import java.util.LinkedList;

/**
 * A pool of executors, each a thread of its own that runs the tasks it is given one at a time; an executor
 * goes back to the pool when its task ends or is cancelled.
 */
public final class ExecutorPool {

	private static final int RUN = 1;
	private static final int EXIT = 0;

	private static ExecutorPool instance = null;

	private final LinkedList idle = new LinkedList();
	private int total = 0;

	public static ExecutorPool getInstance() {
		synchronized (ExecutorPool.class) {
			if (instance == null)
				instance = new ExecutorPool();
		}
		return instance;
	}

	private ExecutorPool() {
	}

	/**
	 * @param timeout how long to wait for an idle executor; the pool grows when none is idle, so it does not
	 *                wait.
	 * @return an idle executor, or a new one.
	 */
	public synchronized Executor getExecutor(long timeout) {
		if (!idle.isEmpty())
			return (Executor) idle.removeFirst();
		// total counts the executors made; it also numbers their threads.
		total++;
		return new PooledExecutor();
	}

	/** @return the number of executors of this pool. */
	public synchronized int total() {
		return total;
	}

	/** @return the number of executors given out and not back yet. */
	public synchronized int active() {
		return total - idle.size();
	}

	/** Ends the idle executors' threads; the busy ones end with their task. */
	public void destroy() {
		synchronized (this) {
			while (!idle.isEmpty())
				((PooledExecutor) idle.removeFirst()).signal.raise(EXIT);
			total = 0;
		}
		synchronized (ExecutorPool.class) {
			if (instance == this)
				instance = null;
		}
	}

	private synchronized void release(PooledExecutor executor) {
		// After destroy, a returning executor ends instead of joining a dropped pool.
		if (instance == this) {
			idle.addLast(executor);
		} else {
			executor.signal.raise(EXIT);
		}
	}

	private final class PooledExecutor implements Executor, Runnable {
		private final Signaler signal = new Signaler();
		private final Thread thread;
		private volatile Task task;
		private volatile boolean running;

		PooledExecutor() {
			// Daemon, so idle executors don't keep the JVM alive. Numbers repeat after destroy
			// resets total.
			thread = new Thread(this, "Executor " + total);
			thread.setDaemon(true);
			// The thread waits for RUN at once, so setTask must come before begin.
			thread.start();
		}

		public void setTask(Task task) {
			this.task = task;
		}

		public void begin() {
			signal.raise(RUN);
		}

		/** Cancels the task: interrupts it when it runs, drops it when it did not begin yet. */
		public void cancel() {
			if (running) {
				// An interrupt only asks; the task must check it to stop.
				thread.interrupt();
			} else {
				task = null;
				release(this);
			}
		}

		public void run() {
			// Anything but RUN ends the thread. That includes TIMEOUT, which waitSignal returns
			// when interrupted.
			while (signal.waitSignal(0) == RUN) {
				running = true;
				try {
					if (task != null)
						task.execute();
				} catch (RuntimeException e) {
					Logger.logE(new WRException(ErrorCodes.JAVA_EXCEPTION, e));
				} finally {
					running = false;
					task = null;
					// Clears an interrupt left by cancel. Otherwise the next wait would return
					// TIMEOUT and end this thread.
					Thread.interrupted();
				}
				// Back to the pool only after task and flags are reset.
				release(this);
			}
		}
	}
}
