// Stand-in for the report engine's map marker info: a map's group marker (a group panel of the map): the column it
// groups by (and business view column), its properties, and the marker nested in it.
package jet.reportLogic.objectInfo;

import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.report.JetRptGroupPanel;

public class GMarkerInfo {

	private final JetRptGroupPanel marker;

	public GMarkerInfo(JetRptGroupPanel marker) {
		this.marker = marker;
	}

	/** @return the value of the object's property as a string and whether it is a formula (bound to another object). */
	static Object[] fullValue(JetObject object, String name) {
		JetProperty p = object.nameToProperty(name);
		Object v = p == null ? null : p.getObject();
		return new Object[] { v == null ? null : v.toString(), Boolean.valueOf(p != null && p.isChangeByOther()) };
	}

	public Object[] getPropertyFullValue(String name) {
		return fullValue(marker, name);
	}

	public String getGroupBy() {
		return marker.groupBy.get() != null ? marker.groupBy.get() : marker.getPropString("GroupBy");
	}

	public String getBLGroupBy() {
		String bl = marker.getPropString("BLGroupBy");
		return bl != null ? bl : getGroupBy();
	}

	/** @return the info of the first group marker inside this one, or null. */
	public GMarkerInfo getSubGMarkerInfo() {
		Vector subs = marker.childrenOfType(JetRptGroupPanel.class);
		return subs.isEmpty() ? null : new GMarkerInfo((JetRptGroupPanel) subs.get(0));
	}
}
