// Stand-in for the report engine's formats: the format of a SQL type for a pattern.
package jet.util;

import java.sql.Types;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class ReportFormat {

	/** @return the format, or null if the pattern is empty. */
	public static DbValueFormat getOneFormat(int sqlType, String pattern, Locale locale, TimeZone timeZone) {
		if (pattern == null || pattern.length() == 0)
			return null;
		switch (sqlType) {
		case Types.DATE:
		case Types.TIME:
		case Types.TIMESTAMP:
			SimpleDateFormat f = new SimpleDateFormat(pattern, locale);
			f.setTimeZone(timeZone);
			return new DbValueFormat(f);
		default:
			return new DbValueFormat(new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(locale)));
		}
	}
}
