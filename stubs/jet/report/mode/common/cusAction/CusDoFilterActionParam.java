// Stand-in for the report engine's parameter of a filter action: column, relation operator, value and the
// logic operator joining it to the next one.
package jet.report.mode.common.cusAction;

import jet.report.mode.common.RptAtomicParam;
import jet.report.mode.common.argExpression.AtomicParamArgExp;

public interface CusDoFilterActionParam extends RptAtomicParam {

	int getLogicOperator();

	AtomicParamArgExp getParamRelationOp();

	AtomicParamArgExp getParamName();

	AtomicParamArgExp getParamValue();
}
