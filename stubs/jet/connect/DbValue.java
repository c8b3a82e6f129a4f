// Stand-in for the report engine's cell value: holds one value of a SQL type (or SQL NULL) and compares it.
package jet.connect;

import java.sql.ResultSetMetaData;

public abstract class DbValue implements Cloneable {
	protected DbColDesc colDesc;
	protected Object value;

	protected DbValue(int sqlType, Object value) {
		this.colDesc = new DbColDesc(null, sqlType, 0, 0, ResultSetMetaData.columnNullableUnknown);
		this.value = value;
	}

	public boolean isNull() {
		return value == null;
	}

	public int getSqlType() {
		return colDesc.sqlType;
	}

	public DbColDesc getColDesc() {
		return colDesc;
	}

	public int getPrecision() {
		return colDesc.precision;
	}

	public int getScale() {
		return colDesc.scale;
	}

	public boolean isCurrency() {
		return colDesc.currency;
	}

	/** -1, 0 or 1; NULL sorts first; numbers compare by value whatever their type. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public int compareTo(DbValue other) {
		if (isNull() || other.isNull())
			return Boolean.compare(!isNull(), !other.isNull());
		if (value instanceof Number && other.value instanceof Number)
			return Integer.signum(new java.math.BigDecimal(value.toString()).compareTo(new java.math.BigDecimal(other.value.toString())));
		return Integer.signum(((Comparable) value).compareTo(other.value));
	}

	public boolean equals(Object o) {
		return o instanceof DbValue && compareTo((DbValue) o) == 0;
	}

	public int hashCode() {
		return value instanceof Number ? Double.hashCode(((Number) value).doubleValue()) : value == null ? 0 : value.hashCode();
	}

	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e);
		}
	}

	public String toString() {
		return value == null ? "" : value.toString();
	}

	public Object getValue() {
		return value;
	}
}
