// Stand-in for the report engine's page end mark of a page (a report object after the page's last one).
package jet.report;

public class JetRptPageEnd extends JetRptObject {

	public JetRptPageEnd(String instName) {
		super(instName);
	}
}
