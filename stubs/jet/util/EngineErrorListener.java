// Stand-in for the report engine's error listener: told of the errors of a report run.
package jet.util;

public interface EngineErrorListener {
	/** An error of the given type (or -1) with its message. */
	void noteError(Thread thread, Throwable t, int type, String message);

	/** Passes the noted errors on to another listener. */
	void notifyReceiver(EngineErrorListener receiver);

	/** An uncaught error of a run's thread. */
	void ThreadException(Thread thread, Throwable t);
}
