// Stand-in for the report engine's array value: the values of a multi-valued parameter.
package jet.formula;

import jet.connect.DbValue;

public class fArray extends DbValue {
	/** The values, in order. */
	public DbValue[] value;

	public fArray(DbValue[] values) {
		super(java.sql.Types.ARRAY, values);
		this.value = values;
	}

	public boolean isNull() {
		return value == null;
	}

	public String toString() {
		StringBuilder b = new StringBuilder();
		for (int i = 0; value != null && i < value.length; i++)
			b.append(i > 0 ? "," : "").append(value[i]);
		return b.toString();
	}
}
