// Stand-in for the report engine's built-in formula functions: here the date/time group-by-range key (the start of
// the interval a value falls in).
package jet.formula;

import java.util.Calendar;
import java.util.TimeZone;

import jet.connect.DbColDesc;
import jet.connect.DbDateTime;
import jet.connect.DbValue;

public class Functions {
	/**
	 * The start of the interval of the date: the unit is a java.util.Calendar field (YEAR, MONTH, WEEK_OF_YEAR,
	 * DATE, HOUR_OF_DAY, MINUTE, SECOND); intervals of getInterval() units counted from the benchmark point,
	 * in the zone offset (ms) of the info. SQL NULL gives SQL NULL.
	 */
	public DbValue specKeyDateTime(DbDateTime value, SpecFormulaDateTime info) {
		DbDateTime key = (DbDateTime) DbValue.makeDbValue((DbColDesc) value.getColDesc().clone());
		if (value.isNull())
			return key;
		TimeZone zone = TimeZone.getTimeZone("GMT");
		zone.setRawOffset(info.getZoneOffset());
		int unit = info.getUnit() <= 0 ? Calendar.DATE : info.getUnit();
		int interval = Math.max(1, info.getInterval());
		long start = truncate(value.get(), unit, zone, info.getFirstDayOfWeek());
		long bench = truncate(info.getBenchmarkPoint(), unit, zone, info.getFirstDayOfWeek());
		Calendar c = Calendar.getInstance(zone);
		c.setTimeInMillis(start);
		long units = unitsBetween(bench, start, unit, zone);
		long back = Math.floorMod(units, (long) interval);
		c.add(unit == Calendar.WEEK_OF_YEAR ? Calendar.DATE : unit, (int) -(unit == Calendar.WEEK_OF_YEAR ? back * 7 : back));
		key.set(c.getTimeInMillis());
		return key;
	}

	private static long truncate(long millis, int unit, TimeZone zone, int firstDayOfWeek) {
		Calendar c = Calendar.getInstance(zone);
		c.setTimeInMillis(millis);
		c.set(Calendar.MILLISECOND, 0);
		int[] lower = { Calendar.SECOND, Calendar.MINUTE, Calendar.HOUR_OF_DAY };
		int keep = unit == Calendar.SECOND ? 0 : unit == Calendar.MINUTE ? 1 : unit == Calendar.HOUR_OF_DAY || unit == Calendar.HOUR ? 2 : 3;
		for (int i = 0; i < keep; i++)
			c.set(lower[i], 0);
		if (unit == Calendar.WEEK_OF_YEAR) {
			int first = firstDayOfWeek <= 0 ? Calendar.SUNDAY : firstDayOfWeek;
			while (c.get(Calendar.DAY_OF_WEEK) != first)
				c.add(Calendar.DATE, -1);
		} else if (unit == Calendar.MONTH || unit == Calendar.YEAR) {
			c.set(Calendar.DATE, 1);
			if (unit == Calendar.YEAR)
				c.set(Calendar.MONTH, Calendar.JANUARY);
		}
		return c.getTimeInMillis();
	}

	private static long unitsBetween(long from, long to, int unit, TimeZone zone) {
		Calendar a = Calendar.getInstance(zone), b = Calendar.getInstance(zone);
		a.setTimeInMillis(from);
		b.setTimeInMillis(to);
		switch (unit) {
		case Calendar.YEAR:
			return b.get(Calendar.YEAR) - a.get(Calendar.YEAR);
		case Calendar.MONTH:
			return (b.get(Calendar.YEAR) - a.get(Calendar.YEAR)) * 12L + b.get(Calendar.MONTH) - a.get(Calendar.MONTH);
		case Calendar.WEEK_OF_YEAR:
			return Math.round((to - from) / (7 * 86400000.0));
		case Calendar.SECOND:
			return (to - from) / 1000;
		case Calendar.MINUTE:
			return (to - from) / 60000;
		case Calendar.HOUR:
		case Calendar.HOUR_OF_DAY:
			return (to - from) / 3600000;
		default:
			return Math.round((to - from) / 86400000.0);
		}
	}
}
