// Stand-in for the report engine's parameter field template.
package jet.report;

public class JetRptParameterField extends JetRptField {

	public JetRptParameterField(String instName, int objectType) {
		super(instName, objectType);
	}
}
