// Stand-in for the report engine's DECIMAL value; its precision and scale are the number's.
package jet.connect;

import java.math.BigDecimal;

public class DbDecimal extends DbNumber {
	public DbDecimal(BigDecimal v) {
		super(java.sql.Types.DECIMAL, v);
		if (v != null) {
			colDesc.precision = v.precision();
			colDesc.scale = v.scale();
		}
	}

	public BigDecimal get() {
		return (BigDecimal) value;
	}
}
