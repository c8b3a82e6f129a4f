// Stand-in for the report server's configuration service.
package jet.server.api.admin.cfg;

public class ConfigService {

	private final ConfigurationPrecisionMapping precision = new ConfigurationPrecisionMapping();

	public ConfigurationPrecisionMapping getConfigurationPrecisionMapping() {
		return precision;
	}

	public ConfigurationAdhocUpload getConfigurationAdhocUpload() {
		return new ConfigurationAdhocUpload();
	}
}
