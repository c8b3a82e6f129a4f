// Stand-in for the report engine's property of an object: a name and a value; changes by formats or other
// objects are not modelled, so those flags stay false.
package jet.controls;

import jet.util.Propertiable;

public class JetProperty implements Propertiable {

	private final String name;
	private Object value;
	private final int propType;

	public JetProperty(String name, Object value) {
		this(name, value, 0);
	}

	/** @param propType the engine's type code of the property (the page exporter skips type 6 for embedded objects) */
	public JetProperty(String name, Object value, int propType) {
		this.name = name;
		this.value = value;
		this.propType = propType;
	}

	public int getPropType() {
		return propType;
	}

	public String getName() {
		return name;
	}

	public Object getObject() {
		return value;
	}

	public void setObject(Object value) {
		this.value = value;
	}

	public boolean isChangeByOther() {
		return false;
	}

	public boolean isChagneByFmtt() {
		return false;
	}

	public boolean isChangeByBL() {
		return false;
	}

	public boolean isSetRuntimeChgBy() {
		return false;
	}

	public Object getRuntimeChangeBy() {
		return null;
	}

	public String toString() {
		return String.valueOf(value);
	}
}
