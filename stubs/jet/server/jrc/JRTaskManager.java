// Stand-in for the report server's task manager: the connection info provider the host sets (none unless set) and
// the security context of a report run.
package jet.server.jrc;

import jet.server.api.SecurityContext;
import jet.server.intf.engine.ConnectionInfoProvider;

public class JRTaskManager {

	private ConnectionInfoProvider connectionInfoProvider;

	public ConnectionInfoProvider getConnectionInfoProvider() {
		return connectionInfoProvider;
	}

	public void setConnectionInfoProvider(ConnectionInfoProvider provider) {
		this.connectionInfoProvider = provider;
	}

	/** @return the security context of a user running a report (the realm has one kind of user). */
	public SecurityContext getSecurityContext(String realm, String user, String report, int version) {
		return new SecurityContext(user);
	}
}
