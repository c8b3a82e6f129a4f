package com.mirevo.web.util.concurrent;

import com.mirevo.web.util.ID;
import com.mirevo.web.util.Tools;

import java.util.HashMap;

/**
 * Read and write locks, the read lock can be shared between multiple threads and
 * the write lock is not shared between multiple threads.
 */
public final class ReadWriteLock {
    private ID id;

    private Object monitor;
    private int refCount;

    private boolean writing = false;
    private int readers = 0;
    private int writersWaiting = 0;

    /**
     * Constructor.
     *
     * @param id Identification of read and write lock.
     */
    private ReadWriteLock(ID id) {
        this.id = id;
        this.monitor = new Object();
        this.refCount = 0;
    }

    /**
     * To be locked for reading.
     */
    public void tryLockForReading() {
        synchronized (monitor) {
            while (writing || writersWaiting != 0) {
                try {
                    monitor.wait();
                } catch (InterruptedException e) {

                }
            }

            readers++;
        }
    }

    /**
     * To be locked for writing.
     */
    public void tryLockForWriting() {
        synchronized (monitor) {
            writersWaiting++;

            while (writing || readers != 0) {
                try {
                    monitor.wait();
                } catch (InterruptedException e) {

                }
            }

            writersWaiting--;
            writing = true;
        }
    }

    /**
     * Unlock
     */
    public void unlock() {
        synchronized (monitor) {
            if (writing) {
                writing = false;
            } else if (readers > 0) {
                readers--;
            }

            monitor.notifyAll();
            synchronized (locks) {
                if (--refCount == 0) {
                    if (((ReadWriteLock) ReadWriteLock.locks.get(id)).refCount == 0)
                        locks.remove(id);
                }
            }

        }
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        ID id;
        int wr, ww, rc, tl;

        tl = totalLocks();

        synchronized (monitor) {
            id = this.id;
            wr = readers;
            ww = writersWaiting;
            rc = refCount;
            tl = totalLocks();
        }

        sb.append("{lock:").append(id);
        sb.append(", wait_read:").append(wr);
        sb.append(", wait_write:").append(ww);
        sb.append(", ref_count:").append(rc);
        sb.append(", total_locks:").append(tl);
        sb.append("}");
        return sb.toString();
    }

    private int totalLocks() {
        synchronized (locks) {
            return locks.size();
        }
    }

    public int hashCode() {
        return id.hashCode();
    }

    ////Static Members ///////////////////////////////////////////////////////////

    private static HashMap locks = new HashMap();

    /**
     * Get read write lock.
     *
     * @param name for locks' names
     */
    public static ReadWriteLock getReadWriteLock(String name) {
        ReadWriteLock lock;
        ID id = Tools.getUniqueID(new String[]{name});

        synchronized (locks) {
            lock = (ReadWriteLock) locks.get(id);

            if (lock == null) {
                lock = new ReadWriteLock(id);
                locks.put(id, lock);
            }
            lock.refCount++;
        }
        return lock;
    }

    /**
     * Read write lock (after acquiring the lock, the thread using this lock must release it as soon as possible)
     */
    public static ReadWriteLock getReadWriteLock() {
        return new ReadWriteLock(Tools.getUniqueID());
    }
}
