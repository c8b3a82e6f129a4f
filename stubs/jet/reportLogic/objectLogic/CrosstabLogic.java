// Stand-in for the report engine's crosstab logic: totals are suppressed by the crosstab's properties SuppressSubTotal / SuppressGrandTotal + "Column" or "Row".
package jet.reportLogic.objectLogic;

import jet.report.JetRptCTCrossTab;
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
}
