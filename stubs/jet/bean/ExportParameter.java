// Stand-in for the report engine's export settings of a format: each setting stored under its name, in order.
package jet.bean;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class ExportParameter {

	private final Map<String, Object> settings = new LinkedHashMap<>();

	protected void set(String name, Object value) {
		settings.put(name, value);
	}

	public Object get(String name) {
		return settings.get(name);
	}

	/** @return the settings as "name": value text ("ns" the name of each, arrays as lists). */
	public Map<String, Object> getSettings() {
		return settings;
	}

	public String toString() {
		StringBuilder b = new StringBuilder();
		for (Map.Entry<String, Object> e : settings.entrySet()) {
			Object v = e.getValue();
			if (v instanceof byte[])
				v = ((byte[]) v).length + " bytes";
			else if (v instanceof Object[])
				v = Arrays.asList((Object[]) v);
			b.append(b.length() == 0 ? "" : ", ").append(e.getKey()).append('=').append(v);
		}
		return b.toString();
	}
}
