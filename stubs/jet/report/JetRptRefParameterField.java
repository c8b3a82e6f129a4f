// Stand-in for the report engine's field referring to a parameter (param).
package jet.report;

import jet.formula.ParamDesc;

public class JetRptRefParameterField extends JetRptParameterField {

	public ParamDesc param;

	public JetRptRefParameterField(String instName) {
		this(instName, 0);
	}

	public JetRptRefParameterField(String instName, int objectType) {
		super(instName, objectType);
	}
}
