// Stand-in for the page report service's HTML tools.
package jet.web.dhtml;

public class DHTMLUtil {

	/** @return the text escaped as JavaScript's escape() does. */
	public static String escape(String s) {
		if (s == null)
			return null;
		StringBuilder sb = new StringBuilder();
		for (char c : s.toCharArray()) {
			if (Character.isLetterOrDigit(c) && c < 128 || "@*_+-./".indexOf(c) >= 0)
				sb.append(c);
			else if (c < 256)
				sb.append('%').append(String.format("%02X", (int) c));
			else
				sb.append("%u").append(String.format("%04X", (int) c));
		}
		return sb.toString();
	}

	/** @return the text with HTML's special characters as entities. */
	public static String toHtmlString(String s) {
		if (s == null)
			return null;
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
