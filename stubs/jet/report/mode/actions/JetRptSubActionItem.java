// Stand-in for the report engine's sub-action item of an action: it names (prop "RefAction") the atomic action
// or action it runs.
package jet.report.mode.actions;

import jet.controls.JetObject;
import jet.report.JetRptObject;

public class JetRptSubActionItem extends JetRptObject {

	public JetRptSubActionItem(String instName) {
		super(instName);
	}

	/** @return the object of the tree named by prop "RefAction", or null. */
	public JetObject getRefObject() {
		return getRoot().nameToObject(getPropString("RefAction"));
	}
}
