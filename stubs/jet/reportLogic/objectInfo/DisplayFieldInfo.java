// Stand-in for the report engine's display field info: a field of a table row (its column or business view column,
// its label text, its type: 1 db field, 0 label, 9 group name) and the properties given to it.
package jet.reportLogic.objectInfo;

import java.util.Hashtable;

public class DisplayFieldInfo {

	public static final int LABEL = 0, DBFIELD = 1, GROUPNAME = 9;

	private final String blName;
	private final String columnName;
	private final String displayName;
	private final int fieldType;
	private final Hashtable properties = new Hashtable();

	/** A db field of the column; when a header is given, it gets a label with the caption above the field. */
	public DisplayFieldInfo(String blName, String columnName, String caption, HeaderInfo header) {
		this(blName, columnName, caption, DBFIELD);
		if (header != null)
			header.addDisplayInfo(new DisplayFieldInfo(null, null, caption, LABEL));
	}

	public DisplayFieldInfo(String blName, String columnName, String displayName, int fieldType) {
		this.blName = blName;
		this.columnName = columnName == null || columnName.length() == 0 ? null : columnName;
		this.displayName = displayName;
		this.fieldType = fieldType;
	}

	public String getBLName() {
		return blName;
	}

	public String getColumnName() {
		return columnName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public int getFieldType() {
		return fieldType;
	}

	public void setProperty(String name, String value) {
		properties.put(name, value);
	}

	public String getProperty(String name) {
		return (String) properties.get(name);
	}

	public Hashtable getProperties() {
		return properties;
	}

	public String toString() {
		return "DisplayFieldInfo[" + (blName != null ? blName : columnName != null ? columnName : displayName) + "]";
	}
}
