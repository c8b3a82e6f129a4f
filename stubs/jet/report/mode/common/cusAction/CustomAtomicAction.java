// Stand-in for the report engine's customized atomic action: what it applies to (0 report, 1 self, 2 web
// control, 2147483647 other) and the target.
package jet.report.mode.common.cusAction;

import jet.report.mode.common.RptAtomicAction;
import jet.report.mode.common.argExpression.AtomicParamArgExp;

public interface CustomAtomicAction extends RptAtomicAction {

	AtomicParamArgExp getApplyTo();

	int getApplyToType();

	AtomicParamArgExp getApplyToTarget();
}
