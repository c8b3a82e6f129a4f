// Stand-in for the report engine's send-message action: the message (props "MessageID", "MessageName") and its
// parameters (children).
package jet.report.mode.actions.cusAct;

public class JetRptCusSendMessageAction extends JetRptCustomAtomicAction {

	public JetRptCusSendMessageAction(String instName) {
		super(instName);
	}

	public int getMessageID() {
		return getPropInt("MessageID", 0);
	}

	public String getMessageName() {
		return getPropString("MessageName");
	}
}
