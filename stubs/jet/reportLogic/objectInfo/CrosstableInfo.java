// Stand-in for the report engine's crosstab info: from a crosstab's fields, its column headers (JetRptCTHdDBField
// with isXheader), row headers (the other header fields), each by depth, and summaries (JetRptCTAggField, prop
// "AggFunction", Sum by default), its style (prop "StyleName") and data set.
package jet.reportLogic.objectInfo;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import jet.report.JetRptCTAggField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.reportset.JetRptDataSet;

public class CrosstableInfo {

	private Vector columns = new Vector();
	private Vector rows = new Vector();
	private Vector summaries = new Vector();
	private boolean horizontal;
	private String style;
	private JetRptDataSet dataSet;
	private boolean styleInherit;
	private boolean inheritDataSet = true;
	private boolean clearCurStyle;
	private int position;

	/** A crosstab still to be made: its column headers, row headers and summaries (CTHdFldInfo, CTSumFldInfo). */
	public CrosstableInfo(JetRptDataSet dataSet, String style, Vector columns, Vector rows, Vector summaries) {
		this.dataSet = dataSet;
		this.style = style;
		this.styleInherit = style == null;
		this.columns = columns == null ? new Vector() : columns;
		this.rows = rows == null ? new Vector() : rows;
		this.summaries = summaries == null ? new Vector() : summaries;
	}

	private CrosstableInfo(JetRptCTCrossTab crosstab) {
		horizontal = !crosstab.verticalLayout.get();
		style = crosstab.getPropString("StyleName");
		styleInherit = style == null;
		dataSet = crosstab.getDataSet();
		List headers = new ArrayList(crosstab.descendantsOfType(JetRptCTHdDBField.class));
		headers.sort(Comparator.comparingInt(h -> ((JetRptCTHdDBField) h).getDepth(null)));
		for (Object o : headers) {
			JetRptCTHdDBField h = (JetRptCTHdDBField) o;
			CTHdFldInfo info = new CTHdFldInfo(h.getColumnName(null), h.getDepth(null));
			info.setNames(h.blColumnName.get(), h.getPropString("Title"));
			(h.isXheader.get() ? columns : rows).add(info);
		}
		for (Object o : crosstab.descendantsOfType(JetRptCTAggField.class)) {
			JetRptCTAggField a = (JetRptCTAggField) o;
			String f = a.getPropString("AggFunction");
			CTSumFldInfo info = new CTSumFldInfo(a.getAggInfo().getRelativeField(null), f == null ? "Sum" : f);
			info.setNames(a.getPropString("BLColumnName"), a.getPropString("Label"));
			summaries.add(info);
		}
	}

	public static CrosstableInfo getCrosstableInfo(JetRptCTCrossTab crosstab) {
		return new CrosstableInfo(crosstab);
	}

	public Vector getColumnFldInfos() {
		return columns;
	}

	public Vector getRowFldInfos() {
		return rows;
	}

	public Vector getSummaryFldInfos() {
		return summaries;
	}

	public boolean isHorizontal() {
		return horizontal;
	}

	/** @return the crosstab's CSS style (prop "StyleName"), null when it inherits the report's. */
	public String getStyle() {
		return style;
	}

	public boolean isStyleInherit() {
		return styleInherit;
	}

	public void setStyleInherit(boolean styleInherit) {
		this.styleInherit = styleInherit;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public void setHorizontal(boolean horizontal) {
		this.horizontal = horizontal;
	}

	/** @param clear whether the crosstab drops the style it has before taking the new one */
	public void setClearCurStyle(boolean clear) {
		this.clearCurStyle = clear;
	}

	public boolean isClearCurStyle() {
		return clearCurStyle;
	}

	public void setColumnFldInfos(Vector columns) {
		this.columns = columns;
	}

	public void setRowFldInfos(Vector rows) {
		this.rows = rows;
	}

	public void setsmrFldInfos(Vector summaries) {
		this.summaries = summaries;
	}

	/** @return the index among its container's children the crosstab is put at. */
	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setDataSet(JetRptDataSet dataSet) {
		this.dataSet = dataSet;
	}

	public boolean isInheritDataSet() {
		return inheritDataSet;
	}

	public void setInheritDataSet(boolean inheritDataSet) {
		this.inheritDataSet = inheritDataSet;
	}

	public JetRptDataSet getDataSet() {
		return dataSet;
	}
}
