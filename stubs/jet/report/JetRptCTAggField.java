// Stand-in for the report engine's crosstab aggregate field: its index and the field it aggregates.
package jet.report;

import jet.controls.JetInteger;

public class JetRptCTAggField extends JetRptField {

	public JetInteger index = new JetInteger(0);
	private final AggInfo aggInfo;

	public JetRptCTAggField(String instName, int objectType, String field) {
		super(instName, objectType);
		this.aggInfo = new AggInfo(field);
	}

	public AggInfo getAggInfo() {
		return aggInfo;
	}

	public static class AggInfo {
		private final String field;

		AggInfo(String field) {
			this.field = field;
		}

		public String getRelativeField(Object result) {
			return field;
		}
	}
}
