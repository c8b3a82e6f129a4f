// Stand-in for the report engine's INTEGER value.
package jet.connect;

public class DbInteger extends DbNumber {
	public DbInteger(int v) {
		super(java.sql.Types.INTEGER, v);
	}

	/** SQL NULL */
	public DbInteger() {
		super(java.sql.Types.INTEGER, null);
	}

	public int get() {
		return (Integer) value;
	}
}
