// Stand-in for the report engine's cell value: holds one value of a SQL type (or SQL NULL) and compares it.
package jet.connect;

import java.sql.ResultSetMetaData;

public abstract class DbValue implements Cloneable {
	protected DbColDesc colDesc;
	/** The value (a Java object of the SQL type), or null for SQL NULL. */
	public Object value;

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

	/** An SQL NULL value of the column's type, described by (a copy of) the column. */
	public static DbValue makeDbValue(DbColDesc desc) {
		DbValue v;
		switch (desc.sqlType) {
		case java.sql.Types.TINYINT:
			v = new DbTinyInt();
			break;
		case java.sql.Types.SMALLINT:
			v = new DbSmallInt();
			break;
		case java.sql.Types.INTEGER:
			v = new DbInteger();
			break;
		case java.sql.Types.BIGINT:
			v = new DbBigInt();
			break;
		case java.sql.Types.REAL:
			v = new DbReal();
			break;
		case java.sql.Types.FLOAT:
		case java.sql.Types.DOUBLE:
			v = new DbDouble();
			break;
		case java.sql.Types.NUMERIC:
		case java.sql.Types.DECIMAL:
			v = new DbDecimal(null);
			break;
		case java.sql.Types.DATE:
			v = new DbDate(null);
			break;
		case java.sql.Types.TIME:
			v = new DbTime(null);
			break;
		case java.sql.Types.TIMESTAMP:
			v = new DbTimestamp(null);
			break;
		case java.sql.Types.BIT:
		case java.sql.Types.BOOLEAN:
			v = new DbBit();
			break;
		default:
			v = new DbChar(null);
		}
		v.colDesc = (DbColDesc) desc.clone();
		return v;
	}

	/** Sets the value from another value or a plain Java object, converted to this value's type. */
	public void set(Object o) {
		if (o instanceof DbValue)
			o = ((DbValue) o).value;
		value = o == null ? null : convert(o);
	}

	/** Sets SQL NULL. */
	public void setNull() {
		value = null;
	}

	/** Sets the value from its text (empty or null: SQL NULL). */
	public void setValue(String text) {
		value = text == null || text.length() == 0 ? null : convert(text.trim());
	}

	private Object convert(Object o) {
		String s = o.toString();
		switch (getSqlType()) {
		case java.sql.Types.TINYINT:
		case java.sql.Types.SMALLINT:
		case java.sql.Types.INTEGER:
			return o instanceof Number ? ((Number) o).intValue() : Integer.valueOf(s);
		case java.sql.Types.BIGINT:
			return o instanceof Number ? ((Number) o).longValue() : Long.valueOf(s);
		case java.sql.Types.REAL:
			return o instanceof Number ? ((Number) o).floatValue() : Float.valueOf(s);
		case java.sql.Types.FLOAT:
		case java.sql.Types.DOUBLE:
			return o instanceof Number ? ((Number) o).doubleValue() : Double.valueOf(s);
		case java.sql.Types.NUMERIC:
		case java.sql.Types.DECIMAL:
			return new java.math.BigDecimal(s);
		case java.sql.Types.DATE:
			return o instanceof java.util.Date ? new java.sql.Date(((java.util.Date) o).getTime()) : java.sql.Date.valueOf(s);
		case java.sql.Types.TIME:
			return o instanceof java.util.Date ? new java.sql.Time(((java.util.Date) o).getTime()) : java.sql.Time.valueOf(s);
		case java.sql.Types.TIMESTAMP:
			return o instanceof java.util.Date ? new java.sql.Timestamp(((java.util.Date) o).getTime()) : java.sql.Timestamp.valueOf(s);
		case java.sql.Types.BIT:
		case java.sql.Types.BOOLEAN:
			return o instanceof Boolean ? o : Boolean.valueOf(s);
		case java.sql.Types.CHAR:
		case java.sql.Types.VARCHAR:
		case java.sql.Types.LONGVARCHAR:
			return s;
		default:
			return o;
		}
	}
}
