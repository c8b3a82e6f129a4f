// Stand-in for the report engine's scope of a formula's global variables: values by name, kept between records.
package jet.rptservice.engine.accessor.group;

import java.util.Hashtable;

public class IGlobalVariableScopeImpl {

	private final Hashtable variables = new Hashtable();

	public Object getVariable(String name) {
		return variables.get(name);
	}

	public void setVariable(String name, Object value) {
		if (value == null)
			variables.remove(name);
		else
			variables.put(name, value);
	}
}
