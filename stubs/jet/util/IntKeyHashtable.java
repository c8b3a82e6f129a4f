// Stand-in for the report engine's IntKeyHashtable: a table of objects keyed by int.
package jet.util;

public class IntKeyHashtable {
	private final java.util.HashMap<Integer, Object> table = new java.util.HashMap<>();

	public Object put(int key, Object value) {
		return table.put(key, value);
	}

	public Object get(int key) {
		return table.get(key);
	}
}
