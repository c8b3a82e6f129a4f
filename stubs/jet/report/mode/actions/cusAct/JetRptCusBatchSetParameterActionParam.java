// Stand-in for the report engine's parameter of a set-parameter action (arguments: props "ParameterName" "ParameterValue").
package jet.report.mode.actions.cusAct;

import jet.report.mode.common.argExpression.AtomicParamArgExp;

public class JetRptCusBatchSetParameterActionParam extends JetRptCustomActionParam {

	public JetRptCusBatchSetParameterActionParam(String instName) {
		super(instName);
	}

	public AtomicParamArgExp getParameterName() {
		return arg("ParameterName");
	}

	public AtomicParamArgExp getParameterValue() {
		return arg("ParameterValue");
	}
}
