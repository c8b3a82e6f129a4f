// Stand-in for the report engine's filter info of a data container: the columns (mapping names) its filters
// read, by scope (0: the data set's filter, 1: the container's, 2: browse filters ...).
package jet.rptengine;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class RptFilterInfoContainer {

	private final Hashtable scopeToNames = new Hashtable();

	public void addMappingName(int scope, String name) {
		Vector v = (Vector) scopeToNames.get(Integer.valueOf(scope));
		if (v == null)
			scopeToNames.put(Integer.valueOf(scope), v = new Vector());
		if (!v.contains(name))
			v.add(name);
	}

	/** @return the names the filters of the scope read, or null when none. */
	public String[] getMappingNames(int scope) {
		Vector v = (Vector) scopeToNames.get(Integer.valueOf(scope));
		return v == null ? null : (String[]) v.toArray(new String[0]);
	}

	public Vector getAllMappingNames() {
		Vector all = new Vector();
		for (Iterator i = scopeToNames.values().iterator(); i.hasNext();)
			for (Object name : (Vector) i.next())
				if (!all.contains(name))
					all.add(name);
		return all;
	}

	public RptFilterInfoContainer cloneIt() {
		RptFilterInfoContainer copy = new RptFilterInfoContainer();
		for (Iterator i = scopeToNames.keySet().iterator(); i.hasNext();) {
			Object key = i.next();
			copy.scopeToNames.put(key, ((Vector) scopeToNames.get(key)).clone());
		}
		return copy;
	}
}
