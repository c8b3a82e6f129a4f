// Stand-in for the report engine's integer property (also a property field of a template).
package jet.controls;

public class JetInteger extends JetProperty {

	public JetInteger(int value) {
		this(null, value);
	}

	public JetInteger(String name, int value) {
		super(name, Integer.valueOf(value));
	}

	public int get() {
		Object v = getObject();
		return v instanceof Number ? ((Number) v).intValue() : 0;
	}

	public int intValue() {
		return get();
	}

	public Integer getValue() {
		return Integer.valueOf(get());
	}

	public void set(int value) {
		setObject(Integer.valueOf(value));
	}
}
