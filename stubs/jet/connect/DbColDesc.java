// Stand-in for the report engine's column description: name, SQL type, precision, scale and nullability.
package jet.connect;

public class DbColDesc implements Cloneable {
	public String colName;
	public int sqlType;
	public int precision;
	public int scale;
	public int nullable;
	public boolean currency;

	public DbColDesc(String colName, int sqlType, int precision, int scale, int nullable) {
		this.colName = colName;
		this.sqlType = sqlType;
		this.precision = precision;
		this.scale = scale;
		this.nullable = nullable;
	}

	public boolean constant;
	public boolean encode = true;
	public boolean notAutoEncode;
	public String encodingName;
	public int fromEncoding;
	public int toEncoding;

	public String getColName() {
		return colName;
	}

	public void setColName(String colName) {
		this.colName = colName;
	}

	public int getSqlType() {
		return sqlType;
	}

	public int getPrecision() {
		return precision;
	}

	public int getScale() {
		return scale;
	}

	public int getNullable() {
		return nullable;
	}

	/** A column whose value is the same for all records (a constant formula). */
	public boolean isConstant() {
		return constant;
	}

	public void setConstant(boolean constant) {
		this.constant = constant;
	}

	public void setEncode(boolean encode) {
		this.encode = encode;
	}

	public void setNotAutoEncode(boolean notAutoEncode) {
		this.notAutoEncode = notAutoEncode;
	}

	public void setEncodingName(String encodingName) {
		this.encodingName = encodingName;
	}

	/** The column's text is converted from one encoding (code) to the other. */
	public void setConvertEncoding(int from, int to) {
		this.fromEncoding = from;
		this.toEncoding = to;
	}

	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e);
		}
	}

	public String toString() {
		return colName + "(" + sqlType + ")";
	}
}
