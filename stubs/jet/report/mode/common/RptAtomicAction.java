// Stand-in for the report engine's atomic action: its type (1 JavaScript, 2 inner API, 3 user defined,
// 4 customized) and its parameters (RptAtomicParam).
package jet.report.mode.common;

import java.util.List;

public interface RptAtomicAction extends RptAction {

	int getAtomicType();

	List getAtomicParams();
}
