/*
 * Parses JSON text with a recursive-descent reader that keeps one cursor, pos, into the text, and
 * writes Java values back out as JSON. parse builds a reader, calls nextValue, and then requires
 * that only white space follows. nextValue looks at the first non-blank character and goes to
 * object, array, string or bare-word handling, recursing for nested values. Writing goes the other
 * way: JSONObject and JSONArray toString call valueToString and join, which call quote for
 * strings, and indent reformats that compact output.
 */
package com.mirevo.web.util.json;

import com.mirevo.web.util.CharArray;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * Parses JSON texts into <code>JSONObject</code>, <code>JSONArray</code>, strings, numbers and booleans,
 * and writes values as JSON texts.
 */
public final class JSON {

	private final String text;

	/**
	 * Index of the next unread character; the reading methods only move it forward.
	 */
	private int pos;

	private JSON(String text) {
		this.text = text;
	}

	/**
	 * Parse a JSON text.
	 *
	 * @param text the JSON text.
	 * @return a JSONObject, JSONArray, String, Number, Boolean or JSONObject.NULL.
	 * @throws JSONException if the text is not JSON.
	 */
	public static Object parse(String text) throws JSONException {
		if (text == null)
			throw new JSONException("A JSON text can not be null.");
		JSON parser = new JSON(text);
		Object value = parser.nextValue();
		// Anything but white space after the first value is rejected, so "1 2" fails while "1 "
		// parses.
		if (parser.skip() != 0)
			throw parser.error("Unexpected text");
		return value;
	}

	/** Parses the JSON text held in a character buffer. */
	public static final class MapsParser {

		/**
		 * The buffer's toString text is parsed like any other text.
		 */
		public static Object parse(CharArray buf) throws JSONException {
			return JSON.parse(buf.toString());
		}
	}

	/**
	 * Returns rather than throws; the message holds the cursor position and the whole text.
	 */
	private JSONException error(String message) {
		return new JSONException(message + " at " + pos + " of " + text);
	}

