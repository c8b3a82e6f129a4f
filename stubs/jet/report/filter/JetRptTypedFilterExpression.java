// Stand-in for the report engine's typed filter of a data container kept in its tree: the filter type (prop
// "FilterType") and the condition text (prop "Condition"); not shown on the page.
package jet.report.filter;

public class JetRptTypedFilterExpression extends jet.report.JetRptObject {

	public JetRptTypedFilterExpression(String instName) {
		super(instName);
	}

	public int getFilterType() {
		return getPropInt("FilterType", 0);
	}

	public String getCondition() {
		return getPropString("Condition");
	}
}
