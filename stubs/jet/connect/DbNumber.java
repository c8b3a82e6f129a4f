// Stand-in for the report engine's number value: the common base of the numeric values.
package jet.connect;

public abstract class DbNumber extends DbValue {
	protected DbNumber(int sqlType, Object value) {
		super(sqlType, value);
	}

	/** The number as an int (0 for SQL NULL). */
	public int intValue() {
		return value == null ? 0 : ((Number) value).intValue();
	}

	public long longValue() {
		return value == null ? 0 : ((Number) value).longValue();
	}

	public double doubleValue() {
		return value == null ? 0 : ((Number) value).doubleValue();
	}
}
