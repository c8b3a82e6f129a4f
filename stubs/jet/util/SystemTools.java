// Stand-in for the report engine's system tools: the machine's processors.
package jet.util;

public class SystemTools {

	public static int getCPUs() {
		return Runtime.getRuntime().availableProcessors();
	}
}
