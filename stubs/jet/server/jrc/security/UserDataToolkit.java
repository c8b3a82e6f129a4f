// Stand-in for the report server's user data tools: the record security data (none: the report home defines no
// security identifiers) and the manager that copies a user's ad hoc resources.
package jet.server.jrc.security;

import jet.cs.jacl.SecurityData;
import jet.server.intf.resource.AdhocResourceManager;
import jet.server.api.http.HttpRptServer;
import jet.server.jrserver.JRRptServer;

public class UserDataToolkit {

	public static SecurityData getSecurityData() {
		return new SecurityData();
	}

	public static AdhocResourceManager getAdhocResourceManager(JRRptServer server) {
		return new AdhocResourceManager(server.getHomePath());
	}

	/** @return the manager of the users' uploaded resources in the server's report home. */
	public static AdhocResourceManager getAdhocResourceManager(HttpRptServer server) {
		return new AdhocResourceManager(server.getServerEnv().getHomePath());
	}
}
