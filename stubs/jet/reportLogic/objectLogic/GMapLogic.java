// Stand-in for the report engine's map logic: the info (properties, group markers) of a map.
package jet.reportLogic.objectLogic;

import jet.report.gmap.JetRptGMap;
import jet.reportLogic.objectInfo.GMapInfo;

public class GMapLogic extends DataContainerLogic {

	public GMapInfo getGMapInfo(JetRptGMap map) {
		return new GMapInfo(map);
	}
}
