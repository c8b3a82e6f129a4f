package com.mirevo.web.util;

import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class NumberFormatManager extends HashManager {

	/**
	 * @return the format of a pattern in a locale's symbols; for a pattern that is no number pattern, the
	 *         default pattern of the SQL type.
	 */
	public NumberFormat getFormat(Locale locale, String pattern, int sqlType) {
		ID id = Tools.parseID(locale + "_" + pattern);
		NumberFormat f = (NumberFormat) super.get(id);
		if (f == null) {
			try {
				f = new NumberFormat(id, pattern, new DecimalFormatSymbols(locale));
			} catch (IllegalArgumentException ex) {
				String newPattern = StringUtil.getDefaultFormatPattern(sqlType);
				id = Tools.parseID(locale + "_" + newPattern);
				f = new NumberFormat(id, newPattern, new DecimalFormatSymbols(locale));
			}
			super.put(f);
		}
		return f;
	}
}
