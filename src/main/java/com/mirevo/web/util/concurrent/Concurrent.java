/*
 * Admits callers into a bounded set of active holders through a FIFO queue drained by a dedicated
 * daemon thread. A Critical from createCritical queues itself in enter, wakes the daemon and
 * blocks until schedule moves it into the active set; exit removes it and wakes the daemon again
 * so the next queued caller can go in. The queue and active set are shared with the daemon, each
 * guarded by its own monitor.
 */
package com.mirevo.web.util.concurrent;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Controller I/O concurrency
 *
 */
public final class Concurrent {
    public static final int CRITICAL_ENTER = 0x00;

    public static final int CRITICAL_QUEUE = 0x01;
    public static final int CRITICAL_OCCUP = 0x02;

    /**
     * A limit of zero means unlimited. The queue limit is only read by isQueuedFull, not by enter.
     */
    private int queueLimit = 0;
    private int concurLimit = 0;

    private List queue;
    private Set active;

    private Daemon daemon = null;
    private Thread thread = null;

    public Concurrent(int queueLimit, int concurLimit) {
        this.queueLimit = queueLimit;
        this.concurLimit = concurLimit;

        this.queue = new LinkedList();
        this.active = new HashSet();
        this.daemon = new Daemon();

        thread = new Thread(daemon, "Action concurrent controller");
        thread.setPriority(Thread.NORM_PRIORITY + 3);
        thread.setDaemon(true);
        thread.start();

        while (!thread.isAlive()) ;
    }

    public Critical createCritical() {
        return new CriticalImpl();
    }

    public int getQueuedCount() {
        synchronized (queue) {
            return queue.size();
        }
    }

    public int getConcurCount() {
        synchronized (active) {
            return active.size();
        }
    }

    public boolean isConcurFull() {
        if (concurLimit == 0) return false;
        return getConcurCount() >= concurLimit;
    }

    public boolean isQueuedFull() {
        if (queueLimit == 0) return false;
        return getQueuedCount() >= queueLimit;
    }

    /**
     * Detecting the capacity at the current time.
     */
    public int tryPreemptive() {
        // With concurLimit 2 and queueLimit 3, one active gives CRITICAL_ENTER, two active with
        // one queued gives CRITICAL_QUEUE, and two active with three queued gives CRITICAL_OCCUP.
        if (!isConcurFull())
            return Concurrent.CRITICAL_ENTER;

        if (isConcurFull() && !isQueuedFull())
            return Concurrent.CRITICAL_QUEUE;

        return Concurrent.CRITICAL_OCCUP;
    }

    /**
     * Waits for the daemon loop to end, then notifies every caller still queued with admitted left
     * false, so their enter returns false.
     */
    public void destroy() {
        daemon.terminate();
        while (thread.isAlive()) ;

        thread = null;
        active.clear();

        while (getQueuedCount() > 0) {
            Object t = queue.remove(0);
            synchronized (t) {
                t.notify();
            }
        }
    }

    private void put(CriticalImpl critical) {
        synchronized (queue) {
            queue.add(critical);
        }
        daemon.wake();
    }

    private void remove(CriticalImpl critical) {
        synchronized (active) {
            active.remove(critical);
        }
        daemon.wake();
    }

    /**
     * Admits at most one queued caller per wake, and none while the active set is at its limit.
     */
    private void schedule() {
        if (isConcurFull()) return;
        if (getQueuedCount() == 0) return;

        CriticalImpl critical = null;
        synchronized (queue) {
            critical = (CriticalImpl) queue.remove(0);
        }

        synchronized (active) {
            active.add(critical);
        }

        // Setting the flag while still holding the monitor means the waiter cannot resume before
        // admitted is true, even though notify comes first.
        synchronized (critical) {
            critical.notify();
            critical.admitted = true;
        }
    }

    //===============================================================================
    // Nested Classes
    //===============================================================================

    /**
     * Concurrency guard credentials
     */
    public interface Critical {
        int tryPreemptive();

        boolean enter();

        void exit();
    }

    private class CriticalImpl implements Critical {
        boolean admitted = false;

        public int tryPreemptive() {
            return Concurrent.this.tryPreemptive();
        }

        /**
         * Checking admitted under the monitor before waiting covers a schedule that ran right
         * after put, whose notify would otherwise be missed. Returns false when woken without
         * admission, as by destroy or an interrupt.
         */
        public boolean enter() {
            admitted = false;
            Concurrent.this.put(this);

            synchronized (this) {
                if (admitted) return true;
                try {
                    wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            return admitted;
        }

        public void exit() {
            Concurrent.this.remove(this);
        }
    }

    private class Daemon extends LoopedRunnable {
        public void handleWakeEvent() {
            Concurrent.this.schedule();
        }
    }

    /**
     * Code 0 from waitSignal ends the loop and 1 runs handleWakeEvent; these match the values
     * raised by terminate and wake.
     */
    private class LoopedRunnable implements Runnable {
        private Signaler wakeSignal = new Signaler();
        private Signaler handleExitEvent = new Signaler();
        private long handleTimeout = 0;

        public LoopedRunnable() {
            this(0L);
        }

        public LoopedRunnable(long timeout) {
            this.handleTimeout = timeout;
        }

        protected void handleWakeEvent() {
        }

        protected void handleExitEvent() {
        }

        protected void handleTimeout() {
        }

        public final void run() {
            boolean loopFlag = true;

            while (loopFlag) {
                switch (wakeSignal.waitSignal(handleTimeout)) {
                    case 0:
                        loopFlag = false;
                        handleExitEvent();
                        break;
                    case 1:
                        handleWakeEvent();
                        break;
                    case 2:
                        handleTimeout();
                        break;
                }

                Thread.yield();
            }

            handleExitEvent.raise(0);
        }

        public final void wake() {
            wakeSignal.raise(1);
        }

        public final void terminate() {
            wakeSignal.raise(0);
            handleExitEvent.waitSignal(1000L);
        }
    }
}
