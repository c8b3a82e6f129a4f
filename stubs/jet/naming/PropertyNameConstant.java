// Stand-in for the report engine's property names by id: 800 Format, 979 HorizontalAlignment, 1760
// VerticalAlignment.
package jet.naming;

import java.util.HashMap;
import java.util.Map;

public class PropertyNameConstant {

	private static final Map NAMES = new HashMap();

	static {
		NAMES.put(Integer.valueOf(800), "Format");
		NAMES.put(Integer.valueOf(979), "HorizontalAlignment");
		NAMES.put(Integer.valueOf(1760), "VerticalAlignment");
	}

	/** @return the name of the property of this id, or null when the id names none. */
	public static String getNameByID(int id) {
		return (String) NAMES.get(Integer.valueOf(id));
	}
}
