// Stand-in for the report engine's date/time value: the common base of DATE, TIME and TIMESTAMP, in milliseconds.
package jet.connect;

public abstract class DbDateTime extends DbValue {
	protected DbDateTime(int sqlType, java.util.Date value) {
		super(sqlType, value);
	}

	/** Milliseconds since the epoch (0 for SQL NULL). */
	public long get() {
		return value == null ? 0 : ((java.util.Date) value).getTime();
	}

	/** Sets the value to the given milliseconds, as this value's SQL type. */
	public void set(long millis) {
		switch (getSqlType()) {
		case java.sql.Types.DATE:
			value = new java.sql.Date(millis);
			break;
		case java.sql.Types.TIME:
			value = new java.sql.Time(millis);
			break;
		default:
			value = new java.sql.Timestamp(millis);
		}
	}
}
