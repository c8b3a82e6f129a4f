// Stand-in for the report engine's character value.
package jet.connect;

public class DbChar extends DbValue {
	/** The description of a character column of no set length. */
	public static final DbColDesc CHAR_DESC = new DbColDesc(null, java.sql.Types.VARCHAR, 0, 0,
			java.sql.ResultSetMetaData.columnNullableUnknown);

	/** SQL NULL. */
	public DbChar() {
		this(null);
	}

	public DbChar(String v) {
		super(java.sql.Types.VARCHAR, v);
	}

	public String get() {
		return (String) value;
	}
}
