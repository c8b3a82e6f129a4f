// Stand-in for the report engine's action result info: one object an action changed, its operation (1 insert, 2 remove, 3 change, 4 refresh) and level.
package jet.reportLogic.action;

import jet.controls.JetObject;

public class ActionResultInfo {

	private final JetObject component;
	private final JetObject parent;
	private int operation = 3;
	private int actionType = 31;

	/** The parent is taken now, so a removed object still knows where it was. */
	public ActionResultInfo(JetObject component) {
		this.component = component;
		this.parent = component == null ? null : component.getParent();
	}

	public ActionResultInfo(JetObject component, int operation, int actionType) {
		this(component);
		this.operation = operation;
		this.actionType = actionType;
	}

	public JetObject getOperatingComponent() {
		return component;
	}

	public JetObject getParentComponent() {
		return parent;
	}

	public int getOperation() {
		return operation;
	}

	public void setOperation(int operation) {
		this.operation = operation;
	}

	public int getActionType() {
		return actionType;
	}

	public void setActionType(int actionType) {
		this.actionType = actionType;
	}

	public String toString() {
		return "ActionResultInfo[" + (component == null ? null : component.getInstName()) + ", op=" + operation + ", level=" + actionType + "]";
	}
}
