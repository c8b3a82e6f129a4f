// Stand-in for the report engine's navigator of filter control values: the current values of the controls
// (shared with the view) and the history of earlier values one can go back and forward in.
package jet.reportLogic.objectInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jet.report.JetRptFilterControl;

public class NavigatorInfo {

	private int stackSize;
	private HashMap currentValues = new HashMap();
	private final List history = new ArrayList();
	private int currentIndex = -1;

	protected void setStackSize(int stackSize) {
		this.stackSize = stackSize;
	}

	protected void setCurrentValues(HashMap values) {
		this.currentValues = values;
	}

	/** Sets the control's current values (no history step). */
	public void initialize(JetRptFilterControl control, List values) {
		currentValues.put(control, values);
	}

	public List getValue(JetRptFilterControl control) {
		return (List) currentValues.get(control);
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public int size() {
		return history.size();
	}
}
