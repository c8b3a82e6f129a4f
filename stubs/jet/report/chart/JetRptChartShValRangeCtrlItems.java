// Stand-in for the report engine's range control of a chart value's fill color: its items are value ranges
// (JetRptChartShValRangeCtrlItem children); "EnableBasedOnFunction" makes the ranges percentages.
package jet.report.chart;

public class JetRptChartShValRangeCtrlItems extends JetRptChartShValConditionalCtrl {

	public JetRptChartShValRangeCtrlItems(String instName) {
		super(instName);
	}

	public boolean isEnableBasedOnFunction() {
		return getPropBoolean("EnableBasedOnFunction");
	}
}
