// Stand-in for the report engine's character value.
package jet.connect;

public class DbChar extends DbValue {
	public DbChar(String v) {
		super(java.sql.Types.VARCHAR, v);
	}

	public String get() {
		return (String) value;
	}
}
