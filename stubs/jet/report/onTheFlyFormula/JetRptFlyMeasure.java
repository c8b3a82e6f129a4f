// Stand-in for the report engine's on-the-fly measure of a report: an aggregate ("AggFunction") over a column
// or fly formula ("RefMappingName"); a business-logic measure.
package jet.report.onTheFlyFormula;

import jet.report.JetRptObject;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.MeasureInfo;

public class JetRptFlyMeasure extends JetRptObject implements MeasureInfo {

	public JetRptFlyMeasure(String instName) {
		super(instName);
	}

	/** @return the column the measure's values come in (prop "MappingName", else the measure's name). */
	public String getMappingName() {
		String m = getPropString("MappingName");
		return m == null ? getInstName() : m;
	}

	/** @return the name of the field the measure aggregates (prop "BasedFieldName", else its RefMappingName). */
	public String getBasedFieldName() {
		String b = getPropString("BasedFieldName");
		return b == null ? getRefMappingName() : b;
	}

	public String getRefMappingName() {
		return getPropString("RefMappingName");
	}

	public String getAggFunction() {
		String f = getPropString("AggFunction");
		return f == null ? "Sum" : f;
	}

	public String getBLQualifyName() {
		String q = getPropString("BLQualifyName");
		return q == null ? getInstName() : q;
	}

	public String getDisplayName() {
		String d = getPropString("DisplayName");
		return d == null ? getInstName() : d;
	}

	public int getElementType() {
		return BLNode.TYPE_MEASURE;
	}
}
