// Stand-in for the report engine's binary value.
package jet.connect;

public class DbBinary extends DbValue {
	public DbBinary(byte[] v) {
		super(java.sql.Types.BINARY, v);
	}

	public byte[] get() {
		return (byte[]) value;
	}
}
