// Stand-in for the chart engine's event-to-action settings of a chart part (prop "Target": "AxisX", "AxisZ",
// "Values" or "Legend"): its children are the event-to-action items (RptEventToActionItem).
package chart.properties;

import java.util.List;

import jet.report.JetRptObject;
import jet.report.mode.common.RptEventToActionItem;

public class ChartMessageProperties extends JetRptObject {

	public ChartMessageProperties(String instName) {
		super(instName);
	}

	public String getTarget() {
		return getPropString("Target");
	}

	/** @return the event-to-action items (children). */
	public List getMessage() {
		return childrenOfType(RptEventToActionItem.class);
	}
}
