// Stand-in for the report engine's special function calculation: the group-by-range key of a value (the start of
// its date interval, the start of its number interval, or the leading characters of a string).
package jet.dataengine.api.expression.calculate;

import java.math.BigDecimal;
import java.math.RoundingMode;

import jet.connect.DbColDesc;
import jet.connect.DbDateTime;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.formula.Functions;
import jet.formula.SpecFormulaDateTime;
import jet.formula.SpecFormulaInfo;
import jet.formula.SpecFormulaNum;
import jet.formula.SpecFormulaString;

public class SpecFuncCalculateOperator implements ISingleCalculateOperator {
	/** The operator type of a special function calculation. */
	public static final int SPEC_FUNC = 69633;

	private final SpecFormulaInfo info;

	public SpecFuncCalculateOperator(SpecFormulaInfo info) {
		this.info = info;
	}

	public SpecFormulaInfo getInfo() {
		return info;
	}

	public int operatorType() {
		return SPEC_FUNC;
	}

	public DbValue calculate(DbValue value) throws DSException {
		if (value.isNull())
			return value;
		if (info instanceof SpecFormulaDateTime) {
			if (!(value instanceof DbDateTime))
				throw new DSException("Not a date/time value: " + value);
			return new Functions().specKeyDateTime((DbDateTime) value, (SpecFormulaDateTime) info);
		}
		DbValue key = DbValue.makeDbValue((DbColDesc) value.getColDesc().clone());
		if (info instanceof SpecFormulaNum && ((SpecFormulaNum) info).getInterval() != null) {
			SpecFormulaNum num = (SpecFormulaNum) info;
			BigDecimal v = new BigDecimal(value.getValue().toString());
			BigDecimal start = num.getStartPoint() == null ? BigDecimal.ZERO : new BigDecimal(num.getStartPoint().toString());
			BigDecimal step = new BigDecimal(num.getInterval().toString());
			BigDecimal n = v.subtract(start).divide(step, 0, RoundingMode.FLOOR);
			key.set(start.add(n.multiply(step)));
			return key;
		}
		if (info instanceof SpecFormulaString) {
			SpecFormulaString str = (SpecFormulaString) info;
			String s = value.toString();
			s = s.substring(0, Math.min(s.length(), Math.max(1, str.getLength())));
			key.set(str.isCaseSensitive() ? s : s.toUpperCase());
			return key;
		}
		return value;
	}
}
