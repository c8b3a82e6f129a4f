// Stand-in for the report engine's value range of a chart value's fill color: from "StartValue" to "EndValue",
// with the properties it sets (ControlledProperty children).
package jet.report.chart;

public class JetRptChartShValRangeCtrlItem extends jet.ireport.conditional.ConditionalControlItem {

	public JetRptChartShValRangeCtrlItem(String instName) {
		super(instName);
	}

	public String getStartValue() {
		String s = getPropString("StartValue");
		return s == null ? "0" : s;
	}

	public String getEndValue() {
		String s = getPropString("EndValue");
		return s == null ? "0" : s;
	}
}
