// Stand-in for the report engine's list property (sort columns, orders, runtime chart fields ...).
package jet.controls;

import java.util.Vector;

public class JetVector extends JetProperty {

	public JetVector() {
		this(null, new Vector());
	}

	public JetVector(String name, Vector value) {
		super(name, value == null ? new Vector() : value);
	}

	public Vector get() {
		return (Vector) getObject();
	}

	public void set(Vector value) {
		setObject(value == null ? new Vector() : value);
	}

	public void add(Object value) {
		get().add(value);
	}

	public void clear() {
		get().clear();
	}

	public int size() {
		return get().size();
	}

	public String[] toStringArray() {
		Vector v = get();
		String[] a = new String[v.size()];
		for (int i = 0; i < a.length; i++)
			a[i] = v.get(i) == null ? null : v.get(i).toString();
		return a;
	}
}
