// Stand-in for the report engine's BIT value.
package jet.connect;

public class DbBit extends DbValue {
	public DbBit(boolean v) {
		super(java.sql.Types.BIT, v);
	}

	/** SQL NULL */
	public DbBit() {
		super(java.sql.Types.BIT, null);
	}

	public boolean get() {
		return (Boolean) value;
	}
}
