// Stand-in for a user's session on the report server: when it expires it tells its expiry listeners.
package jet.server.api;

import java.util.ArrayList;
import java.util.List;

public class UserSession {

	private final String userName;

	private final List<ExpiryListener> listeners = new ArrayList<>();

	public UserSession(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		return userName;
	}

	public synchronized void addExpiryListener(ExpiryListener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public synchronized void removeExpiryListener(ExpiryListener listener) {
		listeners.remove(listener);
	}

	/** Ends the session: each listener (at the time of the call) is told. */
	public void expire() {
		List<ExpiryListener> told;
		synchronized (this) {
			told = new ArrayList<>(listeners);
		}
		for (ExpiryListener listener : told)
			listener.expire(this);
	}
}
