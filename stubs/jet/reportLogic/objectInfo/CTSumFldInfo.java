// Stand-in for the report engine's crosstab summary field info: the column summarised, the aggregate function,
// business view column and label.
package jet.reportLogic.objectInfo;

public class CTSumFldInfo {

	private final String runtimeColumnName;
	private String aggFunc;
	private final java.util.Hashtable properties = new java.util.Hashtable();
	private String blColumnName;
	private String label;

	public CTSumFldInfo(String runtimeColumnName, String aggFunc) {
		this.runtimeColumnName = runtimeColumnName;
		this.aggFunc = aggFunc;
	}

	/** A summary of a crosstab still to be made (column and function set after). */
	public CTSumFldInfo() {
		this(null, "Sum");
	}

	public void set_blColumnName(String blColumnName) {
		this.blColumnName = blColumnName;
	}

	public void set_label(String label) {
		this.label = label;
	}

	public void set_aggFunc(String aggFunc) {
		this.aggFunc = aggFunc;
	}

	public void setProperty(String name, String value) {
		properties.put(name, value);
	}

	public java.util.Hashtable getProperties() {
		return properties;
	}

	/** @return the column of the data the field shows: the one given, else (none or empty) its business column. */
	public String getRuntimeColumnName() {
		return runtimeColumnName == null || runtimeColumnName.length() == 0 ? blColumnName : runtimeColumnName;
	}

	public String get_aggFunc() {
		return aggFunc;
	}

	/** @return the business view column summarised (the column when it has none). */
	public String get_blColumnName() {
		return blColumnName != null ? blColumnName : runtimeColumnName;
	}

	/** @return the summary's label (its column when it has none). */
	public String get_label() {
		return label != null ? label : get_blColumnName();
	}

	void setNames(String blColumnName, String label) {
		this.blColumnName = blColumnName;
		this.label = label;
	}
}
