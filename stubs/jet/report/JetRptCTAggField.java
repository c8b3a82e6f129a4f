// Stand-in for the report engine's crosstab aggregate field: its place (xdepth, ydepth, index) and the field it
// aggregates (prop "RelativeField").
package jet.report;

import jet.controls.JetInteger;

public class JetRptCTAggField extends JetRptField {

	public JetInteger index = new JetInteger(0);
	public JetInteger xdepth = new JetInteger("XDepth", 0);
	public JetInteger ydepth = new JetInteger("YDepth", 0);
	private final AggInfo aggInfo;

	public JetRptCTAggField(String instName) {
		super(instName, 0);
		this.aggInfo = new AggInfo(null);
	}

	public JetRptCTAggField(String instName, int objectType, String field) {
		super(instName, objectType);
		this.aggInfo = new AggInfo(field);
	}

	public AggInfo getAggInfo() {
		if (aggInfo.field == null && getPropString("RelativeField") != null)
			return new AggInfo(getPropString("RelativeField"));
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
