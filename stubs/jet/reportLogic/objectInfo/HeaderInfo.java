// Stand-in for the report engine's table header info: the fields (DisplayFieldInfo) of a header row.
package jet.reportLogic.objectInfo;

import java.util.Vector;

public class HeaderInfo {

	private final Vector displayInfos;

	public HeaderInfo(Vector displayInfos) {
		this.displayInfos = displayInfos == null ? new Vector() : displayInfos;
	}

	public Vector getDisplayInfos() {
		return displayInfos;
	}

	public void addDisplayInfo(DisplayFieldInfo info) {
		displayInfos.add(info);
	}
}
