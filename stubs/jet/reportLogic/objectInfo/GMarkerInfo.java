// Stand-in for the report engine's map marker info: a map's group marker (a group panel of the map): the column it
// groups by (and business view column), its properties, and the marker nested in it.
package jet.reportLogic.objectInfo;

import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.report.JetRptGroupPanel;

public class GMarkerInfo {

	private final JetRptGroupPanel marker;
	/** For a marker still to be made: the column it groups by (and business view column), its properties
	 *  (name -> {value, Boolean formula}) and the marker nested in it. */
	private String groupBy, blGroupBy;
	private final java.util.Map props = new java.util.LinkedHashMap();
	private GMarkerInfo sub;

	public GMarkerInfo(JetRptGroupPanel marker) {
		this.marker = marker;
	}

	/** A marker still to be made, grouping by the business view column blGroupBy (query column groupBy). */
	public GMarkerInfo(String blGroupBy, String groupBy) {
		this.marker = null;
		this.blGroupBy = blGroupBy;
		this.groupBy = groupBy;
	}

	public void setPropertyNormalValue(String name, String value) {
		props.put(name, new Object[] { value, Boolean.FALSE });
	}

	/** @param formula whether the value is a formula; @param type the kind of object it comes from */
	public void setPropertyValue(String name, String value, boolean formula, int type) {
		props.put(name, new Object[] { value, Boolean.valueOf(formula) });
	}

	/** @return the names of the properties set for the marker still to be made. */
	public java.util.Set getPropertyNames() {
		return props.keySet();
	}

	public void setSubGMarkerInfo(GMarkerInfo sub) {
		this.sub = sub;
	}

	/** @return the value of the object's property as a string and whether it is a formula (bound to another object). */
	static Object[] fullValue(JetObject object, String name) {
		JetProperty p = object.nameToProperty(name);
		Object v = p == null ? null : p.getObject();
		return new Object[] { v == null ? null : v.toString(), Boolean.valueOf(p != null && p.isChangeByOther()) };
	}

	public Object[] getPropertyFullValue(String name) {
		if (marker == null) {
			Object[] v = (Object[]) props.get(name);
			return v != null ? v : new Object[] { null, Boolean.FALSE };
		}
		return fullValue(marker, name);
	}

	public String getGroupBy() {
		if (marker == null)
			return groupBy != null ? groupBy : blGroupBy;
		return marker.groupBy.get() != null ? marker.groupBy.get() : marker.getPropString("GroupBy");
	}

	public String getBLGroupBy() {
		if (marker == null)
			return blGroupBy != null ? blGroupBy : groupBy;
		String bl = marker.getPropString("BLGroupBy");
		return bl != null ? bl : getGroupBy();
	}

	/** @return the info of the first group marker inside this one, or null. */
	public GMarkerInfo getSubGMarkerInfo() {
		if (marker == null)
			return sub;
		Vector subs = marker.childrenOfType(JetRptGroupPanel.class);
		return subs.isEmpty() ? null : new GMarkerInfo((JetRptGroupPanel) subs.get(0));
	}
}
