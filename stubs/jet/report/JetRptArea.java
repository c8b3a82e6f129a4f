// Stand-in for the report engine's map area template.
package jet.report;

public class JetRptArea extends JetRptObject {

	public JetRptArea(String instName) {
		this(instName, 0);
	}

	public JetRptArea(String instName, int objectType) {
		super(instName, objectType);
	}
}
