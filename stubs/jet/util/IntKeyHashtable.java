// Stand-in for the report engine's IntKeyHashtable: a table of objects keyed by int.
package jet.util;

public class IntKeyHashtable {
	private final java.util.LinkedHashMap<Integer, Object> table = new java.util.LinkedHashMap<>();

	public Object put(int key, Object value) {
		return table.put(key, value);
	}

	public Object get(int key) {
		return table.get(key);
	}

	public boolean containsKey(int key) {
		return table.containsKey(key);
	}

	/** @return whether this key is in the table. */
	public boolean contains(int key) {
		return table.containsKey(key);
	}

	public int size() {
		return table.size();
	}

	/** @return the keys, in the order they were put. */
	public IntVector keys() {
		IntVector keys = new IntVector();
		for (Integer k : table.keySet())
			keys.add(k.intValue());
		return keys;
	}
}
