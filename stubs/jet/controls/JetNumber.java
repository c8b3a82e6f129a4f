// Stand-in for the report engine's number property; it may be bound to a parameter (getChangeByObjectName).
package jet.controls;

public class JetNumber extends JetProperty {

	public JetNumber(int value) {
		this(null, Integer.valueOf(value));
	}

	public JetNumber(String name, Number value) {
		super(name, value);
	}

	public int get() {
		Object v = getObject();
		return v instanceof Number ? ((Number) v).intValue() : 0;
	}

	public int intValue() {
		return get();
	}

	public Number getNumber() {
		return (Number) getObject();
	}

	public void set(Number value) {
		setObject(value);
	}
}
