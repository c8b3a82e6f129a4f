// Stand-in for the report engine's property of an object: a name and a value; it may be bound to another object
// (a parameter or column, a business view column, a format: isChangeByOther) and get a runtime column name.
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
	private String changeByBL, changeByFmtt;
	private boolean canChangeByOthers, canChangeByBL, canChangeByFmtt;
	private Vector propertyChoice = new Vector();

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

	public Object getValue() {
		return value;
	}

	public Object getNormalObject() {
		return value;
	}

	/** Sets the value from its text form, as the type of the current value reads it (number, boolean, text). */
	public void set(String text) {
		setObject(parse(text, value));
	}

	/** Sets the value from its text form in engine units. */
	public void setUnitValue(String text) {
		set(text);
	}

	public String toUnitString() {
		return value == null ? null : String.valueOf(value);
	}

	static Object parse(String text, Object like) {
		if (text == null)
			return null;
		String t = text.trim();
		if (like instanceof Integer)
			return Integer.valueOf(t.length() == 0 ? 0 : (int) Double.parseDouble(t));
		if (like instanceof Long)
			return Long.valueOf(t.length() == 0 ? 0 : (long) Double.parseDouble(t));
		if (like instanceof Number)
			return Double.valueOf(t.length() == 0 ? 0 : Double.parseDouble(t));
		if (like instanceof Boolean)
			return Boolean.valueOf(t);
		return text;
	}

	/** @return the values the property may take (empty when it is free). */
	public Vector getPropertyChoice() {
		return propertyChoice;
	}

	public void setPropertyChoice(Vector choices) {
		this.propertyChoice = choices == null ? new Vector() : choices;
	}

	public boolean canChangeByOthers() {
		return canChangeByOthers;
	}

	public void setCanChangeByOthers(boolean can) {
		this.canChangeByOthers = can;
	}

	public void setCanChangeByBL(boolean can) {
		this.canChangeByBL = can;
	}

	public boolean canChangeByBL() {
		return canChangeByBL;
	}

	public void setCanChangeByFmtt(boolean can) {
		this.canChangeByFmtt = can;
	}

	public boolean canChangeByFmtt() {
		return canChangeByFmtt;
	}

	/** @return the name of the object (parameter, field) the property is bound to, or null. */
	public String getChangeByObject() {
		return changeByObjectName;
	}

	public void setChangeByObject(String name) {
		this.changeByObjectName = name;
	}

	/** The business view column (formula) the property is bound to, or null. */
	public String getChangeByBL() {
		return changeByBL;
	}

	public String getChangeByBLName() {
		return changeByBL;
	}

	public void setChangeByBL(String name) {
		this.changeByBL = name;
	}

	/** The format (formula) the property is bound to, or null. */
	public String getChangeByFmtt() {
		return changeByFmtt;
	}

	public String getChangeByFmttName() {
		return changeByFmtt;
	}

	public void setChangeByFmtt(String name) {
		this.changeByFmtt = name;
	}

	public void setChangeByObjectName(String name) {
		this.changeByObjectName = name;
	}

	/** @return the name of the object (parameter, column) this property is bound to, or null. */
	public String getChangeByObjectName() {
		return changeByObjectName;
	}

	public boolean isChangeByOther() {
		return changeByObjectName != null || changeByBL != null || changeByFmtt != null;
	}

	public boolean isChagneByFmtt() {
		return changeByFmtt != null;
	}

	public boolean isChangeByBL() {
		return changeByBL != null;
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
