// Stand-in for the report engine's TINYINT value.
package jet.connect;

public class DbTinyInt extends DbNumber {
	public DbTinyInt(int v) {
		super(java.sql.Types.TINYINT, v);
	}

	/** SQL NULL */
	public DbTinyInt() {
		super(java.sql.Types.TINYINT, null);
	}

	public int get() {
		return (Integer) value;
	}
}
