// Stand-in for the report server as the web tier's servlets see it: its services, administration and environment.
package jet.server.api.http;

import jet.server.ServerEnv;
import jet.server.api.admin.AdminService;
import jet.server.service.ServiceManager;

public interface HttpRptServer {

	public ServiceManager getServiceManager();

	public AdminService getAdminService();

	/** @return the server's environment (its report home). */
	public ServerEnv getServerEnv();
}
