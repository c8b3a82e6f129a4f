// Stand-in for the report engine's page panel of a banded object: the break container its groups start from.
package jet.report;

public class JetRptSectionPagePanel extends JetRptBreakContainer {

	public JetRptSectionPagePanel(String instName) {
		super(instName);
	}
}
