// Stand-in for the report engine's binding of an event (prop "EventType") of a renderer, chart part or marker
// to the action named by prop "RefAction".
package jet.report.mode.actions;

import jet.controls.JetObject;
import jet.report.JetRptObject;
import jet.report.mode.common.RptAction;
import jet.report.mode.common.RptEventToActionItem;

public class JetRptEventToActionItem extends JetRptObject implements RptEventToActionItem {

	public JetRptEventToActionItem(String instName) {
		super(instName);
	}

	public int getEventType() {
		return getPropInt("EventType", 0);
	}

	public RptAction getRefAction() {
		JetObject o = getRoot().nameToObject(getPropString("RefAction"));
		return o instanceof RptAction ? (RptAction) o : null;
	}
}
