// Stand-in for the report engine's crosstab logic: totals are suppressed by the crosstab's properties SuppressSubTotal / SuppressGrandTotal + "Column" or "Row";
// the fields a link from a crosstab field may anchor on.
package jet.reportLogic.objectLogic;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import jet.controls.JetObject;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.util.Propertiable;

public class CrosstabLogic extends BasicComponentLogic {

	private static boolean flag(JetRptCTCrossTab crosstab, String name) {
		Propertiable p = crosstab.getPropertyByName(name);
		return p != null && Boolean.TRUE.equals(p.getObject());
	}

	public boolean isSuppressAllSubTotal(JetRptCTCrossTab crosstab, boolean column) {
		return flag(crosstab, "SuppressSubTotal" + (column ? "Column" : "Row"));
	}

	public boolean isSuppressGroundTotal(JetRptCTCrossTab crosstab, boolean column) {
		return flag(crosstab, "SuppressGrandTotal" + (column ? "Column" : "Row"));
	}

	/** @return the anchors a link from the field of a crosstab may use: for each header and aggregate field of its
	 *  crosstab, its instance name then its display name (its business view column, else column). */
	public List getAvailableRscListForLink(JetObject field, boolean includeSelf) {
		List list = new ArrayList();
		JetObject crosstab = field.ancestorOfType(JetRptCTCrossTab.class);
		if (crosstab == null)
			return list;
		Vector fields = crosstab.descendantsOfType(JetRptCTHdDBField.class);
		fields.addAll(crosstab.descendantsOfType(JetRptCTAggField.class));
		for (Object o : fields) {
			JetObject f = (JetObject) o;
			if (f == field && !includeSelf)
				continue;
			String display = f instanceof JetRptCTHdDBField ? ((JetRptCTHdDBField) f).blColumnName.get() : f.getPropString("BLColumnName");
			if (display == null)
				display = f instanceof JetRptCTHdDBField ? ((JetRptCTHdDBField) f).getColumnName(null)
						: ((JetRptCTAggField) f).getAggInfo().getRelativeField(null);
			list.add(f.getInstName());
			list.add(display == null ? f.getInstName() : display);
		}
		return list;
	}
}
