// Stand-in for the report engine's chart template.
package jet.report.chart;

public class JetRptChartPlatform extends jet.report.JetRptObject {

	public JetRptChartPlatform(String instName, int objectType) {
		super(instName, objectType);
	}
}
