// Stand-in for the report server's settings, read from the report home's server.properties (the server loads
// them): "security" (users have their own folders, default true), "engine.singleThread" (default false).
package jet.server;

import java.util.Properties;

public class ServerEnv {

	private static Properties settings = new Properties();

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
