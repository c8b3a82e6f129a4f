// Stand-in for the report engine's sort action (its parameters are its children).
package jet.report.mode.actions.cusAct;

public class JetRptCusDoSortAction extends JetRptCustomAtomicAction {

	public JetRptCusDoSortAction(String instName) {
		super(instName);
	}
}
