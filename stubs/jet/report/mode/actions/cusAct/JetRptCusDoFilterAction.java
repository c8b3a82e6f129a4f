// Stand-in for the report engine's filter action (its parameters are its children).
package jet.report.mode.actions.cusAct;

public class JetRptCusDoFilterAction extends JetRptCustomAtomicAction {

	public JetRptCusDoFilterAction(String instName) {
		super(instName);
	}
}
