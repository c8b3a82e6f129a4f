// Stand-in for the report engine's parameter of a set-property action (arguments: props "PropertyName" "PropertyValue").
package jet.report.mode.actions.cusAct;

import jet.report.mode.common.cusAction.CusBatchSetPropertyActionParam;
import jet.report.mode.common.argExpression.AtomicParamArgExp;

public class JetRptCusBatchSetPropertyActionParam extends JetRptCustomActionParam implements CusBatchSetPropertyActionParam {

	public JetRptCusBatchSetPropertyActionParam(String instName) {
		super(instName);
	}

	public AtomicParamArgExp getPropertyName() {
		return arg("PropertyName");
	}

	public AtomicParamArgExp getPropertyValue() {
		return arg("PropertyValue");
	}
}
