// Stand-in for the report engine's parameter of a send-message action (arguments: props "ParameterKey" "ParameterValue").
package jet.report.mode.actions.cusAct;

import jet.report.mode.common.argExpression.AtomicParamArgExp;

public class JetRptCusSendMessageActionParam extends JetRptCustomActionParam {

	public JetRptCusSendMessageActionParam(String instName) {
		super(instName);
	}

	public AtomicParamArgExp getParameterKey() {
		return arg("ParameterKey");
	}

	public AtomicParamArgExp getParameterValue() {
		return arg("ParameterValue");
	}
}
