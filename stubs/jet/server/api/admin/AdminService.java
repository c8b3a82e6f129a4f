// Stand-in for the report server's administration service.
package jet.server.api.admin;

import jet.server.api.admin.cfg.ConfigService;

public class AdminService {

	private final ConfigService configService = new ConfigService();

	public ConfigService getConfigService() {
		return configService;
	}
}
