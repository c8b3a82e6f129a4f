// Stand-in for the report engine's catalog parameter: a name, a type ("String", "Integer", "Double", "Decimal",
// "Boolean", "Date", "Time", "Timestamp") and a current value (the catalog's default until set).
package jet.universe;

import java.math.BigDecimal;
import java.sql.Types;

import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.controls.JetString;
import jet.formula.ParamDesc;

public class JetUParameter extends JetUResourceEntity {

	public JetString name;
	private String type;
	private String value;

	public JetUParameter(String instName) {
		this(instName, "String", null);
	}

	public JetUParameter(String instName, String type, String defaultValue) {
		super(instName);
		this.name = new JetString(instName);
		this.type = type == null ? "String" : type;
		this.value = defaultValue;
	}

	public String getType() {
		return type;
	}

	/** @return the java.sql.Types code of the parameter's type. */
	public int getSqlType() {
		return sqlTypeOf(type);
	}

	/** @return the current value as written (the default until {@link #setValue} is called). */
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/** @return the current value as the Java object a JDBC driver binds (null for no value). */
	public Object getJavaValue() {
		if (value == null)
			return null;
		switch (getSqlType()) {
		case Types.INTEGER:
			return Integer.valueOf(value.trim());
		case Types.DOUBLE:
			return Double.valueOf(value.trim());
		case Types.DECIMAL:
			return new BigDecimal(value.trim());
		case Types.BOOLEAN:
			return Boolean.valueOf(value.trim());
		case Types.DATE:
			return java.sql.Date.valueOf(value.trim());
		case Types.TIME:
			return java.sql.Time.valueOf(value.trim());
		case Types.TIMESTAMP:
			return java.sql.Timestamp.valueOf(value.trim());
		default:
			return value;
		}
	}

	/** @return the current value as an engine value of the parameter's type (a null value of that type if none). */
	public DbValue getDbValue() {
		Object v = getJavaValue();
		switch (getSqlType()) {
		case Types.INTEGER:
			return v == null ? new DbInteger() : new DbInteger(((Integer) v).intValue());
		case Types.DOUBLE:
			return v == null ? new DbDouble() : new DbDouble(((Double) v).doubleValue());
		case Types.DECIMAL:
			return new DbDecimal((BigDecimal) v);
		case Types.BOOLEAN:
			return v == null ? new DbBit() : new DbBit(((Boolean) v).booleanValue());
		case Types.DATE:
			return new DbDate((java.sql.Date) v);
		case Types.TIME:
			return new DbTime((java.sql.Time) v);
		case Types.TIMESTAMP:
			return new DbTimestamp((java.sql.Timestamp) v);
		default:
			return new DbChar((String) v);
		}
	}

	/** @return the engine's description of this parameter with its current value. */
	public ParamDesc toParamDesc() {
		ParamDesc pd = new ParamDesc(instName, type);
		pd.name = instName;
		pd.value = getDbValue();
		return pd;
	}

	/** @return the java.sql.Types code of a catalog type name (unknown names are strings). */
	public static int sqlTypeOf(String type) {
		String t = type == null ? "" : type.trim().toUpperCase();
		if (t.equals("INTEGER") || t.equals("INT") || t.equals("LONG"))
			return Types.INTEGER;
		if (t.equals("DOUBLE") || t.equals("NUMBER") || t.equals("FLOAT"))
			return Types.DOUBLE;
		if (t.equals("DECIMAL") || t.equals("BIGDECIMAL") || t.equals("CURRENCY"))
			return Types.DECIMAL;
		if (t.equals("BOOLEAN") || t.equals("BIT"))
			return Types.BOOLEAN;
		if (t.equals("DATE"))
			return Types.DATE;
		if (t.equals("TIME"))
			return Types.TIME;
		if (t.equals("TIMESTAMP") || t.equals("DATETIME"))
			return Types.TIMESTAMP;
		return Types.VARCHAR;
	}
}
