// Stand-in for the report engine's on-the-fly formula of a report: a formula added at run time (props
// "Expression": an SQL expression over the query's columns, "MappingName": its result column, "DataSourceName",
// "QueryName", "BusinessViewName": where it applies); a business-logic data element.
package jet.report.onTheFlyFormula;

import jet.report.JetRptObject;
import jet.universe.JetUFormula;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;

public class JetRptFlyFormula extends JetRptObject implements DataElementInfo {

	public JetRptFlyFormula(String instName) {
		super(instName);
	}

	public String getExpression() {
		return getPropString("Expression");
	}

	/** @return the column the formula's values come in (prop "MappingName", else the formula's name). */
	public String getMappingName() {
		String m = getPropString("MappingName");
		return m == null ? getInstName() : m;
	}

	public String getRefMappingName() {
		return getMappingName();
	}

	/** @return the qualified name the business logic knows it by (prop "BLQualifyName", else its name). */
	public String getBLQualifyName() {
		String q = getPropString("BLQualifyName");
		return q == null ? getInstName() : q;
	}

	public String getDisplayName() {
		String d = getPropString("DisplayName");
		return d == null ? getInstName() : d;
	}

	public int getElementType() {
		return BLNode.TYPE_FORMULA;
	}

	/** @return the catalog form of this formula (its mapping name and expression). */
	public JetUFormula getJetUFormula() {
		JetUFormula f = new JetUFormula(getMappingName(), getExpression());
		f.setConnectionName(getPropString("DataSourceName"));
		return f;
	}
}
