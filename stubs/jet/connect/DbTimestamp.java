// Stand-in for the report engine's TIMESTAMP value.
package jet.connect;

public class DbTimestamp extends DbDateTime {
	public DbTimestamp(java.sql.Timestamp v) {
		super(java.sql.Types.TIMESTAMP, v);
	}

	public java.sql.Timestamp getTimestamp() {
		return (java.sql.Timestamp) value;
	}
}
