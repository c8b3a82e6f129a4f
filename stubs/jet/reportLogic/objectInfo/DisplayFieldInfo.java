// Stand-in for the report engine's display field info: a field of a table row (its column or business view column,
// its label text, its type: 1 db field, 0 label, 9 group name), its size and place, title, summary, and the
// properties given to it.
package jet.reportLogic.objectInfo;

import java.util.Hashtable;

public class DisplayFieldInfo {

	public static final int LABEL = 0, DBFIELD = 1, GROUPNAME = 9;

	private final String blName;
	private final String columnName;
	private String displayName;
	private int fieldType;
	private Hashtable properties = new Hashtable();
	private Object parent;
	private int width, height, x, y;
	private int systemFieldType = -1;
	private int renderType;
	private String dataSourceName;
	private DisplayFieldInfo title;
	private boolean summary;
	private String aggFunction;
	private String sumOnFieldName;
	private int showSummaryColumn = -1;
	private int detailColumnIndex = -1;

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

	/** A field of the column going into the parent info (a header, detail or footer row, or a group). */
	public DisplayFieldInfo(String blName, String columnName, String displayName, Object parent) {
		this(blName, columnName, displayName, DBFIELD);
		this.parent = parent;
	}

	/** A field of the size (width, height) at (x, y), in engine units; the parent is the info it goes into. */
	public DisplayFieldInfo(String blName, String columnName, String displayName, Object parent, int width, int height,
			int x, int y) {
		this(blName, columnName, displayName, parent);
		this.width = width;
		this.height = height;
		this.x = x;
		this.y = y;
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

	/** Sets the type; an unknown type (below 0, a field the web studio did not type) keeps the one it has. */
	public void setFieldType(int fieldType) {
		if (fieldType >= 0)
			this.fieldType = fieldType;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/** @return the info the field goes into (header, detail, footer or group info), or null. */
	public Object getParent() {
		return parent;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	/** @return the system field type (an EnumerationConstant.SYSTEM_FIELD_TYPE index) of a special field, -1 for none. */
	public int getSystemFieldType() {
		return systemFieldType;
	}

	public void setSystemFieldType(int systemFieldType) {
		this.systemFieldType = systemFieldType;
	}

	/** @return how the value is shown: 0 as text, 3 as an image (binary columns). */
	public int getRenderType() {
		return renderType;
	}

	public void setRenderType(int renderType) {
		this.renderType = renderType;
	}

	/** @return the data source (catalog connection) of a parameter control's parameter. */
	public String getDataSourceName() {
		return dataSourceName;
	}

	public void setDataSourceName(String dataSourceName) {
		this.dataSourceName = dataSourceName;
	}

	/** @return the label shown above the field (a label field info), or null. */
	public DisplayFieldInfo getTitle() {
		return title;
	}

	public void setTitle(DisplayFieldInfo title) {
		this.title = title;
	}

	/** Makes the field a summary (aggregate function) or a plain field; the third value is the summary's group. */
	public void setSummaryInfo(boolean summary, String aggFunction, String groupName) {
		this.summary = summary;
		this.aggFunction = aggFunction;
	}

	public boolean isSummary() {
		return summary;
	}

	public String getAggFunction() {
		return aggFunction;
	}

	/** @return the column the summary is computed on. */
	public String getSumOnFieldName() {
		return sumOnFieldName;
	}

	public void setSumOnFieldName(String sumOnFieldName) {
		this.sumOnFieldName = sumOnFieldName;
	}

	/** @return the column index of the table the summary is shown under, -1 when it goes after the other fields. */
	public int getShowSummaryColumn() {
		return showSummaryColumn;
	}

	public void setShowSummaryColumn(int showSummaryColumn) {
		this.showSummaryColumn = showSummaryColumn;
	}

	/** @return the column index of the field in the detail row, -1 when it goes after the other fields. */
	public int getDetailColumnIndex() {
		return detailColumnIndex;
	}

	public void setDetailColumnIndex(int detailColumnIndex) {
		this.detailColumnIndex = detailColumnIndex;
	}

	/** Sets the property; a null name or value (nothing to set) leaves the properties as they are. */
	public void setProperty(String name, String value) {
		if (name != null && value != null)
			properties.put(name, value);
	}

	public String getProperty(String name) {
		return (String) properties.get(name);
	}

	public Hashtable getProperties() {
		return properties;
	}

	public void setProperties(Hashtable properties) {
		this.properties = properties == null ? new Hashtable() : properties;
	}

	public String toString() {
		return "DisplayFieldInfo[" + (blName != null ? blName : columnName != null ? columnName : displayName) + "]";
	}
}
