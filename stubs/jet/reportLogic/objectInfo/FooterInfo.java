// Stand-in for the report engine's table footer info: the fields (DisplayFieldInfo) of a footer row.
package jet.reportLogic.objectInfo;

import java.util.Vector;

public class FooterInfo {

	private final Vector displayInfos;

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
