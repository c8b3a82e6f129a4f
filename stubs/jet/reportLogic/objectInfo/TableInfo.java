// Stand-in for the report engine's table info: what a table shows (its data set, style, header and footer rows,
// groups, detail rows and columns), read from a table or given to build one.
package jet.reportLogic.objectInfo;

import java.util.Vector;

import jet.reportset.DataSet;

public class TableInfo {

	private final DataSet dataSet;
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
