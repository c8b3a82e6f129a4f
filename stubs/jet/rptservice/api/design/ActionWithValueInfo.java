// Stand-in for the report engine's value information of an action: the values the action makes available
// (e.g. the values a link passes to its target report).
package jet.rptservice.api.design;

public class ActionWithValueInfo {

	private Object availableValues;

	public ActionWithValueInfo() {
	}

	public ActionWithValueInfo(Object availableValues) {
		this.availableValues = availableValues;
	}

	public Object getAvailableValues() {
		return availableValues;
	}

	public void setAvailableValues(Object availableValues) {
		this.availableValues = availableValues;
	}
}
