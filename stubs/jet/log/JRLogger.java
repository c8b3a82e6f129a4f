// Stand-in for the report engine's logger of a client: the debug level it logs at (1 most, 4 errors only).
package jet.log;

public class JRLogger {

	private static int debugLevel = 4;

	public static void setDebugLevel(int level) {
		debugLevel = level;
	}

	public static int getDebugLevel() {
		return debugLevel;
	}
}
