// Stand-in for the report engine's scope of on-the-fly resources: the fly formulas and measures of a report that
// apply to one connection/query (or business view), found by qualified or display name; and the business logic
// of that query (from the catalog given, else the report set's), whose columns a qualified name also finds.
package jet.report.onTheFlyFormula;

import java.util.Vector;

import jet.controls.JetObject;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUQueriable;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.JBusinessLogic;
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

	/** @return the catalog of the scope (its universe). */
	public JetUUniverse getCatalog() {
		return universe;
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

	/** @return the business logic of the scope's query (its columns and formulas), or an empty one of its name. */
	public JBusinessLogic getBusinessLogic() {
		JetUUniverse u = universe;
		JetObject set = u == null && report != null ? report.ancestorOfType(JetRptReportSet.class) : null;
		if (set != null)
			u = ((JetRptReportSet) set).getUniverse();
		JetUQueriable q = u == null ? null : u.getQueriableByResourceName(dataSourceName, queryName);
		if (q != null)
			return q.getBL();
		return new JBusinessLogic(blName != null ? blName : queryName);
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

	/** @return the report's fly node of this name, else the scope query's column or formula of this name, or null. */
	public BLNode getBLNodeByBLQualifyName(String name) {
		for (Object o : getBLNodes())
			if (((BLNode) o).getBLQualifyName().equalsIgnoreCase(name))
				return (BLNode) o;
		return queryName == null ? null : getBusinessLogic().get(name);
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
