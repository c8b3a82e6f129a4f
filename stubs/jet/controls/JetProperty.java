// Stand-in for the report engine's property of an object: a name and a value; it may be bound to another object
// (a parameter or column: isChangeByOther) and get a runtime column name; format changes are not modelled.
package jet.controls;

import java.util.List;
import java.util.Vector;

import jet.util.Propertiable;

public class JetProperty implements Propertiable {

	private final String name;
	private Object value;
	private final int propType;
	private String changeByObjectName;
	private Object runtimeChangeBy;

	public JetProperty(String name, Object value) {
		this(name, value, 0);
	}

	/** @param propType the engine's type code of the property (the page exporter skips type 6 for embedded objects) */
	public JetProperty(String name, Object value, int propType) {
		this.name = name;
		this.value = value;
		this.propType = propType;
	}

	/** @return a property of the type that fits the value (string, integer, boolean, number, vector). */
	public static JetProperty create(String name, Object value) {
		if (value instanceof String)
			return new JetString(name, (String) value);
		if (value instanceof Boolean)
			return new JetBoolean(name, ((Boolean) value).booleanValue());
		if (value instanceof Integer)
			return new JetInteger(name, ((Integer) value).intValue());
		if (value instanceof Number)
			return new JetNumber(name, (Number) value);
		if (value instanceof List)
			return new JetVector(name, new Vector((List) value));
		return new JetProperty(name, value);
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

	public void setChangeByObjectName(String name) {
		this.changeByObjectName = name;
	}

	/** @return the name of the object (parameter, column) this property is bound to, or null. */
	public String getChangeByObjectName() {
		return changeByObjectName;
	}

	public boolean isChangeByOther() {
		return changeByObjectName != null;
	}

	public boolean isChagneByFmtt() {
		return false;
	}

	public boolean isChangeByBL() {
		return false;
	}

	public boolean isSetRuntimeChgBy() {
		return runtimeChangeBy != null;
	}

	public Object getRuntimeChangeBy() {
		return runtimeChangeBy;
	}

	public void setRuntimeChangeBy(String runtimeChangeBy) {
		this.runtimeChangeBy = runtimeChangeBy;
	}

	public String toString() {
		return String.valueOf(value);
	}
}
