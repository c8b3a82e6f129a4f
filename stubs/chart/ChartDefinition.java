// Stand-in for the chart engine's chart definition of a chart platform: detail or grouped chart, real-time
// refresh settings (props of the chart: "Detail", "RealTimeChart", "RefreshInterval", "DisplayValueNumber",
// "UseSystemRefreshTime").
package chart;

import jet.controls.JetObject;

public class ChartDefinition {

	private final JetObject chart;

	public ChartDefinition(JetObject chart) {
		this.chart = chart;
	}

	public boolean isDetail() {
		return chart.getPropBoolean("Detail");
	}

	public boolean getIsRealTimeChart() {
		return chart.getPropBoolean("RealTimeChart");
	}

	public int getRefreshInterval() {
		return chart.getPropInt("RefreshInterval", 0);
	}

	public int getDisplayValueNumber() {
		return chart.getPropInt("DisplayValueNumber", 0);
	}

	public boolean isUsedSystemRefreshTimeForCategory() {
		return chart.getPropBoolean("UseSystemRefreshTime");
	}
}
