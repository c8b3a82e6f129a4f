// Stand-in for the report engine's parameter of a customized atomic action (its parent); its arguments are
// props in text form, read by ArgExpParser.
package jet.report.mode.actions.cusAct;

import jet.report.JetRptObject;
import jet.report.mode.actions.argExp.ArgExpParser;
import jet.report.mode.common.RptAtomicParam;
import jet.report.mode.common.argExpression.AtomicParamArgExp;

public class JetRptCustomActionParam extends JetRptObject implements RptAtomicParam {

	public JetRptCustomActionParam(String instName) {
		super(instName);
	}

	protected AtomicParamArgExp arg(String prop) {
		return ArgExpParser.parse(getPropString(prop), this);
	}
}
