package com.mirevo.web.util;

import static org.junit.Assert.*;

import com.mirevo.web.beans.FormatTypes;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;

/** The format managers (jobs 8.2): a format a pattern, kept by the pattern's ID. */
public class FormatManagersTest {

	@Test
	public void bitFormatsTrueAndFalseByThePatternHalves() {
		BitFormatManager mgr = new BitFormatManager();
		// The pattern splits at '/': the part before it is shown for true, the part after it for
		// false.
		BitFormat f = mgr.getFormat("Yes/No");
		assertEquals("Yes", f.format("true"));
		assertEquals("No", f.format("false"));
		// a pattern without '/' leaves the value as it is
		assertEquals("true", mgr.getFormat("Y").format("true"));
		// Formats are kept by pattern, so asking again returns the same instance.
		assertSame(f, mgr.getFormat("Yes/No"));
	}

	@Test
	public void charFormatLeavesTheText() {
		CharFormatManager mgr = new CharFormatManager();
		assertEquals("abc", mgr.getFormat("XXX").format("abc"));
		assertSame(mgr.getFormat("XXX"), mgr.getFormat("XXX"));
	}

	@Test
	public void numberFormatUsesTheLocaleAndFallsBackToTheTypesDefault() {
		NumberFormatManager mgr = new NumberFormatManager();
		assertEquals("1,234.50", mgr.getFormat(Locale.US, "#,##0.00", Types.DOUBLE).format(1234.5));
		// The same pattern gives different separators by locale: "1,234.50" in the US, "1.234,50"
		// in Germany.
		assertEquals("1.234,50", mgr.getFormat(Locale.GERMANY, "#,##0.00", Types.DOUBLE).format(1234.5));
		assertEquals("12%", mgr.getFormat(Locale.US, "0%", Types.DECIMAL).format(new BigDecimal("0.12")));
		// a pattern that is no number pattern: the default one of the type
		NumberFormat bad = mgr.getFormat(Locale.US, "#.#.#", Types.INTEGER);
		assertEquals("42", bad.format(42));
	}

	@Test
	public void datetimeFormatByLocaleZoneAndPatternWithTheTypesDefault() {
		DatetimeFormatManager mgr = new DatetimeFormatManager();
		TimeZone utc = TimeZone.getTimeZone("UTC");
		DateTimeFormat f = mgr.getFormat(Locale.US, utc, "yyyy-MM-dd HH:mm", Types.TIMESTAMP);
		// 97440000 ms is 86400000 + 10800000 + 240000, which is 1 day, 3 h and 4 min after the
		// epoch in UTC.
		assertEquals("1970-01-02 03:04", f.format(new Date(97440000L)));
		assertSame(f, mgr.getFormat(Locale.US, utc, "yyyy-MM-dd HH:mm", Types.TIMESTAMP));
		// a pattern that is no date pattern: the default one of the type
		assertEquals("1970-01-02", mgr.getFormat(Locale.US, utc, "qqq", Types.DATE).format(new Date(97440000L)));
		assertEquals("kept when given", "d/M", DatetimeFormatManager.getDefaultPattern("d/M", Types.DATE, Locale.US));
		// An empty pattern takes the locale's default, which here comes without quoted literal
		// text.
		assertFalse(DatetimeFormatManager.getDefaultPattern("", Types.DATE, "de", "DE").contains("'"));
	}

	@Test
	public void formatTypesByNameAndNumber() {
		assertSame(FormatTypes.PDF, FormatTypes.getType("pdf"));
		assertSame(FormatTypes.EXCEL, FormatTypes.getType(2));
		// The count of all registered output formats.
		assertEquals(9, FormatTypes.getAllFormats().size());
	}
}
