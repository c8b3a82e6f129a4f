// Stand-in for the report engine's REAL value.
package jet.connect;

public class DbReal extends DbNumber {
	public DbReal(float v) {
		super(java.sql.Types.REAL, v);
	}

	/** SQL NULL */
	public DbReal() {
		super(java.sql.Types.REAL, null);
	}

	public float get() {
		return (Float) value;
	}
}
