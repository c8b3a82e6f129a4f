// Stand-in for the report engine's crosstab header text field.
package jet.report;

public class JetRptCTHdTextField extends JetRptField {

	public JetRptCTHdTextField(String instName) {
		this(instName, 0);
	}

	public JetRptCTHdTextField(String instName, int objectType) {
		super(instName, objectType);
	}
}
