// Stand-in for the report engine's group header panel.
package jet.report;

public class JetRptGroupHeaderPanel extends JetRptSection {

	public JetRptGroupHeaderPanel(String instName) {
		this(instName, 0);
	}

	public JetRptGroupHeaderPanel(String instName, int objectType) {
		super(instName, objectType);
	}
}
