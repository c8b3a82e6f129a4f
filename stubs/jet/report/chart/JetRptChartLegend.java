// Stand-in for the report engine's chart legend template: its font, placement ("LegendPlacement": 0 right,
// 1 left, 2 top, 3 bottom), size and the actions run on its events (a ChartMessageProperties child, "Legend").
package jet.report.chart;

import chart.properties.ChartMessageProperties;
import jet.controls.JetInteger;
import jet.controls.JetString;

public class JetRptChartLegend extends JetRptChartComponent {

	public JetString labelTextFontName = new JetString("LabelTextFontName", "Dialog");
	public JetInteger labelTextFontStyle = new JetInteger("LabelTextFontStyle", 0);
	/** The legend's own place and size in the chart (engine units; -1: placed by the chart). */
	public int iNX = -1, iNY = -1, iNWidth = -1, iNHeight = -1;

	public JetRptChartLegend(String instName) {
		this(instName, 0);
	}

	public JetRptChartLegend(String instName, int objectType) {
		super(instName, objectType);
	}

	/** @return the event settings of the legend, or null. */
	public ChartMessageProperties getLegendEventToAction() {
		return message("Legend");
	}
}
