// Stand-in for the report engine's query parameter provider: a catalog query's parameter names (the `@name`s of
// its SQL) and the parameters' values, from the engine environment's parameter buffer (by upper-case name).
package jet.rptservice.util;

import java.util.List;
import java.util.Map;

import jet.dataengine.api.DSException;
import jet.rptservice.api.EngineEnv;
import jet.rptservice.api.IQueryParameterProvider;
import jet.universe.JetUQueriable;
import jet.universe.JetUUniverse;

public class QueryParameterProvider implements IQueryParameterProvider {

	private final EngineEnv engineEnv;
	private final boolean upperCaseNames;

	/**
	 * @param engineEnv      the engine environment whose parameter buffer holds the values (may be null: no values)
	 * @param upperCaseNames whether the names are returned in upper case
	 */
	public QueryParameterProvider(EngineEnv engineEnv, boolean upperCaseNames) {
		this.engineEnv = engineEnv;
		this.upperCaseNames = upperCaseNames;
	}

	/** @return the names of the parameters the query's SQL uses, in order of first use. */
	public String[] getQueryParamNames(JetUUniverse universe, String dataSourceName, String queryName)
			throws DSException {
		JetUQueriable q = universe == null ? null : universe.getQueriableByResourceName(dataSourceName, queryName);
		if (q == null)
			throw new DSException("No query " + queryName + " in data source " + dataSourceName);
		List names = q.getParameterNames();
		String[] result = new String[names.size()];
		for (int i = 0; i < result.length; i++) {
			String n = String.valueOf(names.get(i));
			result[i] = upperCaseNames ? n.toUpperCase() : n;
		}
		return result;
	}

	/** @return the parameter's value in the engine environment (by upper-case name, else as given), or null. */
	public Object getParamValue(String name) {
		Map buf = engineEnv == null ? null : engineEnv.getParamBuf();
		if (buf == null || name == null)
			return null;
		Object v = buf.get(name.toUpperCase());
		return v != null ? v : buf.get(name);
	}
}
