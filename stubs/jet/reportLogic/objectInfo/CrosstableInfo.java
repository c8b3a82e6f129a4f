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

	private final Vector columns = new Vector();
	private final Vector rows = new Vector();
	private final Vector summaries = new Vector();
	private final boolean horizontal;
	private final String style;
	private final JetRptDataSet dataSet;

	private CrosstableInfo(JetRptCTCrossTab crosstab) {
		horizontal = !crosstab.verticalLayout.get();
		style = crosstab.getPropString("StyleName");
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
		return style == null;
	}

	public JetRptDataSet getDataSet() {
		return dataSet;
	}
}
