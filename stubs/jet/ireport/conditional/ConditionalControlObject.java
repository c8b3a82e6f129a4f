// Stand-in for the report engine's conditional control of a report: an object whose fields (children) are read
// from one query (props "DataSourceName", "QueryName", optional "BusinessViewName"); its items (conditions with
// the properties they set) and default properties are children.
package jet.ireport.conditional;

import java.util.List;

import jet.report.JetRptObject;

public class ConditionalControlObject extends JetRptObject {

	public ConditionalControlObject(String instName) {
		super(instName);
	}

	public String getDataSourceName() {
		return getPropString("DataSourceName");
	}

	public String getQueryName() {
		return getPropString("QueryName");
	}

	public String getBLName() {
		return getPropString("BusinessViewName");
	}

	/** @return the items of the control (ConditionalControlItem children), in order. */
	public List getConditionalControlItems() {
		return childrenOfType(ConditionalControlItem.class);
	}

	/** @return the properties set when no item's condition holds (ControlledProperty children). */
	public List getDefaultControlledProperties() {
		return childrenOfType(ControlledProperty.class);
	}
}
