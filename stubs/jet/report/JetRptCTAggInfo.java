// Stand-in for the report engine's crosstab aggregate info: the function (aggFunc; sNFunction its resolved name)
// over a field (prop "BasedField").
package jet.report;

import jet.controls.JetString;

public class JetRptCTAggInfo extends JetRptObject {

	public JetString aggFunc = new JetString("AggFunc", "Sum");
	public JetString basedField = new JetString("BasedField", "");
	public JetString blColumnName = new JetString("BlColumnName", null);
	public String sNFunction;

	public JetRptCTAggInfo(String instName) {
		super(instName);
	}

	public String getBasedField() {
		return basedField.get();
	}

	public void setBasedField(String field) {
		basedField.set(field);
	}

	public void afterLoad() {
		if (sNFunction == null)
			sNFunction = aggFunc.get();
	}
}
