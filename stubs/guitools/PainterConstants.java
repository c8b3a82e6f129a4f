// Stand-in for the report engine's painting constants.
package guitools;

public class PainterConstants {

	/** The width of an object's shadow, in pixels. */
	public static final int DEFAULT_SHADOW_WIDTH = 4;
}
