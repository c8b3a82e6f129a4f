// Stand-in for the report engine's scope of on-the-fly resources: the fly formulas and measures of a report that
// apply to one connection/query (or business view), found by qualified or display name.
package jet.report.onTheFlyFormula;

import java.util.Vector;

import jet.controls.JetObject;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;

public class Scope {

	private final JetRptReport report;
	private final JetUUniverse universe;
	private final String dataSourceName, queryName, blName;
	private final int scopeType;

	public Scope(JetRptReport report, JetUUniverse universe, String dataSourceName, String queryName, String blName,
			int scopeType) {
		this.report = report;
		this.universe = universe;
		this.dataSourceName = dataSourceName;
		this.queryName = queryName;
		this.blName = blName;
		this.scopeType = scopeType;
	}

	public Scope(JetRptReport report, DataSet dataSet) {
		this(report, null, dataSet.getDataSourceName(), dataSet.getQueryName(),
				dataSet instanceof JetRptDataSet ? ((JetRptDataSet) dataSet).getBlName() : null,
				dataSet instanceof JetRptDataSet ? ((JetRptDataSet) dataSet).getDataResourceType() : 0);
	}

	public JetRptReport getReport() {
		return report;
	}

	public JetUUniverse getUniverse() {
		return universe;
	}

	public String getDataSourceName() {
		return dataSourceName;
	}

	public String getQueryName() {
		return queryName;
	}

	public String getBLName() {
		return blName;
	}

	public int getScopeType() {
		return scopeType;
	}

	private static boolean matches(String want, String have) {
		return want == null || have == null || want.equals(have);
	}

	/** @return the report's fly formulas and measures of this scope's connection and query. */
	public Vector getBLNodes() {
		Vector list = new Vector();
		if (report == null)
			return list;
		for (Object o : report.descendantsOfType(BLNode.class)) {
			JetObject node = (JetObject) o;
			if (matches(dataSourceName, node.getPropString("DataSourceName"))
					&& matches(queryName, node.getPropString("QueryName"))
					&& matches(blName, node.getPropString("BusinessViewName")))
				list.add(node);
		}
		return list;
	}

	public BLNode getBLNodeByBLQualifyName(String name) {
		for (Object o : getBLNodes())
			if (((BLNode) o).getBLQualifyName().equalsIgnoreCase(name))
				return (BLNode) o;
		return null;
	}

	public BLNode getBLNodeByQualifiedDisplayName(String name) {
		for (Object o : getBLNodes()) {
			String d = ((JetObject) o).getPropString("DisplayName");
			if (name.equalsIgnoreCase(d == null ? ((JetObject) o).getInstName() : d))
				return (BLNode) o;
		}
		return null;
	}
}
