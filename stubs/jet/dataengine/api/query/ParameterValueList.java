// Stand-in for the report engine's parameter value list: the parameters (with their values) a query binds.
package jet.dataengine.api.query;

import java.util.Vector;

import jet.dataengine.api.DSException;
import jet.formula.ParamDesc;

public class ParameterValueList {
	private final Vector values = new Vector();

	/** @throws DSException for a parameter with no name, which no query can bind */
	public void addParameterValue(ParamDesc param) throws DSException {
		if (param == null || param.getDispName() == null)
			throw new DSException("A parameter value without a parameter name");
		values.add(param);
	}

	/** The parameter of that name (case ignored), null if none. */
	public ParamDesc getParameter(String name) {
		for (Object o : values) {
			ParamDesc p = (ParamDesc) o;
			if (p.getDispName() != null && p.getDispName().equalsIgnoreCase(name))
				return p;
		}
		return null;
	}

	public Vector getParameters() {
		return values;
	}

	public int size() {
		return values.size();
	}
}
