// Stand-in for the report engine's TIME value.
package jet.connect;

public class DbTime extends DbDateTime {
	/** SQL NULL. */
	public DbTime() {
		this(null);
	}

	public DbTime(java.sql.Time v) {
		super(java.sql.Types.TIME, v);
	}

	public java.sql.Time getTime() {
		return (java.sql.Time) value;
	}
}
