// Stand-in for the report engine's binding of a message (props "MessageID", "MessageName") a data container
// receives to the action named by prop "RefAction".
package jet.report;

import jet.controls.JetObject;
import jet.report.mode.common.RptAction;

public class JetRptMsgToActionItem extends JetRptObject {

	public JetRptMsgToActionItem(String instName) {
		super(instName);
	}

	public int getMessageId() {
		return getPropInt("MessageID", 0);
	}

	public String getMessageName() {
		return getPropString("MessageName");
	}

	/** @return the action the message runs, or null. */
	public RptAction getRefAction() {
		JetObject o = getRoot().nameToObject(getPropString("RefAction"));
		return o instanceof RptAction ? (RptAction) o : null;
	}
}
