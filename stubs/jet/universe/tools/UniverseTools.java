// Stand-in for the report engine's catalog tools: a query's field names and a parameter's description.
package jet.universe.tools;

import java.sql.SQLException;
import java.util.Vector;

import jet.formula.ParamDesc;
import jet.universe.JetUParameter;
import jet.universe.JetUQueriable;
import jet.universe.JetUUniverse;

public class UniverseTools {

	/** @return the column names of a query (upper case, found by running it); null if the query is unknown. */
	public static Vector getFieldResourceNames(JetUUniverse universe, String dataSourceName, String queryName) {
		JetUQueriable q = universe == null ? null : universe.getQueriableByResourceName(dataSourceName, queryName);
		if (q == null)
			return null;
		try {
			Vector names = new Vector();
			String[] cols = q.getColumnNames();
			for (int i = 0; i < cols.length; i++)
				names.add(cols[i]);
			return names;
		} catch (SQLException e) {
			throw new IllegalStateException("query " + queryName + " cannot run: " + e.getMessage(), e);
		}
	}

	/** @return the description (current value) of a catalog parameter, or null if the catalog has none of that name. */
	public static ParamDesc getParamDesc(String paramName, JetUUniverse universe) {
		JetUParameter p = universe == null ? null : universe.getParameter(paramName);
		return p == null ? null : p.toParamDesc();
	}
}
