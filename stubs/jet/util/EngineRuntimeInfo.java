// Stand-in for the report engine's run time settings factory: the default settings (normal precision, the
// report's own styles).
package jet.util;

public class EngineRuntimeInfo {
	public static RuntimeInfo createDefaultRuntimeInfo() {
		return new RuntimeInfo();
	}
}
