// Stand-in for the report engine's caching query parameter provider: keeps the parameter names of each query
// and the parameter values it got from the provider it wraps, until reset.
package jet.rptservice.util;

import java.util.Hashtable;

import jet.dataengine.api.DSException;
import jet.rptservice.api.IQueryParameterProvider;
import jet.universe.JetUUniverse;

public class MemoryCacheQueryParameterProvider implements IQueryParameterProvider {

	private static final Object NONE = new Object();

	private final QueryParameterProvider provider;
	private final Hashtable paramNames = new Hashtable();
	private final Hashtable paramValues = new Hashtable();

	public MemoryCacheQueryParameterProvider(QueryParameterProvider provider) {
		this.provider = provider;
	}

	public synchronized String[] getQueryParamNames(JetUUniverse universe, String dataSourceName, String queryName)
			throws DSException {
		String key = dataSourceName + "\u0000" + queryName;
		String[] names = (String[]) paramNames.get(key);
		if (names == null) {
			names = provider.getQueryParamNames(universe, dataSourceName, queryName);
			paramNames.put(key, names);
		}
		return (String[]) names.clone();
	}

	public synchronized Object getParamValue(String name) {
		Object v = paramValues.get(name);
		if (v == null) {
			v = provider.getParamValue(name);
			paramValues.put(name, v == null ? NONE : v);
		}
		return v == NONE ? null : v;
	}

	/** Forgets what was cached (after the catalog or the parameter values changed). */
	public synchronized void reset() {
		paramNames.clear();
		paramValues.clear();
	}
}
