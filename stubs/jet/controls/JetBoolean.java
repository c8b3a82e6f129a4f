// Stand-in for the report engine's boolean property field of a template.
package jet.controls;

public class JetBoolean {

	private boolean value;

	public JetBoolean(boolean value) {
		this.value = value;
	}

	public boolean get() {
		return value;
	}

	public void set(boolean value) {
		this.value = value;
	}

	public Boolean getValue() {
		return Boolean.valueOf(value);
	}

	public String toString() {
		return String.valueOf(value);
	}
}
