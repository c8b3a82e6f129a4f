// Stand-in for the report engine's action parser: reads from an action's parameters what it touches (the
// business view column it accesses, the components it names) in a report.
package jet.rptservice.design;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import jet.controls.JetObject;
import jet.reportset.JetRptReport;
import jet.universe.JetUUniverse;

public class ActionParser {

	private final ActionParameter parameter;
	private final JetUUniverse universe;
	private final JetRptReport report;

	public ActionParser(ActionParameter parameter, JetUUniverse universe, JetRptReport report) {
		this.parameter = parameter;
		this.universe = universe;
		this.report = report;
	}

	public ActionParameter getActionParameter() {
		return parameter;
	}

	public JetUUniverse getUniverse() {
		return universe;
	}

	/** @return the business view column the action accesses ("mapping_name", else "field_name"), or null. */
	public String getAccessBlName() {
		Object name = parameter.get("mapping_name");
		if (name == null)
			name = parameter.get("field_name");
		return name instanceof String ? (String) name : null;
	}

	/** @return the objects of the report named by "comp_name" (a name or a list of names). */
	public List getComponents() {
		List result = new ArrayList();
		Object names = parameter.get("comp_name");
		Collection list = names instanceof Collection ? (Collection) names : names == null ? new ArrayList() : java.util.Collections.singletonList(names);
		for (Object name : list) {
			JetObject object = report == null ? null : ((JetObject) report).nameToObject(String.valueOf(name));
			if (object != null)
				result.add(object);
		}
		return result;
	}
}
