// Stand-in for the report engine's chart legend template.
package jet.report.chart;

public class JetRptChartLegend extends jet.report.JetRptObject {

	public JetRptChartLegend(String instName) {
		this(instName, 0);
	}

	public JetRptChartLegend(String instName, int objectType) {
		super(instName, objectType);
	}
}
