// Stand-in for the report engine's customized atomic action: props "AtomicType" (default 4), "ApplyTo",
// "ApplyToType", "ApplyToTarget" (arguments in text form); its parameters are its children.
package jet.report.mode.actions.cusAct;

import java.util.List;
import java.util.Vector;

import jet.controls.JetObject;
import jet.report.JetRptObject;
import jet.report.mode.actions.JetRptSubActionItem;
import jet.report.mode.actions.argExp.ArgExpParser;
import jet.report.mode.common.RptAtomicAction;
import jet.report.mode.common.RptAtomicParam;
import jet.report.mode.common.argExpression.AtomicParamArgExp;
import jet.report.mode.common.cusAction.CustomAtomicAction;

public class JetRptCustomAtomicAction extends JetRptObject implements CustomAtomicAction {

	public JetRptCustomAtomicAction(String instName) {
		super(instName);
	}

	public RptAtomicAction[] expandAndGetAllAtomicAction() {
		return new RptAtomicAction[] { this };
	}

	public int getAtomicType() {
		return getPropInt("AtomicType", 4);
	}

	public List getAtomicParams() {
		return childrenOfType(RptAtomicParam.class);
	}

	public AtomicParamArgExp getApplyTo() {
		return ArgExpParser.parse(getPropString("ApplyTo"), this);
	}

	public int getApplyToType() {
		return getPropInt("ApplyToType", 0);
	}

	public AtomicParamArgExp getApplyToTarget() {
		return ArgExpParser.parse(getPropString("ApplyToTarget"), this);
	}

	/** @return the sub-action items of the tree that refer to this action. */
	public Vector getRefObjects() {
		Vector refs = new Vector();
		for (Object o : getRoot().descendantsOfType(JetRptSubActionItem.class))
			if (getInstName() != null && getInstName().equals(((JetObject) o).getPropString("RefAction")))
				refs.add(o);
		return refs;
	}
}
