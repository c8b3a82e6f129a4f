// Stand-in for the report engine's action: its children are atomic actions and sub-action items (each naming,
// by prop "RefAction", an atomic action or another action of the tree); events and messages refer to it by name.
package jet.report.mode.actions;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import jet.controls.JetObject;
import jet.report.JetRptMsgToActionItem;
import jet.report.JetRptObject;
import jet.report.mode.common.RptAction;
import jet.report.mode.common.RptAtomicAction;

public class JetRptAction extends JetRptObject implements RptAction {

	public JetRptAction(String instName) {
		super(instName);
	}

	public RptAtomicAction[] expandAndGetAllAtomicAction() {
		List list = new ArrayList();
		expand(this, list, new ArrayList());
		return (RptAtomicAction[]) list.toArray(new RptAtomicAction[0]);
	}

	private static void expand(JetRptAction action, List atomics, List seen) {
		if (seen.contains(action))
			return;
		seen.add(action);
		for (Object child : action.getChildren()) {
			if (child instanceof RptAtomicAction)
				atomics.add(child);
			else if (child instanceof JetRptSubActionItem) {
				JetObject ref = ((JetRptSubActionItem) child).getRefObject();
				if (ref instanceof RptAtomicAction)
					atomics.add(ref);
				else if (ref instanceof JetRptAction)
					expand((JetRptAction) ref, atomics, seen);
			}
		}
	}

	/** @return the event and message items of the tree that run this action. */
	public Vector getRefObjects() {
		Vector refs = new Vector();
		JetObject root = getRoot();
		Vector items = root.descendantsOfType(JetRptEventToActionItem.class);
		items.addAll(root.descendantsOfType(JetRptMsgToActionItem.class));
		for (Object o : items)
			if (getInstName() != null && getInstName().equals(((JetObject) o).getPropString("RefAction")))
				refs.add(o);
		return refs;
	}
}
