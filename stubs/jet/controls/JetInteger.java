// Stand-in for the report engine's integer property field of a template.
package jet.controls;

public class JetInteger {

	private int value;

	public JetInteger(int value) {
		this.value = value;
	}

	public int get() {
		return value;
	}

	public void set(int value) {
		this.value = value;
	}

	public String toString() {
		return String.valueOf(value);
	}
}
