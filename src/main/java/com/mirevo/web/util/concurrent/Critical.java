package com.mirevo.web.util.concurrent;

import java.util.concurrent.Semaphore;

/**
 * Thread scope recursive reentrant controllable lock<br/>
 * This is a new method of functional reentrant lock<br/>
 * 可控线程范围的递归可重入锁<br/>
 * 新的功能可重入锁方法<br/>
 * <p/>
 * 示例：<br/>
 * Critical critical = new Critical();<br/>
 * fun1() {<br/>
 * 	 critical.enter();<br/>
 * 	 fun2();<br/>
 * 	 ...<br/>
 * 	 critical.exit();<br/>
 * }	<br/>
 * fun2() {<br/>
 * 	critical.enter();<br/>
 * 	...<br/>
 * 	critical.exit();<br/>
 * }<br/>
 * <p/>
 *
 */

public final class Critical {
    private Semaphore semaphore;
    /**
     * A per-thread hold count lets the owning thread enter again without taking the semaphore a
     * second time.
     */
    private final ThreadLocal holdCount = new ThreadLocal();

    public Critical() {
        semaphore = new Semaphore(1);
    }

    /**
     * Enter the critical
     * 临界进入
     */
    public void enter() {
        Integer c = (Integer) holdCount.get();
        if (c == null) c = 0;
        // Only the outermost enter takes the single permit, and other threads block here until it
        // is released.
        if (c == 0) semaphore.acquireUninterruptibly();

        holdCount.set(++c);
    }

    /**
     * Leaving the critical
     * 临界退出
     */
    public void exit() {
        int c = (Integer) holdCount.get();
        if (c > 0) holdCount.set(--c);
        // The permit is released when the count reaches zero.
        if (c == 0) semaphore.release();
    }
}
