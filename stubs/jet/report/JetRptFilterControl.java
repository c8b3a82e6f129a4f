// Stand-in for the report engine's filter control: an on-screen filter whose entries are its OSFEntry children,
// with the values selected now (prop "CurrentSelects"); built-in ones (prop "BuildIn") belong to the viewer.
package jet.report;

import java.util.Vector;

import jet.controls.JetVector;

public class JetRptFilterControl extends JetRptObject implements OnScreenFilter {

	public JetVector currentSelects = new JetVector("CurrentSelects", null);
	public jet.controls.JetFormat format = new jet.controls.JetFormat("Format", null);
	/** The type of the values (String, Integer, Number, Date, Time, DateTime, Boolean). */
	public jet.controls.JetString artificialDataType = new jet.controls.JetString("ArtificialDataType", "String");
	/** The containers the filter applies to (instance names; when not to all of the report). */
	public JetVector applyTo = new JetVector("ApplyTo", null);
	public JetVector customValues = new JetVector("CustomValues", null);

	public JetRptFilterControl(String instName) {
		this(instName, 0);
	}

	public JetRptFilterControl(String instName, int objectType) {
		super(instName, objectType);
	}

	public java.util.List getFilterEntries() {
		return childrenOfType(OnScreenFilter.OSFEntry.class);
	}

	/** @return the values selected now, or null when none are. */
	public String[] getCurrentSelects() {
		return currentSelects.size() == 0 ? null : currentSelects.toStringArray();
	}

	public void setCurrentSelects(String[] values) {
		Vector v = new Vector();
		if (values != null)
			for (String s : values)
				v.add(s);
		currentSelects.set(v);
	}

	public jet.controls.JetFormat getFormatProperty() {
		return format;
	}

	/** @return the filter's special function (a child), or null. */
	public jet.report.specialFunc.SpecialFunction getSpecialFunction() {
		Vector v = childrenOfType(jet.report.specialFunc.SpecialFunction.class);
		return v.isEmpty() ? null : (jet.report.specialFunc.SpecialFunction) v.get(0);
	}

	/** @return the java.sql.Types code of the values' type (prop "ArtificialDataType"). */
	public int getArtificialDataType() {
		String t = artificialDataType.get() == null ? "String" : artificialDataType.get();
		if (t.equalsIgnoreCase("Integer"))
			return java.sql.Types.INTEGER;
		if (t.equalsIgnoreCase("Number") || t.equalsIgnoreCase("Double") || t.equalsIgnoreCase("Currency"))
			return java.sql.Types.DOUBLE;
		if (t.equalsIgnoreCase("Date"))
			return java.sql.Types.DATE;
		if (t.equalsIgnoreCase("Time"))
			return java.sql.Types.TIME;
		if (t.equalsIgnoreCase("DateTime") || t.equalsIgnoreCase("Timestamp"))
			return java.sql.Types.TIMESTAMP;
		if (t.equalsIgnoreCase("Boolean"))
			return java.sql.Types.BOOLEAN;
		return java.sql.Types.VARCHAR;
	}

	/** @return whether the filter applies to every data container of the report (prop "ApplyToAll"). */
	public boolean isApplyToAllDataContainer() {
		return getPropBoolean("ApplyToAll");
	}

	/**
	 * @param currentId the name standing for the container the filter is in (kept as given in the list)
	 * @return the instance names of the containers the filter applies to
	 */
	public java.util.List getApplyToInstNames(String currentId) {
		return new java.util.ArrayList(applyTo.get());
	}

	public boolean isUseCustomValue() {
		return getPropBoolean("UseCustomValue");
	}

	public java.util.List getCustomValueList() {
		return customValues.get();
	}

	public boolean isBuildInFilterCtrl() {
		return getPropBoolean("BuildIn");
	}
}
