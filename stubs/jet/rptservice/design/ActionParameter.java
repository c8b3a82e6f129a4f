// Stand-in for the report engine's action parameter: the action's type and its Hashtable of named values
// ("rpt_name", "view_name", "comp_name", ...).
package jet.rptservice.design;

import java.util.Hashtable;

import jet.exception.InvalidParameterException;

public class ActionParameter {

	private final int actionType;
	private final Hashtable values;

	public ActionParameter(int actionType, Hashtable values) throws InvalidParameterException {
		if (values == null)
			throw new InvalidParameterException("action " + actionType + ": no parameters");
		this.actionType = actionType;
		this.values = values;
	}

	public int getActionType() {
		return actionType;
	}

	public Hashtable getParams() {
		return values;
	}

	public Object get(String name) {
		return values.get(name);
	}

	public String getReportName() {
		return (String) values.get("rpt_name");
	}

	public String getViewName() {
		return (String) values.get("view_name");
	}

	public String toString() {
		return "ActionParameter[" + actionType + ", " + values + "]";
	}
}
