// Stand-in for the report engine's global settings: the flags the engine reads, from system properties, and the
// folders the host sets.
package jet;

public class Env {

	/** Whether a query with a time or row limit shows its data manager record (system property "jet.alwaysShowDMRecord"). */
	public static boolean alwaysShowDMRecord = Boolean.getBoolean("jet.alwaysShowDMRecord");

	/** The folder of the geo dictionaries (gisinfo/ of the report home), with its last separator; the host sets it. */
	public static String gisinfoPath = "";
}
