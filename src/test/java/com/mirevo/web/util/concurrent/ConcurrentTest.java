/*
 * Checks TaskManager, ExecutorPool, Signaler, Concurrent and ReadWriteLock directly, without the
 * report home. The task manager and executor pool are singletons from getInstance, and tests
 * destroy them when done; the first test shows getInstance then hands out a new manager. Threads
 * are coordinated through latches and a blocking queue with five second timeouts, so a task that
 * never runs fails the test instead of hanging it.
 */
package com.mirevo.web.util.concurrent;

import static org.junit.Assert.*;

import com.mirevo.web.util.ID;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** The task manager, the executor pool, the signaler and the read write locks on their rules. */
public class ConcurrentTest {

	@Test
	public void taskManagerRunsATaskAgainAndTellsItsListenerUntilCancelled() throws Exception {
		TaskManager tm = TaskManager.getInstance();
		// The listener runs on the manager's thread; events pass to the test thread through this
		// queue.
		final BlockingQueue events = new LinkedBlockingQueue();
		GeneralTask task = new GeneralTask(new ID("daemon"));
		task.setTaskListener(new TaskListener() {
			public void handleTaskEvent(TaskEvent event) {
				events.add(event);
			}
		});
		// Scheduled with an argument of 10, the task is run again and again until cancelled.
		tm.addTask(task, 10);
		assertEquals(1, tm.size());
		assertSame(task, tm.get(task.getID()));

		// Two finished events in a row show the task ran at least twice.
		for (int i = 0; i < 2; i++) {
			TaskEvent event = (TaskEvent) events.poll(5, TimeUnit.SECONDS);
			assertNotNull("the listener was not told", event);
			assertEquals(task.getID(), event.getTaskID());
			assertEquals(TaskEvent.TASK_FINISHED, event.getEventType());
		}

		tm.cancelTask(task.getID());
		assertEquals(0, tm.size());
		assertNull(tm.get(task.getID()));
		// Wait, drop events queued before the cancel took hold, then wait again: any event found
		// after that came from a run after the cancel.
		Thread.sleep(50);
		events.clear();
		Thread.sleep(50);
		assertTrue(events.isEmpty());
		tm.destroy();
		// Destroying the manager clears the singleton, so the next getInstance builds a new one.
		assertNotSame(tm, TaskManager.getInstance());
	}

	@Test
	public void aFailingTaskLeavesTheTaskManagerRunningTheOthers() throws Exception {
		TaskManager tm = TaskManager.getInstance();
		final CountDownLatch failed = new CountDownLatch(1), ran = new CountDownLatch(2);
		try {
			tm.addTask(new GeneralTask(new ID("failing")) {
				public void execute() {
					failed.countDown();
					throw new IllegalStateException("fails");
				}
			}, 10);
			// The failing task has run once before the second task is added.
			assertTrue(failed.await(5, TimeUnit.SECONDS));
			tm.addTask(new GeneralTask(new ID("next")) {
				public void execute() {
					ran.countDown();
				}
			}, 10);
			// The second task must run twice, so the manager kept scheduling after the exception.
			assertTrue(ran.await(5, TimeUnit.SECONDS));
		} finally {
			tm.destroy();
		}
	}

	@Test
	public void executorRunsItsTaskAndGoesBackToThePool() throws Exception {
		ExecutorPool pool = ExecutorPool.getInstance();
		final CountDownLatch ran = new CountDownLatch(1);
		final CountDownLatch release = new CountDownLatch(1);
		// The first executor's task holds it busy on the release latch once it has begun.
		Executor first = pool.getExecutor(-1L);
		first.setTask(new GeneralTask(new ID("t1")) {
			public void execute() {
				ran.countDown();
				try {
					release.await();
				} catch (InterruptedException e) {
				}
			}
		});
		first.begin();
		assertTrue(ran.await(5, TimeUnit.SECONDS));

		// the first is busy: a second one is made
		Executor second = pool.getExecutor(-1L);
		assertNotSame(first, second);
		// Both executors exist and both are counted active.
		assertEquals(2, pool.total());
		assertEquals(2, pool.active());

		second.cancel(); // not begun: back to the pool at once
		release.countDown();
		long end = System.currentTimeMillis() + 5000;
		// Waits up to five seconds for the first executor to finish after release and return to
		// the pool.
		while (pool.active() > 0 && System.currentTimeMillis() < end)
			Thread.sleep(10);
		assertEquals(0, pool.active());
		assertEquals(2, pool.total());
		Executor again = pool.getExecutor(-1L);
		// The next executor is taken from the two in the pool, not newly made.
		assertTrue(again == first || again == second);
		pool.destroy();
	}

	@Test
	public void cancelInterruptsARunningTask() throws Exception {
		ExecutorPool pool = ExecutorPool.getInstance();
		final CountDownLatch started = new CountDownLatch(1);
		final CountDownLatch interrupted = new CountDownLatch(1);
		Executor ex = pool.getExecutor(-1L);
		ex.setTask(new GeneralTask(new ID("long")) {
			public void execute() {
				started.countDown();
				try {
					Thread.sleep(10000);
				} catch (InterruptedException e) {
					interrupted.countDown();
				}
			}
		});
		ex.begin();
		assertTrue(started.await(5, TimeUnit.SECONDS));
		// Cancelling a running executor interrupts its thread, so the ten second sleep ends at
		// once.
		ex.cancel();
		assertTrue(interrupted.await(5, TimeUnit.SECONDS));
		pool.destroy();
	}

	@Test
	public void signalerGivesTheRaisedSignalOrTimesOut() {
		Signaler s = new Signaler();
		// Nothing raised yet, so the wait ends with TIMEOUT after 20.
		assertEquals(Signaler.TIMEOUT, s.waitSignal(20));
		s.raise(1);
		assertEquals(1, s.waitSignal(20));
		assertEquals(Signaler.TIMEOUT, s.waitSignal(20)); // a signal is taken once
	}

	@Test
	public void concurrentAdmitsUpToItsLimitThenQueues() {
		// With the arguments 1, 1, tryPreemptive says enter until one critical is inside, and
		// queue after that.
		Concurrent c = new Concurrent(1, 1);
		Concurrent.Critical first = c.createCritical();
		assertEquals(Concurrent.CRITICAL_ENTER, first.tryPreemptive());
		assertTrue(first.enter());
		assertEquals(Concurrent.CRITICAL_QUEUE, first.tryPreemptive());
		first.exit();
		c.destroy();
	}

	@Test
	public void aNamedReadWriteLockCountsItsUsersAcrossThreads() throws Exception {
		Thread[] threads = new Thread[8];
		for (int t = 0; t < threads.length; t++) {
			// Even threads take write locks, odd ones read locks, 20000 times each.
			final boolean write = t % 2 == 0;
			threads[t] = new Thread() {
				public void run() {
					for (int i = 0; i < 20000; i++) {
						// The lock is looked up by name on every pass, so the name's user count
						// rises and falls with each fetch and unlock.
						ReadWriteLock lock = ReadWriteLock.getReadWriteLock("shared");
						if (write)
							lock.tryLockForWriting();
						else
							lock.tryLockForReading();
						lock.unlock();
					}
				}
			};
			threads[t].start();
		}
		// Every thread is joined before the count is read, so no fetch is still pending.
		for (Thread t : threads)
			t.join();
		// all unlocked: the name's lock was dropped, the one fetched now has one user
		assertTrue(ReadWriteLock.getReadWriteLock("shared").toString().contains("ref_count:1,"));
	}
}
