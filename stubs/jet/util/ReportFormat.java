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

	/** @return the format patterns offered for a column (java.text patterns; none for text). */
	public static java.util.Vector getMoreFormat(jet.connect.DbColDesc desc) {
		return getMoreFormat(desc.getSqlType(), desc.getPrecision());
	}

	/** @return the format patterns offered for a SQL type (java.text patterns; none for text). */
	public static java.util.Vector getMoreFormat(int sqlType, int precision) {
		java.util.Vector v = new java.util.Vector();
		String[] date = { "yyyy-MM-dd", "MM/dd/yyyy", "dd/MM/yyyy", "MMM d, yyyy", "EEEE, MMMM d, yyyy" };
		String[] time = { "HH:mm:ss", "hh:mm:ss a", "HH:mm" };
		switch (sqlType) {
		case Types.DATE:
			v.addAll(java.util.Arrays.asList(date));
			break;
		case Types.TIME:
			v.addAll(java.util.Arrays.asList(time));
			break;
		case Types.TIMESTAMP:
			for (String d : date)
				v.add(d + " " + time[0]);
			v.add(date[1] + " " + time[1]);
			break;
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.INTEGER:
		case Types.BIGINT:
			v.addAll(java.util.Arrays.asList("#,##0", "0", "#,##0;(#,##0)"));
			break;
		case Types.REAL:
		case Types.FLOAT:
		case Types.DOUBLE:
		case Types.NUMERIC:
		case Types.DECIMAL:
			v.addAll(java.util.Arrays.asList("#,##0.00", "0.00", "#,##0", "0.00%", "$#,##0.00", "0.###E0"));
			break;
		default:
			break;
		}
		return v;
	}
}
