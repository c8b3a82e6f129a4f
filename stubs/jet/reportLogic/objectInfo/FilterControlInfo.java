// Stand-in for the report engine's filter control info: the entries (OnScreenFilter.OSFEntry) a filter control
// filters on, its data type and format, and the data containers it applies to (by report id: names).
package jet.reportLogic.objectInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterControlInfo {

	private final List entries;
	private boolean applyToAll;
	private String artificialDataType;
	private String format;
	private final Map applyTo = new HashMap();
	private final Map properties = new HashMap();
	private java.util.Hashtable propMarks = new java.util.Hashtable();

	public FilterControlInfo(List entries) {
		this.entries = entries == null ? new ArrayList() : entries;
	}

	public List getOSFEntryList() {
		return entries;
	}

	public boolean isApplyToAll() {
		return applyToAll;
	}

	public void setApplyToAll(boolean applyToAll) {
		this.applyToAll = applyToAll;
	}

	public String getArtificialDataType() {
		return artificialDataType;
	}

	public void setArtificialDataType(String artificialDataType) {
		this.artificialDataType = artificialDataType;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	/** Sets a property the new control gets (a text as typed, e.g. TitleText). */
	public void setPropertyNormalValue(String name, String value) {
		properties.put(name, value);
	}

	/** Sets a property the new control gets (a value in its stored form, e.g. position). */
	public void setPropertyValue(String name, String value) {
		properties.put(name, value);
	}

	/** @return the property values set for the new control (name -> value). */
	public Map getPropertyValues() {
		return properties;
	}

	/** @return the property values set for the new control, as a table to change and give back (setProperties). */
	public java.util.Hashtable getProperties() {
		return new java.util.Hashtable(properties);
	}

	public void setProperties(java.util.Hashtable props) {
		properties.clear();
		properties.putAll(props);
	}

	/** @return for each property set by another object (a formula or parameter), the kind of that object. */
	public java.util.Hashtable getPropMarks() {
		return propMarks;
	}

	public void setPropMarks(java.util.Hashtable propMarks) {
		this.propMarks = propMarks == null ? new java.util.Hashtable() : propMarks;
	}

	/** Adds the data container names of the report (id) the control applies to. */
	public void appendApplyTo(String reportId, List instNames) {
		List list = (List) applyTo.get(reportId);
		if (list == null)
			applyTo.put(reportId, list = new ArrayList());
		for (Object name : instNames)
			if (!list.contains(name))
				list.add(name);
	}

	/** @return the names of the data containers of the report (id) the control applies to (empty for none). */
	public List getApplyToInstNames(String reportId) {
		List list = (List) applyTo.get(reportId);
		return list == null ? new ArrayList() : list;
	}
}
