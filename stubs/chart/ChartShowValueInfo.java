// Stand-in for the chart engine's info of a value a chart shows: its axis (0 Y1, 1 Y2), the chart type (data set)
// it is in, its type (0 field, 1 constant, 2 average), the field (or the constant) and its display name.
package chart;

public class ChartShowValueInfo {

	private final int axisType;
	private final String chartType;
	private final int valueType;
	private final String valueOrignName;
	private final String valueDisplayName;

	public ChartShowValueInfo(int axisType, String chartType, int valueType, String valueOrignName,
			String valueDisplayName) {
		this.axisType = axisType;
		this.chartType = chartType;
		this.valueType = valueType;
		this.valueOrignName = valueOrignName;
		this.valueDisplayName = valueDisplayName;
	}

	public int getAixsType() {
		return axisType;
	}

	public String getChartType() {
		return chartType;
	}

	public int getValueType() {
		return valueType;
	}

	/** @return the field of the value, or the constant itself for a constant value. */
	public String getValueOrignName() {
		return valueOrignName;
	}

	public String getValueDisplayName() {
		return valueDisplayName;
	}
}
