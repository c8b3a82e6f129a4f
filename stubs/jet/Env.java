// Stand-in for the report engine's global settings: the flags the engine reads, from system properties.
package jet;

public class Env {

	/** Whether a query with a time or row limit shows its data manager record (system property "jet.alwaysShowDMRecord"). */
	public static boolean alwaysShowDMRecord = Boolean.getBoolean("jet.alwaysShowDMRecord");
}
