// Stand-in for the report engine's link property of a field, picture or chart: its text form is
// "type=<0 report|1 URL column|3 URL>;report=<report[#sheet]>;column=..;blColumn=..;prefix=..;postfix=..;
// cond=<left><op index>right&..." (cond: the report link's conditions, read by JetLinkDEF).
package jet.report;

import java.util.LinkedHashMap;
import java.util.Map;

import jet.controls.JetProperty;

public class JetLink extends JetProperty {

	public static final int LINK_TYPE_REPORT = 0, LINK_TYPE_URL_COLUMN = 1, LINK_TYPE_URL = 3;

	public JetLink() {
		this("Link", null);
	}

	public JetLink(String name, String text) {
		super(name, text);
	}

	private Map parts() {
		Map map = new LinkedHashMap();
		String text = (String) getObject();
		if (text == null)
			return map;
		for (String part : text.split(";")) {
			int eq = part.indexOf('=');
			if (eq > 0)
				map.put(part.substring(0, eq).trim(), part.substring(eq + 1));
		}
		return map;
	}

	private String part(String key) {
		return (String) parts().get(key);
	}

	private void setPart(String key, String value) {
		Map map = parts();
		if (value == null)
			map.remove(key);
		else
			map.put(key, value);
		StringBuilder b = new StringBuilder();
		for (Object k : map.keySet()) {
			if (b.length() > 0)
				b.append(';');
			b.append(k).append('=').append(map.get(k));
		}
		setObject(b.toString());
	}

	/** @return whether the link leads nowhere (no report and no URL column or prefix). */
	public boolean isEmpty() {
		return part("report") == null && part("column") == null && part("prefix") == null;
	}

	public int getLinkType() {
		String t = part("type");
		return t == null ? LINK_TYPE_REPORT : Integer.parseInt(t.trim());
	}

	public void setLinkType(int type) {
		setPart("type", String.valueOf(type));
	}

	public String getReportName() {
		return part("report");
	}

	public void setReportName(String name) {
		setPart("report", name);
	}

	public String getColumnName() {
		return part("column");
	}

	public void setURLColumnName(String name) {
		setPart("column", name);
	}

	public String getBLColumnName() {
		return part("blColumn");
	}

	public void setURLBlColumnName(String name) {
		setPart("blColumn", name);
	}

	public String getURLPrefix() {
		return part("prefix");
	}

	public void setURLPrefix(String prefix) {
		setPart("prefix", prefix);
	}

	public String getURLPostfix() {
		return part("postfix");
	}

	public void setURLPostfix(String postfix) {
		setPart("postfix", postfix);
	}

	/** @return the conditions of a report link ("left<op index>right&..."), or null. */
	public String getConditions() {
		return part("cond");
	}

	public String toString() {
		Object v = getObject();
		return v == null ? "" : v.toString();
	}
}
