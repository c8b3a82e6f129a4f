package com.mirevo.web.util;

import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class NumberFormatManager extends HashManager {

	/**
	 * @return the format of a pattern in a locale's symbols; for a pattern that is no number pattern (as a plain
	 *         field's char pattern "XXXXXXXXX..."), one that shows the number as it is, as with no pattern.
	 */
	public NumberFormat getFormat(Locale locale, String pattern, int sqlType) {
		// The key is locale plus pattern, e.g. "en_US_#,##0.00". sqlType plays no part.
		ID id = Tools.parseID(locale + "_" + pattern);
		NumberFormat f = (NumberFormat) super.get(id);
		if (f == null) {
			try {
				f = new NumberFormat(id, pattern, new DecimalFormatSymbols(locale));
			} catch (IllegalArgumentException ex) {
				f = new NumberFormat(id, new DecimalFormatSymbols(locale));
			}
			super.put(f);
		}
		return f;
	}
}
