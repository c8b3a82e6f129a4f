// Stand-in for the report engine's table info: what a table shows (its data set, style, header and footer rows,
// groups, detail rows and columns), read from a table or given to build one.
package jet.reportLogic.objectInfo;

import java.util.Vector;

import jet.reportset.DataSet;

public class TableInfo {

	private DataSet dataSet;
	private boolean horizontal;
	private boolean clearCurStyle;
	private int tableEnv;
	private final java.util.Hashtable properties = new java.util.Hashtable();
	/** What the table holds below its header rows: a group (GroupInfo, its inner groups and details in it) or detail rows. */
	private final Vector children = new Vector();
	private String style;
	private boolean styleInherit;
	private boolean inheritDataSet = true;
	private final Vector rowInfo;
	private final Vector headerInfos = new Vector();
	private final Vector footerInfos = new Vector();
	private final Vector groupInfos = new Vector();
	private final Vector columnInfos = new Vector();

	/** @param style the table's CSS style, or null to inherit the report's
	 *  @param rowInfo the table's detail rows (DetailInfo) */
	public TableInfo(DataSet dataSet, String style, Vector rowInfo) {
		this.dataSet = dataSet;
		this.style = style;
		this.styleInherit = style == null;
		this.rowInfo = rowInfo == null ? new Vector() : rowInfo;
	}

	public DataSet getDataSet() {
		return dataSet;
	}

	public void setDataSet(DataSet dataSet) {
		this.dataSet = dataSet;
	}

	/** Sets the CSS style, inheriting the report's when null. */
	public void setStyle(String style) {
		this.style = style;
	}

	public void setStyleInherit(boolean styleInherit) {
		this.styleInherit = styleInherit;
	}

	public boolean isHorizontal() {
		return horizontal;
	}

	public void setHorizontal(boolean horizontal) {
		this.horizontal = horizontal;
	}

	/** @param clear whether the table drops the style it has before taking the new one */
	public void setClearCurStyle(boolean clear) {
		this.clearCurStyle = clear;
	}

	public boolean isClearCurStyle() {
		return clearCurStyle;
	}

	/** @param tableEnv where the table is made: 1 the web studio */
	public void setTableEnv(int tableEnv) {
		this.tableEnv = tableEnv;
	}

	public int getTableEnv() {
		return tableEnv;
	}

	public void setProperty(String name, String value) {
		properties.put(name, value);
	}

	public java.util.Hashtable getProperties() {
		return properties;
	}

	/** @return the first header row, or null. */
	public HeaderInfo getHeaderInfo() {
		return headerInfos.isEmpty() ? null : (HeaderInfo) headerInfos.get(0);
	}

	/** @return the groups and detail rows given with addChild. */
	public Vector getChildren() {
		return children;
	}

	/** Adds a detail row below the header rows. */
	public void addChild(DetailInfo detail) {
		children.add(detail);
		rowInfo.add(detail);
	}

	/** Adds a group: it and its inner groups (outer first) become the table's groups, their details its rows. */
	public void addChild(GroupInfo group) {
		children.add(group);
		for (GroupInfo g = group; g != null;) {
			groupInfos.add(g);
			GroupInfo inner = null;
			for (Object c : g.getChildren()) {
				if (c instanceof GroupInfo)
					inner = (GroupInfo) c;
				else
					rowInfo.add(c);
			}
			g = inner;
		}
	}

	/** Removes a child given with addChild, with the groups and rows it brought. */
	public void removeChild(int index) {
		Object child = children.remove(index);
		if (child instanceof DetailInfo) {
			rowInfo.remove(child);
			return;
		}
		for (GroupInfo g = (GroupInfo) child; g != null;) {
			groupInfos.remove(g);
			GroupInfo inner = null;
			for (Object c : g.getChildren()) {
				if (c instanceof GroupInfo)
					inner = (GroupInfo) c;
				else
					rowInfo.remove(c);
			}
			g = inner;
		}
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style, boolean inherit) {
		this.style = style;
		this.styleInherit = inherit;
	}

	public boolean isStyleInherit() {
		return styleInherit;
	}

	public boolean isInheritDataSet() {
		return inheritDataSet;
	}

	public void setInheritDataSet(boolean inheritDataSet) {
		this.inheritDataSet = inheritDataSet;
	}

	public Vector getRowInfo() {
		return rowInfo;
	}

	public Vector getHeaderInfos() {
		return headerInfos;
	}

	public void addHeaderInfo(HeaderInfo info) {
		headerInfos.add(info);
	}

	public Vector getFooterInfos() {
		return footerInfos;
	}

	public void addFooterInfo(FooterInfo info) {
		footerInfos.add(info);
	}

	public Vector getGroupInfos() {
		return groupInfos;
	}

	public void addGroupInfo(GroupInfo info) {
		groupInfos.add(info);
	}

	public Vector getColumnInfos() {
		return columnInfos;
	}

	public void addColumnInfo(ColumnInfo info) {
		columnInfos.add(info);
	}
}
