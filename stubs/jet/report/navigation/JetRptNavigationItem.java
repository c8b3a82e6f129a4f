// Stand-in for the report engine's item (button) of a navigation bar: its kind is prop "NavigationType".
package jet.report.navigation;

public class JetRptNavigationItem extends jet.report.JetRptObject {

	public JetRptNavigationItem(String instName) {
		super(instName);
	}

	public int getNavigationType() {
		return getPropInt("NavigationType", 0);
	}
}
