// Stand-in for the report engine's boolean property (also a property field of a template).
package jet.controls;

public class JetBoolean extends JetProperty {

	public JetBoolean(boolean value) {
		this(null, value);
	}

	public JetBoolean(String name, boolean value) {
		super(name, Boolean.valueOf(value));
	}

	public boolean get() {
		return Boolean.TRUE.equals(getObject());
	}

	public void set(boolean value) {
		setObject(Boolean.valueOf(value));
	}

	public boolean booleanValue() {
		return get();
	}

	public Boolean getValue() {
		return Boolean.valueOf(get());
	}
}
