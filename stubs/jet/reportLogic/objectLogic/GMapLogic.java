// Stand-in for the report engine's map logic: the info (properties, group markers) of a map, and a new map from it.
package jet.reportLogic.objectLogic;

import jet.report.JetRptGroupPanel;
import jet.report.gmap.JetRptGMap;
import jet.reportLogic.objectInfo.GMapInfo;
import jet.reportLogic.objectInfo.GMarkerInfo;

public class GMapLogic extends DataContainerLogic {

	public GMapInfo getGMapInfo(JetRptGMap map) {
		return new GMapInfo(map);
	}

	/**
	 * @return a new map (not in a report yet) with the info's properties, its own data set unless it uses its
	 *         container's, and a group panel for each group marker (grouping by the marker's column, inner ones inside)
	 */
	public JetRptGMap createGMap(GMapInfo info) {
		JetRptGMap map = new JetRptGMap("Map1");
		if (!info.isUsedDataSet() && info.getDataSet() != null)
			map.setDataSetName(info.getDataSet().getInstName());
		for (Object name : info.getPropertyNames())
			map.setProperty((String) name, info.getPropertyFullValue((String) name)[0]);
		jet.controls.JetObject parent = map;
		for (GMarkerInfo m = info.getGMarkerInfo(); m != null; m = m.getSubGMarkerInfo()) {
			JetRptGroupPanel marker = new JetRptGroupPanel(jet.reportLogic.builder.ObjectKit.uniqueName(map, "Marker"));
			marker.groupBy.set(m.getGroupBy());
			if (m.getBLGroupBy() != null)
				marker.setProperty("BLGroupBy", m.getBLGroupBy());
			for (Object name : m.getPropertyNames())
				marker.setProperty((String) name, m.getPropertyFullValue((String) name)[0]);
			parent.add(marker);
			parent = marker;
		}
		return map;
	}
}
