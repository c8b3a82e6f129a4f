// Stand-in for the report engine's parameter of a sort action (arguments: props "ParamName" "ParamValue").
package jet.report.mode.actions.cusAct;

import jet.report.mode.common.cusAction.CusDoSortActionParam;
import jet.report.mode.common.argExpression.AtomicParamArgExp;

public class JetRptCusDoSortActionParam extends JetRptCustomActionParam implements CusDoSortActionParam {

	public JetRptCusDoSortActionParam(String instName) {
		super(instName);
	}

	public AtomicParamArgExp getParamName() {
		return arg("ParamName");
	}

	public AtomicParamArgExp getParamValue() {
		return arg("ParamValue");
	}
}
