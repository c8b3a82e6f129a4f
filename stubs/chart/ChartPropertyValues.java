// Stand-in for the chart engine's property values: chart type names and their int codes.
package chart;

public class ChartPropertyValues {
	/** The primary chart types; a code is effect * 100 + the type's index here. */
	public static final String[] PRIMARY_TYPES = { "bar", "line", "area", "stackedBar", "pie", "scatter", "radar",
			"bubble", "stackedArea", "stackedLine", "percentBar" };
	/** The effects a type name may end with ("bar3d" is "bar" with effect 1). */
	public static final String[] EFFECTS = { "", "3d" };

	/** @return the code of a type name, -1 for an unknown one. */
	public static int mapTypeFromStrToInt(String name) {
		if (name == null)
			return -1;
		for (int e = EFFECTS.length - 1; e >= 0; e--) {
			if (!name.endsWith(EFFECTS[e]))
				continue;
			String prim = name.substring(0, name.length() - EFFECTS[e].length());
			for (int p = 0; p < PRIMARY_TYPES.length; p++) {
				if (PRIMARY_TYPES[p].equals(prim))
					return e * 100 + p;
			}
		}
		return -1;
	}
}
