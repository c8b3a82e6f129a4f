// Stand-in for the report engine's map info: a map's properties ("MapType", "GeographicData" ...) and its first
// group marker.
package jet.reportLogic.objectInfo;

import java.util.Vector;

import jet.report.JetRptGroupPanel;
import jet.report.gmap.JetRptGMap;

public class GMapInfo {

	private final JetRptGMap map;
	/** For a map still to be made: its properties (name -> {value, Boolean formula}), data set and root marker. */
	private final java.util.Map props = new java.util.LinkedHashMap();
	private boolean usedDataSet;
	private jet.reportset.JetRptDataSet dataSet;
	private GMarkerInfo marker;

	public GMapInfo(JetRptGMap map) {
		this.map = map;
	}

	/** A map still to be made; usedDataSet: whether it takes its container's data set rather than its own. */
	public GMapInfo(boolean usedDataSet, jet.reportset.JetRptDataSet dataSet) {
		this.map = null;
		this.usedDataSet = usedDataSet;
		this.dataSet = dataSet;
	}

	public void setUsedDataSet(boolean usedDataSet, jet.reportset.JetRptDataSet dataSet) {
		this.usedDataSet = usedDataSet;
		this.dataSet = dataSet;
	}

	public boolean isUsedDataSet() {
		return usedDataSet;
	}

	public jet.reportset.JetRptDataSet getDataSet() {
		return dataSet;
	}

	public void setPropertyNormalValue(String name, String value) {
		props.put(name, new Object[] { value, Boolean.FALSE });
	}

	/** @return the names of the properties set for the map still to be made. */
	public java.util.Set getPropertyNames() {
		return props.keySet();
	}

	public void setGMarkerInfo(GMarkerInfo marker) {
		this.marker = marker;
	}

	/** @return {value as a string, Boolean: whether it is a formula}. */
	public Object[] getPropertyFullValue(String name) {
		if (map == null) {
			Object[] v = (Object[]) props.get(name);
			return v != null ? v : new Object[] { null, Boolean.FALSE };
		}
		return GMarkerInfo.fullValue(map, name);
	}

	/** @return the info of the map's first group marker, or null. */
	public GMarkerInfo getGMarkerInfo() {
		if (map == null)
			return marker;
		Vector markers = map.childrenOfType(JetRptGroupPanel.class);
		return markers.isEmpty() ? null : new GMarkerInfo((JetRptGroupPanel) markers.get(0));
	}
}
