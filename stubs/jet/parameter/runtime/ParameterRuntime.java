// Stand-in for the report engine's parameter run time: the parameters a parameter's value query uses, and the
// lower levels (parameters whose value queries use this one).
package jet.parameter.runtime;

import java.util.Vector;

public class ParameterRuntime {
	private final Vector paramsUsedInQuery = new Vector();
	private final Vector lowerLevelsByQuery = new Vector();

	public Vector getParamsUsedInQuery() {
		return paramsUsedInQuery;
	}

	public Vector getLowerLevelsByQuery() {
		return lowerLevelsByQuery;
	}

	public void addParamUsedInQuery(String name) {
		if (!paramsUsedInQuery.contains(name))
			paramsUsedInQuery.add(name);
	}

	public void addLowerLevelByQuery(String name) {
		if (!lowerLevelsByQuery.contains(name))
			lowerLevelsByQuery.add(name);
	}
}
