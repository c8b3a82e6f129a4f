// Stand-in for the report engine's DOUBLE value.
package jet.connect;

public class DbDouble extends DbNumber {
	public DbDouble(double v) {
		super(java.sql.Types.DOUBLE, v);
	}

	/** SQL NULL */
	public DbDouble() {
		super(java.sql.Types.DOUBLE, null);
	}

	public double get() {
		return (Double) value;
	}
}
