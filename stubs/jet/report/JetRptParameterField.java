// Stand-in for the report engine's parameter field: shows the value of a parameter (sNParameter).
package jet.report;

public class JetRptParameterField extends JetRptField {

	public String sNParameter;

	public JetRptParameterField(String instName) {
		this(instName, 0);
	}

	public JetRptParameterField(String instName, int objectType) {
		super(instName, objectType);
	}
}
