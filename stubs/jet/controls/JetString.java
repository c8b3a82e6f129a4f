// Stand-in for the report engine's string property (also a property field of a template).
package jet.controls;

public class JetString extends JetProperty {

	public JetString(String value) {
		this(null, value);
	}

	public JetString(String name, String value) {
		super(name, value);
	}

	public String get() {
		return (String) getObject();
	}

	public void set(String value) {
		setObject(value);
	}

	public void clear() {
		setObject(null);
	}
}
