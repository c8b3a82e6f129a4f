// Stand-in for the report engine's format of database values.
package jet.util;

import java.text.Format;
import jet.connect.DbValue;

public class DbValueFormat {

	private final Format format;

	public DbValueFormat(Format format) {
		this.format = format;
	}

	public String format(DbValue value) {
		return value.isNull() ? "" : format.format(value.getValue());
	}
}
