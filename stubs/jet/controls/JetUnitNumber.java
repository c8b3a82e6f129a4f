// Stand-in for the report engine's number property in engine units.
package jet.controls;

public class JetUnitNumber extends JetProperty {

	public JetUnitNumber(String name, int units) {
		super(name, Integer.valueOf(units));
	}

	public String toUnitString() {
		return String.valueOf(getObject());
	}
}
