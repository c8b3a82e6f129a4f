// Stand-in for the report engine's chart: a data container whose category, series and motion fields and values
// are bound to query columns at run time (runtime*); group infos and special functions of those fields are its
// children named by props "CategoryGroupInfo" ... / "CategorySpecialFunction" ...
package jet.report.chart;

import chart.ChartDefinition;
import jet.controls.JetBoolean;
import jet.controls.JetObject;
import jet.controls.JetVector;
import jet.report.specialFunc.SpecialFunction;

public class JetRptChartPlatform extends jet.report.JetRptDataContainer {

	public JetBoolean isBVData = new JetBoolean("IsBVData", false);
	public JetVector runtimeCategory = new JetVector("RuntimeCategory", null);
	public JetVector runtimeSeries = new JetVector("RuntimeSeries", null);
	public JetVector runtimeMotion = new JetVector("RuntimeMotion", null);
	public JetVector runtimeValue = new JetVector("RuntimeValue", null);
	/** The group settings of the category, series and motion fields (child objects), or null. */
	public JetObject categoryGroupInfo, seriesGroupInfo, motionGroupInfo;

	public JetRptChartPlatform(String instName) {
		this(instName, 0);
	}

	public JetRptChartPlatform(String instName, int objectType) {
		super(instName, objectType);
	}

	public void afterLoad() {
		categoryGroupInfo = nameToObject(getPropString("CategoryGroupInfo"));
		seriesGroupInfo = nameToObject(getPropString("SeriesGroupInfo"));
		motionGroupInfo = nameToObject(getPropString("MotionGroupInfo"));
	}

	public ChartDefinition getChartDefinition() {
		return new ChartDefinition(this);
	}

	private SpecialFunction function(String prop) {
		JetObject o = nameToObject(getPropString(prop));
		return o instanceof SpecialFunction ? (SpecialFunction) o : null;
	}

	public SpecialFunction getCategorySpecialFunction() {
		return function("CategorySpecialFunction");
	}

	public SpecialFunction getSeriesSpecialFunction() {
		return function("SeriesSpecialFunction");
	}

	public SpecialFunction getMotionFieldSpecialFunction() {
		return function("MotionSpecialFunction");
	}
}
