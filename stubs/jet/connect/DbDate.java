// Stand-in for the report engine's DATE value.
package jet.connect;

public class DbDate extends DbDateTime {
	/** SQL NULL. */
	public DbDate() {
		this(null);
	}

	public DbDate(java.sql.Date v) {
		super(java.sql.Types.DATE, v);
	}

	public java.sql.Date getDate() {
		return (java.sql.Date) value;
	}
}
