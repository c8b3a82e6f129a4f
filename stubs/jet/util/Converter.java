// Stand-in for the report engine's encoding converter: the code of an unknown encoding (no conversion).
package jet.util;

public class Converter {

	/** The encoding code meaning "unknown": no conversion is done. */
	public static final int UNKNOWN = -1;
}
