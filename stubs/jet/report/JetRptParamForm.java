// Stand-in for the report engine's parameter form template.
package jet.report;

public class JetRptParamForm extends JetRptObject {

	public JetRptParamForm(String instName) {
		this(instName, 0);
	}

	public JetRptParamForm(String instName, int objectType) {
		super(instName, objectType);
	}
}
