// Stand-in for the report engine's SMALLINT value.
package jet.connect;

public class DbSmallInt extends DbNumber {
	public DbSmallInt(int v) {
		super(java.sql.Types.SMALLINT, v);
	}

	/** SQL NULL */
	public DbSmallInt() {
		super(java.sql.Types.SMALLINT, null);
	}

	public int get() {
		return (Integer) value;
	}
}
