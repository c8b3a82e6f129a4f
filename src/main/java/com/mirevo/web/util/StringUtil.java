package com.mirevo.web.util;

/**
 * String tools of the web tier.
 */
public final class StringUtil {

	private StringUtil() {
	}

	/** @return the eight hexadecimal digits of an int, with leading zeros. */
	public static String intToHexString(int value) {
		String hex = Integer.toHexString(value);
		// 255 gives "ff", padded to "000000ff". Negative values already have eight digits: -1
		// gives "ffffffff".
		return "00000000".substring(hex.length()) + hex;
	}

	/** @return the text escaped for HTML; with breaks, its line breaks become &lt;br&gt;. */
	public static String toHTMLString(String text, boolean breaks) {
		if (text == null)
			return null;
		// Extra room for the longer entities.
		StringBuilder sb = new StringBuilder(text.length() + 16);
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\n': sb.append(breaks ? "<br>" : "\n"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/** @return the text with the entities of <code>toHTMLString</code> turned back into characters. */
	public static String decodeHTMLString(String text) {
		if (text == null)
			return null;
		// "&amp;" goes last, so "&amp;lt;" becomes "&lt;" and not "<".
		return text.replace("<br>", "\n").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&nbsp;", " ").replace("&amp;", "&");
	}

	/** @return the double without a trailing ".0" when it is whole. */
	public static String doubleToString(Double value) {
		double d = value.doubleValue();
		// Below 1e15 the long cast is exact. NaN fails the rint test. 3.0 gives "3", 2.5 gives
		// "2.5", 1e20 gives "1.0E20".
		if (d == Math.rint(d) && !Double.isInfinite(d) && Math.abs(d) < 1e15)
			return Long.toString((long) d);
		return value.toString();
	}

	/** @return a color as "#rrggbb", or "transparent" for a color with no alpha (0 is no color). */
	public static String formatColor(int color) {
		// The top byte is alpha. Any other alpha gives the same "#rrggbb": 0x80FF0000 gives
		// "#ff0000".
		if ((color >>> 24) == 0)
			return "transparent";
		String hex = Integer.toHexString(color & 0xFFFFFF);
		return "#" + "000000".substring(hex.length()) + hex;
	}

	/** @return the opaque color of "#rrggbb" (or "rrggbb"); 0 (no color) for "transparent", none or no color. */
	public static int parseColor(String color) {
		if (color == null)
			return 0;
		String hex = color.trim().startsWith("#") ? color.trim().substring(1) : color.trim();
		try {
			// Alpha is forced to 0xFF, so a parsed color never formats as "transparent". "00ff00"
			// gives 0xFF00FF00; any length but 6 gives 0.
			return hex.length() == 6 ? 0xFF000000 | Integer.parseInt(hex, 16) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** @return the default format pattern of a date, time or timestamp SQL type; "" for other types. */
	public static String getDefaultFormatPattern(int sqlType) {
		switch (sqlType) {
		case java.sql.Types.DATE:
			return "yyyy-MM-dd";
		case java.sql.Types.TIME:
			return "HH:mm:ss";
		case java.sql.Types.TIMESTAMP:
			return "yyyy-MM-dd HH:mm:ss";
		default:
			return "";
		}
	}

	/** @return the rows of an int array, each as its values joined by ',' and ended by ';'. */
	public static String intArrayToString(int[][] values) {
		StringBuilder sb = new StringBuilder();
		for (int[] row : values) {
			for (int i = 0; i < row.length; i++)
				sb.append(i > 0 ? "," : "").append(row[i]);
			sb.append(';');
		}
		return sb.toString();
	}

	/** @return the int array of a text made by intArrayToString (rows ended by ';', values joined by ','). */
	public static int[][] stringToIntArra(String text) {
		String[] rows = text.trim().split(";", -1);
		// The trailing ';' leaves an empty last element, so one fewer row: "1,2;3;" gives two
		// rows, "1;;" gives [[1],[]], and "" gives none.
		int[][] values = new int[Math.max(rows.length - 1, 0)][];
		for (int r = 0; r < values.length; r++) {
			String row = rows[r].trim();
			String[] parts = row.length() == 0 ? new String[0] : row.split(",");
			values[r] = new int[parts.length];
			for (int i = 0; i < parts.length; i++)
				values[r][i] = Integer.parseInt(parts[i].trim());
		}
		return values;
	}

	/**
	 * @return the data text of a value shown in the locale's form (a number "1,234.5" as "1234.5", a date as
	 *         yyyy-MM-dd, a time as HH:mm:ss, a timestamp as yyyy-MM-dd HH:mm:ss); the pattern, when given, is the
	 *         form the value is shown in. Other types, and null, are returned as they are.
	 */
	public static String unformat(int sqlType, String value, java.util.Locale locale, String pattern)
			throws java.text.ParseException {
		if (value == null)
			return null;
		if (locale == null)
			locale = java.util.Locale.getDefault();
		if (isNumber(sqlType)) {
			java.text.DecimalFormat f = (java.text.DecimalFormat) java.text.NumberFormat.getInstance(locale);
			if (pattern != null)
				f.applyPattern(pattern);
			f.setParseBigDecimal(true);
			// "1,234.5" in an English locale gives "1234.5". Parsing stops at the first character
			// it can't use, so "12abc" gives "12".
			return ((java.math.BigDecimal) f.parse(value.trim())).toPlainString();
		}
		switch (sqlType) {
		case java.sql.Types.DATE:
			return unformatDate(value, pattern != null ? new java.text.SimpleDateFormat(pattern, locale)
					: java.text.DateFormat.getDateInstance(java.text.DateFormat.DEFAULT, locale), "yyyy-MM-dd");
		case java.sql.Types.TIME:
			return unformatDate(value, pattern != null ? new java.text.SimpleDateFormat(pattern, locale)
					: java.text.DateFormat.getTimeInstance(java.text.DateFormat.DEFAULT, locale), "HH:mm:ss");
		case java.sql.Types.TIMESTAMP:
			return unformatDate(value, pattern != null ? new java.text.SimpleDateFormat(pattern, locale)
					: java.text.DateFormat.getDateTimeInstance(java.text.DateFormat.DEFAULT, java.text.DateFormat.DEFAULT,
							locale), "yyyy-MM-dd HH:mm:ss");
		default:
			return value;
		}
	}

	private static String unformatDate(String value, java.text.DateFormat shown, String data)
			throws java.text.ParseException {
		// A new SimpleDateFormat each call, since one instance is not meant for several threads.
		return new java.text.SimpleDateFormat(data).format(shown.parse(value.trim()));
	}

	public static String bytesToHexString(byte[] data) {
		StringBuilder sb = new StringBuilder(data.length * 2);
		for (byte b : data)
			sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
		return sb.toString();
	}

	/** @return the bytes of a hexadecimal string; null for none. */
	public static byte[] hexStringToBytes(String hex) {
		if (hex == null)
			return null;
		// An odd last character is ignored: "abc" gives one byte, 0xab.
		byte[] data = new byte[hex.length() / 2];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		return data;
	}

	public static String base64Encode(String text) {
		return java.util.Base64.getEncoder().encodeToString(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}

	public static String base64Decode(String text) {
		return new String(java.util.Base64.getDecoder().decode(text), java.nio.charset.StandardCharsets.UTF_8);
	}

	/** @return the text with its full-width (SBC) characters turned into their half-width (DBC) forms. */
	public static String SBC2DBC(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			if (chars[i] == '\u3000')
				chars[i] = ' ';
			else if (chars[i] >= '\uFF01' && chars[i] <= '\uFF5E')
				chars[i] = (char) (chars[i] - 0xFEE0);
		}
		return new String(chars);
	}

	/**
	 * @return the text with the escapes of JavaScript's escape() ("%xx" and "%uxxxx") turned back into characters;
	 *         null for none
	 */
	public static String unescape(String text) {
		if (text == null)
			return null;
		StringBuilder sb = new StringBuilder(text.length());
		int i = 0;
		while (i < text.length()) {
			char c = text.charAt(i);
			// i + 5 < length ensures 'u' and four hex digits follow. A '%' that starts no valid
			// escape is kept as is.
			if (c == '%' && i + 5 < text.length() && text.charAt(i + 1) == 'u' && isHex(text, i + 2, 4)) {
				// Each %uxxxx is one UTF-16 unit; a surrogate pair takes two escapes.
				sb.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
				i += 6;
			} else if (c == '%' && i + 2 < text.length() && isHex(text, i + 1, 2)) {
				// %xx gives the char of that code, not a UTF-8 byte: "%C3%A9" gives two chars.
				sb.append((char) Integer.parseInt(text.substring(i + 1, i + 3), 16));
				i += 3;
			} else {
				sb.append(c);
				i++;
			}
		}
		return sb.toString();
	}

	private static boolean isHex(String text, int start, int count) {
		for (int i = start; i < start + count; i++) {
			if (Character.digit(text.charAt(i), 16) < 0)
				return false;
		}
		return true;
	}

	/**
	 * Splits a text at a separator, except where the separator is between an opening and a closing delimiter.
	 *
	 * @param delimiters the opening and closing delimiters, in pairs (e.g. {"\"", "\""} keeps quoted text whole)
	 * @return the parts, as they are in the text (delimiters kept)
	 */
	public static java.util.List split(String text, char separator, String[] delimiters) {
		java.util.List parts = new java.util.ArrayList();
		StringBuilder part = new StringBuilder();
		String closing = null;
		int i = 0;
		while (i < text.length()) {
			// Inside delimiters, separators and other openings are plain text until the closing
			// one.
			if (closing != null) {
				if (text.startsWith(closing, i)) {
					part.append(closing);
					i += closing.length();
					closing = null;
				} else {
					part.append(text.charAt(i++));
				}
				continue;
			}
			String opening = null;
			// The first matching pair wins. A last odd element without a partner is ignored.
			for (int d = 0; delimiters != null && d + 1 < delimiters.length; d += 2) {
				if (text.startsWith(delimiters[d], i)) {
					opening = delimiters[d];
					closing = delimiters[d + 1];
					break;
				}
			}
			if (opening != null) {
				part.append(opening);
				i += opening.length();
			} else if (text.charAt(i) == separator) {
				parts.add(part.toString());
				part.setLength(0);
				i++;
			} else {
				part.append(text.charAt(i++));
			}
		}
		// The last part is always added: "" gives [""] and "a," gives ["a", ""]. An unclosed
		// opening keeps the rest in it.
		parts.add(part.toString());
		return parts;
	}

	/** @return whether an SQL type (java.sql.Types) is a number type. */
	public static boolean isNumber(int sqlType) {
		switch (sqlType) {
		case java.sql.Types.TINYINT:
		case java.sql.Types.SMALLINT:
		case java.sql.Types.INTEGER:
		case java.sql.Types.BIGINT:
		case java.sql.Types.REAL:
		case java.sql.Types.FLOAT:
		case java.sql.Types.DOUBLE:
		case java.sql.Types.NUMERIC:
		case java.sql.Types.DECIMAL:
			return true;
		default:
			return false;
		}
	}
}
