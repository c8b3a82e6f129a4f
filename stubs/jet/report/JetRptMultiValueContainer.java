// Stand-in for the report engine's multi-value container: a container of parameter and text fields (children)
// that show the values of a multi-value parameter.
package jet.report;

public class JetRptMultiValueContainer extends JetRptObject implements jet.controls.JetContainable {

	public JetRptMultiValueContainer(String instName) {
		super(instName);
	}
}
