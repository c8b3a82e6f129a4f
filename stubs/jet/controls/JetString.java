// Stand-in for the report engine's string property field of a template.
package jet.controls;

public class JetString {

	private String value;

	public JetString(String value) {
		this.value = value;
	}

	public String get() {
		return value;
	}

	public void set(String value) {
		this.value = value;
	}

	public String toString() {
		return String.valueOf(value);
	}
}
