// Stand-in for the report engine's set-parameter action (its parameters are its children).
package jet.report.mode.actions.cusAct;

public class JetRptCusBatchSetParameterAction extends JetRptCustomAtomicAction {

	public JetRptCusBatchSetParameterAction(String instName) {
		super(instName);
	}
}
