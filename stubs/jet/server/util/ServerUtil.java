// Stand-in for the report server's utilities: the locale of a language tag.
package jet.server.util;

import java.util.Locale;

public class ServerUtil {

	/** @return the locale of a tag such as "en" or "en_US". */
	public static Locale getLocale(String tag) {
		return Locale.forLanguageTag(tag.replace('_', '-'));
	}
}
