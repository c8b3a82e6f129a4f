// Stand-in for the report engine's ARRAY value: holds the elements; its text lists them.
package jet.connect;

import java.util.Arrays;

public class DbArray extends DbValue {
	public DbArray(Object[] elements) {
		super(java.sql.Types.ARRAY, elements);
	}

	public String toString() {
		return value == null ? "" : Arrays.toString((Object[]) value);
	}
}
