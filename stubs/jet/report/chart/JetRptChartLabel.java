// Stand-in for the report engine's chart label: a text part of a chart with its font (name and style:
// 0 plain, 1 bold, 2 italic, 3 bold italic; a name starting with '*' is a font family to resolve by style).
package jet.report.chart;

import jet.controls.JetInteger;
import jet.controls.JetString;

public class JetRptChartLabel extends JetRptChartComponent {

	public JetString labelTextFontName = new JetString("LabelTextFontName", "Dialog");
	public JetInteger labelTextFontStyle = new JetInteger("LabelTextFontStyle", 0);

	public JetRptChartLabel(String instName) {
		this(instName, 0);
	}

	public JetRptChartLabel(String instName, int objectType) {
		super(instName, objectType);
	}
}
