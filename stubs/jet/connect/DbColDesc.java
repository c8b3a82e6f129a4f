// Stand-in for the report engine's column description: name, SQL type, precision, scale and nullability.
package jet.connect;

public class DbColDesc {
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
}
