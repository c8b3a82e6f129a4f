// Stand-in for the report engine's number property in engine units (guitools.toolkit.Unit converts to inches).
package jet.controls;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class JetUnitNumber extends JetProperty {

	public JetUnitNumber(String name, int units) {
		super(name, Integer.valueOf(units));
	}

	/** A length not set yet (its value null: getUnit() gives 0). */
	public JetUnitNumber(String name) {
		super(name, null);
	}

	public String toUnitString() {
		return getObject() == null ? null : String.valueOf(getObject());
	}

	public int getUnit() {
		Object v = getObject();
		if (v instanceof String && ((String) v).trim().matches("-?\\d+(\\.\\d*)?"))
			return (int) Double.parseDouble(((String) v).trim());
		return v instanceof Number ? ((Number) v).intValue() : 0;
	}

	public void setUnit(int units) {
		setObject(Integer.valueOf(units));
	}

	/**
	 * @param unitType 0: inches (the only unit shown here)
	 * @return the value in inches with this many decimals, as the inspector shows it
	 */
	public String getInspValue(int unitType, int decimals) {
		double inch = guitools.toolkit.Unit.convertUnitToInch(getUnit());
		return new BigDecimal(inch).setScale(decimals, RoundingMode.HALF_UP).toPlainString();
	}
}
