// Stand-in for the report engine's map info: a map's properties ("MapType", "GeographicData" ...) and its first
// group marker.
package jet.reportLogic.objectInfo;

import java.util.Vector;

import jet.report.JetRptGroupPanel;
import jet.report.gmap.JetRptGMap;

public class GMapInfo {

	private final JetRptGMap map;

	public GMapInfo(JetRptGMap map) {
		this.map = map;
	}

	/** @return {value as a string, Boolean: whether it is a formula}. */
	public Object[] getPropertyFullValue(String name) {
		return GMarkerInfo.fullValue(map, name);
	}

	/** @return the info of the map's first group marker, or null. */
	public GMarkerInfo getGMarkerInfo() {
		Vector markers = map.childrenOfType(JetRptGroupPanel.class);
		return markers.isEmpty() ? null : new GMarkerInfo((JetRptGroupPanel) markers.get(0));
	}
}
