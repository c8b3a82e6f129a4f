// Stand-in for the report engine's set-property action (its parameters are its children).
package jet.report.mode.actions.cusAct;

public class JetRptCusBatchSetPropertyAction extends JetRptCustomAtomicAction {

	public JetRptCusBatchSetPropertyAction(String instName) {
		super(instName);
	}
}
