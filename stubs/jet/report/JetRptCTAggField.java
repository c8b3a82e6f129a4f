// Stand-in for the report engine's crosstab aggregate field: its place (xdepth, ydepth, index) and the field it
// aggregates (prop "RelativeField"); a db field of the crosstab.
package jet.report;

import jet.controls.JetInteger;
import jet.controls.JetString;

public class JetRptCTAggField extends JetRptDBField {

	public JetInteger index = new JetInteger(0);
	public JetInteger xdepth = new JetInteger("XDepth", 0);
	public JetInteger ydepth = new JetInteger("YDepth", 0);
	private final AggInfo aggInfo;

	{
		format.set(null); // an aggregate has no format until one is given
	}

	public JetRptCTAggField(String instName) {
		super(instName);
		this.aggInfo = new AggInfo(null);
	}

	public JetRptCTAggField(String instName, int objectType, String field) {
		super(instName);
		this.objectType = objectType;
		this.aggInfo = new AggInfo(field);
	}

	public AggInfo getAggInfo() {
		if (aggInfo.field.get() == null && getPropString("RelativeField") != null)
			return new AggInfo(getPropString("RelativeField"));
		return aggInfo;
	}

	/** The aggregate info of the field: the field it aggregates (field) and the function. */
	public static class AggInfo extends JetRptCTAggInfo {
		public final JetString field;

		AggInfo(String field) {
			super(null);
			this.field = new JetString("Field", field);
			setBasedField(field == null ? "" : field);
		}

		public String getRelativeField(Object result) {
			return field.get();
		}
	}
}
