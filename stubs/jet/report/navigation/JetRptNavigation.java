// Stand-in for the report engine's navigation bar of a report: a report object whose items
// (JetRptNavigationItem children) move back and forward through the pages shown.
package jet.report.navigation;

import java.util.Vector;

public class JetRptNavigation extends jet.report.JetRptObject {

	public JetRptNavigation(String instName) {
		super(instName);
	}

	public Vector getItems() {
		return childrenOfType(JetRptNavigationItem.class);
	}
}
