// Stand-in for the report engine's enumeration property: a value chosen among keys (the property choice).
package jet.controls;

import java.util.Vector;

public class JetEnumeration extends JetProperty {

	public JetEnumeration(String name, Object value, Vector keys) {
		super(name, value, 3);
		setPropertyChoice(keys);
	}

	/** @return the key chosen now (the value). */
	public Object getCurKey() {
		return getObject();
	}
}
