// Stand-in for the report engine's chart paper: the plot area of a chart platform, with the fonts of its axis
// labels and hints and the actions run on events of its X axis, Z axis and values (ChartMessageProperties children).
package jet.report.chart;

import java.util.List;

import chart.properties.ChartMessageProperties;
import jet.controls.JetInteger;
import jet.controls.JetString;

public class JetRptChartPaper extends JetRptChartComponent {

	public JetString axisXLabelTextFontName = new JetString("AxisXLabelTextFontName", "Dialog");
	public JetString axisYLabelTextFontName = new JetString("AxisYLabelTextFontName", "Dialog");
	public JetString axisY2LabelTextFontName = new JetString("AxisY2LabelTextFontName", "Dialog");
	public JetString axisZLabelTextFontName = new JetString("AxisZLabelTextFontName", "Dialog");
	public JetString hintTextFontName = new JetString("HintTextFontName", "Dialog");
	public JetInteger axisXLabelTextFontStyle = new JetInteger("AxisXLabelTextFontStyle", 0);
	public JetInteger axisYLabelTextFontStyle = new JetInteger("AxisYLabelTextFontStyle", 0);
	public JetInteger axisY2LabelTextFontStyle = new JetInteger("AxisY2LabelTextFontStyle", 0);
	public JetInteger axisZLabelTextFontStyle = new JetInteger("AxisZLabelTextFontStyle", 0);
	public JetInteger hintTextFontStyle = new JetInteger("HintTextFontStyle", 0);

	public JetRptChartPaper(String instName) {
		this(instName, 0);
	}

	public JetRptChartPaper(String instName, int objectType) {
		super(instName, objectType);
	}

	/** Puts the paper back to its default place: it fills the chart platform (X, Y 0, the platform's size). */
	public void resetDefault(JetRptChartPlatform platform) {
		setProperty("X", Integer.valueOf(0));
		setProperty("Y", Integer.valueOf(0));
		width.setUnit(platform.width.getUnit());
		height.setUnit(platform.height.getUnit());
	}

	public ChartMessageProperties getAxisXEventToAction() {
		return message("AxisX");
	}

	public ChartMessageProperties getAxisZEventToAction() {
		return message("AxisZ");
	}

	/** @return the event settings of the values (ChartMessageProperties), in order. */
	public List getValuesEventToActionAsList() {
		return messages("Values");
	}
}
