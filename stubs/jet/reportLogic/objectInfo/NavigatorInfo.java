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

	/** A selection step: the control's values go from before to after (the steps one had gone back over are dropped). */
	public void record(JetRptFilterControl control, List before, List after) {
		while (history.size() > currentIndex + 1)
			history.remove(history.size() - 1);
		history.add(new Object[] { control, before, after });
		currentIndex = history.size() - 1;
		currentValues.put(control, after);
	}

	/** Goes one step back (undoing the current step) or forward (redoing the next one); @return the step's control
	 *  and the values it has then ({control, values}), or null when there is no step that way. */
	public Object[] navigate(boolean back) {
		if (back ? currentIndex < 0 : currentIndex >= history.size() - 1)
			return null;
		Object[] step = (Object[]) history.get(back ? currentIndex-- : ++currentIndex);
		currentValues.put(step[0], step[back ? 1 : 2]);
		return new Object[] { step[0], step[back ? 1 : 2] };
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
