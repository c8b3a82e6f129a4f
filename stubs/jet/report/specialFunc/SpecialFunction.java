// Stand-in for the report engine's special function of a group (type 1: group by range) ; a child of its group.
package jet.report.specialFunc;

import jet.report.JetRptObject;

public class SpecialFunction extends JetRptObject {

	public SpecialFunction(String instName) {
		super(instName);
	}

	/** @return the function's type code (1: group by range). */
	public int getFunctionType() {
		return 0;
	}
}
