// Stand-in for the chart engine's data set info: a data set of a chart (named by its chart type), its axis and its
// values (String[]{valueType, displayName, instName}).
package chart.data;

import java.util.List;

import chart.ChartPropertyValues;

public class ChartDataSetInfo {

	private final String name;
	private final boolean axisY2;
	private final List values;

	public ChartDataSetInfo(String name, boolean axisY2, List values) {
		this.name = name;
		this.axisY2 = axisY2;
		this.values = values;
	}

	public String getName() {
		return name;
	}

	public boolean isAxisY2() {
		return axisY2;
	}

	public List getValues() {
		return values;
	}

	/** @return the primary chart type of the data set's type name (0 bar, 1 line, 2 area ...; -1 unknown). */
	public int getChartType() {
		return ChartTypeInfo.getPrimType(ChartPropertyValues.mapTypeFromStrToInt(name));
	}
}
