// Stand-in for the report engine's map: a data container grouping its rows by a column (groupBy); it receives
// messages (JetRptMsgToActionItem children).
package jet.report;

import jet.controls.JetString;

public class JetRptMap extends JetRptDataContainer {

	public JetString groupBy = new JetString("GroupBy", null);

	public JetRptMap(String instName) {
		super(instName);
	}

	/** @return the message-to-action items of the map (children). */
	public java.util.List getAllMessageToItemList() {
		return childrenOfType(JetRptMsgToActionItem.class);
	}
}
