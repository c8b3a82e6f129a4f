// Stand-in for the report engine's parameter of a sort action: the column and the order.
package jet.report.mode.common.cusAction;

import jet.report.mode.common.RptAtomicParam;
import jet.report.mode.common.argExpression.AtomicParamArgExp;

public interface CusDoSortActionParam extends RptAtomicParam {

	AtomicParamArgExp getParamName();

	AtomicParamArgExp getParamValue();
}
