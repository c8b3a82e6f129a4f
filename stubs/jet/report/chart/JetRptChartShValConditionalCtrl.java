// Stand-in for the report engine's conditional control of a chart value's fill color: its items (conditions
// with the properties they set) and default properties, as children; a query-based one reads its query
// like any conditional control.
package jet.report.chart;

public class JetRptChartShValConditionalCtrl extends jet.ireport.conditional.ConditionalControlObject {

	public JetRptChartShValConditionalCtrl(String instName) {
		super(instName);
	}
}
