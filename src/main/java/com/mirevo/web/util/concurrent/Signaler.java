package com.mirevo.web.util.concurrent;

/**
 * A signal one thread raises and another waits for: the waiter gets the value raised, or
 * <code>TIMEOUT</code> when none came in time.
 */
public final class Signaler {

	public static final int TIMEOUT = 2;

	/**
	 * One flag: a second raise before anyone waits overwrites the first value.
	 */
	private boolean raised = false;
	private int signal;

	/** Raises a signal; a waiter gets it, or the next to wait when none waits now. */
	public synchronized void raise(int signal) {
		this.signal = signal;
		this.raised = true;
		notifyAll();
	}

	/**
	 * Waits for a signal.
	 *
	 * @param timeout milliseconds to wait at most; 0 waits until a signal comes.
	 * @return the signal raised, or TIMEOUT.
	 */
	public synchronized int waitSignal(long timeout) {
		long end = System.currentTimeMillis() + timeout;
		// A loop, because wait can return early and another waiter may take the signal first.
		while (!raised) {
			long left = end - System.currentTimeMillis();
			if (timeout > 0 && left <= 0)
				return TIMEOUT;
			try {
				wait(timeout > 0 ? left : 0);
			} catch (InterruptedException e) {
				// The interrupt flag is kept for the caller, who sees TIMEOUT.
				Thread.currentThread().interrupt();
				return TIMEOUT;
			}
		}
		// Taking the signal resets the flag, so each raise is returned by one waitSignal only.
		raised = false;
		return signal;
	}
}
