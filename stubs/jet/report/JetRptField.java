// Stand-in for the report engine's field template.
package jet.report;

public class JetRptField extends JetRptObject {

	public JetRptField(String instName) {
		this(instName, 0);
	}

	public JetRptField(String instName, int objectType) {
		super(instName, objectType);
	}
}
