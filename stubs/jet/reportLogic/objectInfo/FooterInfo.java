// Stand-in for the report engine's table footer info: the fields (DisplayFieldInfo) of a footer row.
package jet.reportLogic.objectInfo;

import java.util.Vector;

public class FooterInfo {

	private final Vector displayInfos;

	private final java.util.Hashtable properties = new java.util.Hashtable();

	/** @param x the row's position (engine units), y too: kept as props "X", "Y" */
	public FooterInfo(Vector displayInfos, int x, int y) {
		this(displayInfos);
		properties.put("X", Integer.toString(x));
		properties.put("Y", Integer.toString(y));
	}

	public void setProperty(String name, String value) {
		properties.put(name, value);
	}

	public java.util.Hashtable getProperties() {
		return properties;
	}

	public FooterInfo(Vector displayInfos) {
		this.displayInfos = displayInfos == null ? new Vector() : displayInfos;
	}

	public Vector getDisplayInfos() {
		return displayInfos;
	}

	public void addDisplayInfo(DisplayFieldInfo info) {
		displayInfos.add(info);
	}
}
