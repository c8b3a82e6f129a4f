// Stand-in for the report engine's function of a value a chart shows: names the value (props "AxisType",
// "ChartType", "ValueName", "ValueType") and holds its fill color functions (children).
package jet.report.chart;

public class JetRptChartShowValueFunc extends jet.report.JetRptObject {

	public JetRptChartShowValueFunc(String instName) {
		super(instName);
	}

	/** @return whether the function is the one of this value. */
	public boolean isFor(int axisType, String chartType, String valueName, int valueType) {
		return getPropInt("AxisType", 0) == axisType && getPropInt("ValueType", 0) == valueType
				&& String.valueOf(chartType).equals(getPropString("ChartType"))
				&& String.valueOf(valueName).equals(getPropString("ValueName"));
	}
}
