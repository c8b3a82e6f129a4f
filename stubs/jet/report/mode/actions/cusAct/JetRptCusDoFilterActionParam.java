// Stand-in for the report engine's parameter of a filter action (arguments: prop "LogicOperator"; props "RelationOp" "ParamName" "ParamValue").
package jet.report.mode.actions.cusAct;

import jet.report.mode.common.cusAction.CusDoFilterActionParam;
import jet.report.mode.common.argExpression.AtomicParamArgExp;

public class JetRptCusDoFilterActionParam extends JetRptCustomActionParam implements CusDoFilterActionParam {

	public JetRptCusDoFilterActionParam(String instName) {
		super(instName);
	}

	/** @return the operator joining this condition to the next (prop "LogicOperator"; -1: the end). */
	public int getLogicOperator() {
		return getPropInt("LogicOperator", -1);
	}

	public AtomicParamArgExp getParamRelationOp() {
		return arg("RelationOp");
	}

	public AtomicParamArgExp getParamName() {
		return arg("ParamName");
	}

	public AtomicParamArgExp getParamValue() {
		return arg("ParamValue");
	}
}
