// Stand-in for the report engine's data set logic: the business logic of a data set's query (the catalog's
// query, run for its columns) and the parameters its query uses.
package jet.reportLogic.objectLogic;

import java.util.Hashtable;
import java.util.Iterator;

import jet.controls.JetObject;
import jet.reportset.DataSet;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUParameter;
import jet.universe.JetUQueriable;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.JBusinessLogic;

public class DataSetLogic extends BasicComponentLogic {

	private static JetUUniverse universeOf(DataSet ds) {
		JetObject set = ds instanceof JetObject ? ((JetObject) ds).ancestorOfType(JetRptReportSet.class) : null;
		return set == null ? null : ((JetRptReportSet) set).getUniverse();
	}

	private static JetUQueriable query(JetUUniverse u, String dataSourceName, String queryName) {
		JetUQueriable q = u == null ? null : u.getQueriableByResourceName(dataSourceName, queryName);
		if (q == null)
			throw new IllegalArgumentException("no query " + queryName + " on connection " + dataSourceName + " in the catalog");
		return q;
	}

	/** @return the business view of the query: the stand-in catalog's business logic of the query itself. */
	public JBusinessLogic getBusinessView(JetUUniverse u, String dataSourceName, String queryName) {
		return new JBusinessLogic(query(u, dataSourceName, queryName));
	}

	public JBusinessLogic getBusinessLogic(DataSet ds) {
		return getBusinessView(universeOf(ds), ds.getDataSourceName(), ds.getQueryName());
	}

	/** @return the catalog parameters the data set's query uses, by name (their current values). */
	public Hashtable getParametersInDataset(DataSet ds, boolean upperCase) {
		Hashtable result = new Hashtable();
		JetUUniverse u = universeOf(ds);
		JetUQueriable q = u == null ? null : u.getQueriableByResourceName(ds.getDataSourceName(), ds.getQueryName());
		if (q == null)
			return result;
		for (Iterator i = q.getParameterNames().iterator(); i.hasNext();) {
			String name = (String) i.next();
			JetUParameter p = u.getParameter(name);
			String value = p == null ? null : p.getValue();
			result.put(upperCase ? name.toUpperCase() : name, value == null ? "" : value);
		}
		return result;
	}
}
