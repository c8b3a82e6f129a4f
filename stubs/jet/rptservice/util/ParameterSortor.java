// Stand-in for the report engine's parameter sorter: orders parameter names so that each comes after the
// parameters it refers to (its imported parameters and those its value query uses); otherwise the given order.
package jet.rptservice.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jet.formula.ParamDesc;

public class ParameterSortor {
	private final String[] names;
	private final Map descs;

	/** descs: name (as in names) -> ParamDesc. */
	public ParameterSortor(String[] names, Map descs) {
		this.names = names;
		this.descs = descs;
	}

	public String[] sort() {
		List<String> sorted = new ArrayList<>();
		Set<String> done = new HashSet<>(), visiting = new HashSet<>();
		for (String n : names)
			visit(n, sorted, done, visiting);
		return sorted.toArray(new String[0]);
	}

	private void visit(String name, List<String> sorted, Set<String> done, Set<String> visiting) {
		String key = key(name);
		if (key == null || done.contains(key) || !visiting.add(key))
			return;
		ParamDesc pd = (ParamDesc) descs.get(key);
		List<Object> refs = new ArrayList<>(pd.getImportParams());
		if (pd.getParameterRuntime() != null)
			refs.addAll(pd.getParameterRuntime().getParamsUsedInQuery());
		for (Object r : refs)
			visit(String.valueOf(r), sorted, done, visiting);
		visiting.remove(key);
		done.add(key);
		sorted.add(key);
	}

	/** The name as the map has it (case ignored), or null if it is not one of the parameters. */
	private String key(String name) {
		for (String n : names)
			if (n.equalsIgnoreCase(name) && descs.containsKey(n))
				return n;
		return null;
	}
}
