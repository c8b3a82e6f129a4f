// Stand-in for the report engine's report object argument of an atomic action parameter (text form:
// "@\"instName\""): the object of that name in the tree the parameter is in.
package jet.report.mode.actions.argExp;

import jet.controls.JetObject;
import jet.report.mode.common.argExpression.AtomicParamValueArgExp;

public class JetRptAtomicParamJRObjArgExp implements AtomicParamValueArgExp {

	private final String instName;
	private final JetObject context;

	/** @param context an object of the tree the named object is looked up in */
	public JetRptAtomicParamJRObjArgExp(String instName, JetObject context) {
		this.instName = instName;
		this.context = context;
	}

	/** @return the object of that name in the tree, or null. */
	public Object getValue() {
		JetObject root = context == null ? null : context.getRoot();
		if (root == null)
			return null;
		return instName.equals(root.getInstName()) ? root : root.nameToObject(instName);
	}

	public String valueToTexture() {
		return instName;
	}
}
