// Stand-in for the report engine's view component of a report (an object the view shows as it is, not converted).
package jet.report;

public class JetRptViewComponent extends JetRptObject {

	public JetRptViewComponent(String instName) {
		super(instName);
	}
}
