// Stand-in for the report engine's BIGINT value.
package jet.connect;

public class DbBigInt extends DbNumber {
	public DbBigInt(long v) {
		super(java.sql.Types.BIGINT, v);
	}

	/** SQL NULL */
	public DbBigInt() {
		super(java.sql.Types.BIGINT, null);
	}

	public long get() {
		return (Long) value;
	}
}