	/** Skip the white space and return the next character, or 0 at the end. */
	private char skip() {
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos)))
			pos++;
		return pos < text.length() ? text.charAt(pos) : 0;
	}

	private void expect(char c) throws JSONException {
		if (skip() != c)
			throw error("Expected '" + c + "'");
		pos++;
	}

	Object nextValue() throws JSONException {
		char c = skip();
		if (c == '{') {
			pos++;
			JSONObject object = new JSONObject();
			if (skip() == '}') {
				pos++;
				return object;
			}
			do {
				// Keys must be quoted, with double or single quotes.
				if (skip() != '"' && skip() != '\'')
					throw error("Expected a key");
				String key = nextString();
				expect(':');
				// A repeated key keeps the last value.
				object.put(key, nextValue());
			} while (nextSeparator('}'));
			return object;
		}
		if (c == '[') {
			pos++;
			JSONArray array = new JSONArray();
			if (skip() == ']') {
				pos++;
				return array;
			}
			do {
				array.put(nextValue());
			} while (nextSeparator(']'));
			return array;
		}
		if (c == '"' || c == '\'')
			return nextString();
		int start = pos;
		// Anything else is a bare word, read up to white space or one of these delimiters.
		while (pos < text.length() && ",:]}/\\\"[{;=#".indexOf(text.charAt(pos)) < 0
				&& !Character.isWhitespace(text.charAt(pos)))
			pos++;
		String word = text.substring(start, pos);
		// An empty word means a delimiter or the end stood where a value belonged, as in "[1,]".
		if (word.isEmpty())
			throw error("Missing value");
		if (word.equals("true"))
			return Boolean.TRUE;
		if (word.equals("false"))
			return Boolean.FALSE;
		if (word.equals("null"))
			return JSONObject.NULL;
		try {
			// Words without '.', 'e' or 'E' are whole numbers: "12" gives Integer 12, and
			// "3000000000", too big for an int, gives a Long; other words go to Double.valueOf.
			if (word.indexOf('.') < 0 && word.indexOf('e') < 0 && word.indexOf('E') < 0) {
				long l = Long.parseLong(word);
				return l == (int) l ? (Object) Integer.valueOf((int) l) : (Object) Long.valueOf(l);
			}
			return Double.valueOf(word);
		} catch (NumberFormatException e) {
			throw error("Bad value '" + word + "'");
		}
	}

	/** Read ',' (more follows, true) or the closing character (false). */
	private boolean nextSeparator(char close) throws JSONException {
		char c = skip();
		pos++;
		if (c == ',')
			return true;
		if (c == close)
			return false;
		throw error("Expected ',' or '" + close + "'");
	}

	private String nextString() throws JSONException {
		// Called with pos on the opening quote; only the same quote character closes the string.
		char quote = text.charAt(pos++);
		StringBuilder sb = new StringBuilder();
		while (true) {
			if (pos >= text.length())
				throw error("Unterminated string");
			char c = text.charAt(pos++);
			if (c == quote)
				return sb.toString();
			if (c != '\\') {
				sb.append(c);
				continue;
			}
			if (pos >= text.length())
				throw error("Unterminated string");
			c = text.charAt(pos++);
			switch (c) {
			case 'b': sb.append('\b'); break;
			case 't': sb.append('\t'); break;
			case 'n': sb.append('\n'); break;
			case 'f': sb.append('\f'); break;
			case 'r': sb.append('\r'); break;
			case 'u':
				if (pos + 4 > text.length())
					throw error("Bad escape");
				try {
					sb.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16));
				} catch (NumberFormatException e) {
					throw error("Bad escape");
				}
				pos += 4;
				break;
			// Other escaped characters stand for themselves, so \/ gives a slash.
			default: sb.append(c);
			}
		}
	}

	/**
	 * Produce a string in double quotes with backslash sequences in all the right places.
	 */
	public static String quote(String string) {
		StringBuilder sb = new StringBuilder(string.length() + 2).append('"');
		for (int i = 0; i < string.length(); i++) {
			char c = string.charAt(i);
			switch (c) {
			case '"': sb.append("\\\""); break;
			case '\\': sb.append("\\\\"); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '\t': sb.append("\\t"); break;
			case '\b': sb.append("\\b"); break;
			case '\f': sb.append("\\f"); break;
			// A slash is escaped only after '<', so "</" becomes "<\/".
			case '/':
				if (i > 0 && string.charAt(i - 1) == '<')
					sb.append('\\');
				sb.append(c);
				break;
			default:
				if (c < ' ')
					sb.append(String.format("\\u%04x", (int) c));
				else
					sb.append(c);
			}
		}
		return sb.append('"').toString();
	}

	/**
	 * Write a value as JSON text: maps, collections, arrays and JSONObjectable beans become
	 * objects and arrays.
	 */
	static String valueToString(Object value) {
		if (value == null || value == JSONObject.NULL)
			return "null";
		// A JSONObjectable is replaced by what toJSONObject returns, and its JSONException is
		// wrapped in IllegalStateException; a result that is not itself JSONObjectable is written
		// recursively.
		if (value instanceof JSONObject.JSONObjectable) {
			try {
				value = ((JSONObject.JSONObjectable) value).toJSONObject();
			} catch (JSONException e) {
				throw new IllegalStateException(e.getMessage(), e);
			}
			if (!(value instanceof JSONObject.JSONObjectable))
				return valueToString(value);
		}
		if (value instanceof JSONObject || value instanceof JSONArray)
			return value.toString();
		if (value instanceof Map)
			return new JSONObject((Map) value).toString();
		if (value instanceof Collection)
			return new JSONArray((Collection) value).toString();
		if (value.getClass().isArray())
			return JSONArray.arrayToJSONArray(value).toString();
		if (value instanceof Number) {
			// Infinite and NaN values have no JSON form and are written as null.
			if (value instanceof Double && (((Double) value).isInfinite() || ((Double) value).isNaN())
					|| value instanceof Float && (((Float) value).isInfinite() || ((Float) value).isNaN()))
				return "null";
			String s = value.toString();
			// Trailing zeros after the point are trimmed: BigDecimal 2.50 prints "2.5" and Double
			// 3.0 prints "3"; exponent forms such as 1.0E10 are left alone.
			if (s.indexOf('.') > 0 && s.indexOf('e') < 0 && s.indexOf('E') < 0) {
				while (s.endsWith("0"))
					s = s.substring(0, s.length() - 1);
				if (s.endsWith("."))
					s = s.substring(0, s.length() - 1);
			}
			return s;
		}
		if (value instanceof Boolean)
			return value.toString();
		return quote(value.toString());
	}

	/** Indent a compact JSON text by <code>indent</code> spaces a level. */
	static String indent(String text, int indent) {
		// Outside strings, adds a space after ':', a line break after '{', '[' and ',', and a
		// break one level less before '}' or ']'; with indent 2, {"a":[1,2]} puts "a": [ at 2
		// spaces, 1, and 2 at 4 spaces, and ] back at 2.
		StringBuilder sb = new StringBuilder();
		int level = 0;
		boolean inString = false;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			sb.append(c);
			if (inString) {
				// The character after a backslash is copied and skipped, so an escaped quote does
				// not end the string.
				if (c == '\\')
					sb.append(text.charAt(++i));
				else if (c == '"')
					inString = false;
			} else if (c == '"') {
				inString = true;
			} else if (c == ':') {
				sb.append(' ');
			} else if (c == '{' || c == '[' || c == ',') {
				level += c == ',' ? 0 : 1;
				newLine(sb, level * indent);
			}
			if (!inString && i + 1 < text.length() && (text.charAt(i + 1) == '}' || text.charAt(i + 1) == ']'))
				newLine(sb, --level * indent);
		}
		return sb.toString();
	}

	private static void newLine(StringBuilder sb, int spaces) {
		sb.append('\n');
		for (int i = 0; i < spaces; i++)
			sb.append(' ');
	}

	/**
	 * Commas go only between values; an empty iterator writes nothing.
	 */
	static void join(StringBuilder sb, Iterator values) {
		while (values.hasNext()) {
			sb.append(valueToString(values.next()));
			if (values.hasNext())
				sb.append(',');
		}
	}
}
