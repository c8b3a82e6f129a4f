// Stand-in for the report engine's HashVector: a table of values by key that keeps its keys in insertion order.
package jet.util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class HashVector extends Hashtable {

	private static final long serialVersionUID = 1L;

	private final Vector order = new Vector();

	public synchronized Object put(Object key, Object value) {
		Object old = super.put(key, value);
		if (old == null)
			order.addElement(key);
		return old;
	}

	public synchronized Object remove(Object key) {
		Object old = super.remove(key);
		if (old != null)
			order.removeElement(key);
		return old;
	}

	public synchronized void clear() {
		super.clear();
		order.removeAllElements();
	}

	/** @return the key at this position of the insertion order. */
	public synchronized Object elementAt(int index) {
		return order.elementAt(index);
	}

	/** @return the keys in insertion order. */
	public synchronized Enumeration keys() {
		return new Vector(order).elements();
	}
}
