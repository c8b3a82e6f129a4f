// Stand-in for the report engine's builder of a new crosstab from its info: a header db field for each row and
// column header (columns "IsXHeader", depth in order), an aggregate field for each summary ("RelativeField",
// "AggFunction"), the row and column total labels, and its title.
package jet.reportLogic.builder;

import java.util.Vector;

import jet.report.JetRptCTAggField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdTextField;
import jet.reportLogic.action.StructureAction;
import jet.reportLogic.objectInfo.CTHdFldInfo;
import jet.reportLogic.objectInfo.CTSumFldInfo;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;

public class CreateCrossTabActionBuilder {

	private final CrosstableInfo info;
	private final DisplayFieldInfo title;

	/** @param title the crosstab's title, or null for none */
	public CreateCrossTabActionBuilder(CrosstableInfo info, DisplayFieldInfo title) {
		this.info = info;
		this.title = title;
	}

	/** @return the action giving the new crosstab (not in a report yet) as the first element. */
	public StructureAction build() {
		return new StructureAction() {
			public Vector doAction() {
				JetRptCTCrossTab ct = new JetRptCTCrossTab("CrossTab1");
				if (!info.isInheritDataSet() && info.getDataSet() != null)
					ct.setDataSetName(info.getDataSet().getInstName());
				if (!info.isStyleInherit() && info.getStyle() != null)
					ct.setProperty("StyleName", info.getStyle());
				ct.verticalLayout.set(!info.isHorizontal());
				headers(ct, info.getRowFldInfos(), false);
				headers(ct, info.getColumnFldInfos(), true);
				for (Object o : info.getSummaryFldInfos()) {
					CTSumFldInfo s = (CTSumFldInfo) o;
					JetRptCTAggField agg = new JetRptCTAggField(ObjectKit.uniqueName(ct, "Sum"), 0, s.getRuntimeColumnName());
					agg.setProperty("ColumnName", s.getRuntimeColumnName());
					agg.setProperty("RelativeField", s.getRuntimeColumnName());
					agg.setProperty("AggFunction", s.get_aggFunc() == null ? "Sum" : s.get_aggFunc());
					if (s.get_blColumnName() != null)
						agg.setProperty("BLColumnName", s.get_blColumnName());
					if (s.get_label() != null)
						agg.setProperty("Label", s.get_label());
					setAll(agg, s.getProperties());
					ct.add(agg);
				}
				total(ct, "ColTotal", true);
				total(ct, "RowTotal", false);
				ObjectKit.addTitle(ct, title);
				Vector result = new Vector();
				result.add(ct);
				return result;
			}
		};
	}

	private static void headers(JetRptCTCrossTab ct, Vector infos, boolean column) {
		for (int i = 0; i < infos.size(); i++) {
			CTHdFldInfo h = (CTHdFldInfo) infos.get(i);
			JetRptCTHdDBField field = new JetRptCTHdDBField(ObjectKit.uniqueName(ct, column ? "ColHd" : "RowHd"), 0, i,
					h.getRuntimeColumnName());
			field.isXheader.set(column);
			field.blColumnName.set(h.get_blColumnName());
			field.sortOrder.set(h.get_sortOrder());
			if (h.get_title() != null)
				field.setProperty("Title", h.get_title());
			setAll(field, h.getProperties());
			field.afterLoad();
			ct.add(field);
		}
	}

	private static void total(JetRptCTCrossTab ct, String name, boolean column) {
		JetRptCTHdTextField total = new JetRptCTHdTextField(ObjectKit.uniqueName(ct, name));
		total.isXheader.set(column);
		total.text.set("Total");
		ct.add(total);
	}

	private static void setAll(jet.controls.JetObject object, java.util.Map props) {
		for (Object o : props.entrySet()) {
			java.util.Map.Entry e = (java.util.Map.Entry) o;
			ObjectKit.setProperty(object, (String) e.getKey(), e.getValue());
		}
	}
}
