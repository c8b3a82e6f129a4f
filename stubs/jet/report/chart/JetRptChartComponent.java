// Stand-in for the report engine's part of a chart (paper, legend, label): a report object of the chart platform
// with the messages it receives (JetRptMsgToActionItem children) and the event settings of its parts
// (ChartMessageProperties children).
package jet.report.chart;

import java.util.List;
import java.util.Vector;

import chart.properties.ChartMessageProperties;
import jet.report.JetRptMsgToActionItem;

public class JetRptChartComponent extends jet.report.JetRptObject {

	public JetRptChartComponent(String instName) {
		this(instName, 0);
	}

	public JetRptChartComponent(String instName, int objectType) {
		super(instName, objectType);
	}

	/** @return the message-to-action items of the part (children). */
	public List getAllMessageToItemList() {
		return childrenOfType(JetRptMsgToActionItem.class);
	}

	/** @return the event settings (ChartMessageProperties children) of the target ("AxisX" ...), in order. */
	protected Vector messages(String target) {
		Vector list = new Vector();
		for (Object o : childrenOfType(ChartMessageProperties.class))
			if (target.equalsIgnoreCase(((ChartMessageProperties) o).getTarget()))
				list.add(o);
		return list;
	}

	protected ChartMessageProperties message(String target) {
		Vector list = messages(target);
		return list.isEmpty() ? null : (ChartMessageProperties) list.get(0);
	}
}
