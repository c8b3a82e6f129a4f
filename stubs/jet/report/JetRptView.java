// Stand-in for the report engine's view of a report: a named layout whose children are its bodies and containers.
package jet.report;

public class JetRptView extends JetRptObject implements jet.controls.JetContainable {

	public JetRptView(String instName) {
		super(instName);
	}

	/** @return the view's report body, or null. */
	public JetRptReportBody getRptBody() {
		java.util.Vector bodies = descendantsOfType(JetRptReportBody.class);
		return bodies.isEmpty() ? null : (JetRptReportBody) bodies.get(0);
	}
}
