// Stand-in for the report engine's parameter of a set-property action: the property and its new value.
package jet.report.mode.common.cusAction;

import jet.report.mode.common.RptAtomicParam;
import jet.report.mode.common.argExpression.AtomicParamArgExp;

public interface CusBatchSetPropertyActionParam extends RptAtomicParam {

	AtomicParamArgExp getPropertyName();

	AtomicParamArgExp getPropertyValue();
}
