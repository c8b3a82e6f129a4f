// Stand-in for the report engine's filter control template.
package jet.report;

public class JetRptFilterControl extends JetRptObject {

	public JetRptFilterControl(String instName, int objectType) {
		super(instName, objectType);
	}
}
