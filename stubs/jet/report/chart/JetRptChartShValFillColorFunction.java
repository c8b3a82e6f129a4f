// Stand-in for the report engine's fill color function of a chart value: its type ("FillColorType": 0 none,
// 1 entered values, 2 intervals, 4 expression, 5 query) and its setting (the conditional control child).
package jet.report.chart;

import java.util.Vector;

import jet.controls.JetObject;

public class JetRptChartShValFillColorFunction extends jet.report.JetRptObject {

	public JetRptChartShValFillColorFunction(String instName) {
		super(instName);
	}

	public int getFillColorType() {
		return getPropInt("FillColorType", 0);
	}

	/** @return the conditional control that sets the colors (a JetRptChartShValConditionalCtrl child), or null. */
	public JetObject getFillColorFunctionSetting() {
		Vector v = childrenOfType(JetRptChartShValConditionalCtrl.class);
		return v.isEmpty() ? null : (JetObject) v.get(0);
	}
}
