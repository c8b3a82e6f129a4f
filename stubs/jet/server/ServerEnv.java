// Stand-in for the report server's settings, read from the report home's server.properties (the server loads
// them), and a server's report home: "security" (users have their own folders, default true), "engine.singleThread" (default false).
package jet.server;

import java.util.Properties;

public class ServerEnv {

	private static Properties settings = new Properties();

	/** The report home of a server, ending with a separator. */
	private final String homePath;

	public ServerEnv(String homePath) {
		this.homePath = homePath.endsWith(java.io.File.separator) ? homePath : homePath + java.io.File.separator;
	}

	public String getHomePath() {
		return homePath;
	}

	public static void setSettings(Properties props) {
		settings = props;
	}

	public static String get(String key, String def) {
		return settings.getProperty(key, def);
	}

	public static boolean needSecurity() {
		return Boolean.parseBoolean(get("security", "true"));
	}

	public static boolean getEngineSingleThread() {
		return Boolean.parseBoolean(get("engine.singleThread", "false"));
	}
}
