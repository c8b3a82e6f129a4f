// Stand-in for the report engine's table detail info: the fields (DisplayFieldInfo) of a detail row and whether the
// row is hidden.
package jet.reportLogic.objectInfo;

import java.util.Vector;

public class DetailInfo {

	private final Vector displayInfos;
	private final boolean invisible;
	private final boolean suppressed;
	private final boolean pageBreak;

	public DetailInfo(Vector displayInfos, boolean invisible, boolean suppressed, boolean pageBreak) {
		this.displayInfos = displayInfos == null ? new Vector() : displayInfos;
		this.invisible = invisible;
		this.suppressed = suppressed;
		this.pageBreak = pageBreak;
	}

	private final java.util.Hashtable properties = new java.util.Hashtable();

	public void addDisplayInfo(DisplayFieldInfo info) {
		displayInfos.add(info);
	}

	public void setProperty(String name, String value) {
		properties.put(name, value);
	}

	public java.util.Hashtable getProperties() {
		return properties;
	}

	public Vector getDisplayInfos() {
		return displayInfos;
	}

	public boolean isInvisible() {
		return invisible;
	}

	public boolean isSuppressed() {
		return suppressed;
	}

	public boolean isPageBreak() {
		return pageBreak;
	}
}
