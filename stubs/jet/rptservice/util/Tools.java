// Stand-in for the report service's small tools: trace logging, lenient boolean parsing, merging lists, printing
// values (arrays too) for the trace.
package jet.rptservice.util;

import java.util.Arrays;
import java.util.Vector;

import com.mirevo.util.JRLog;

public class Tools {

	/** Writes a trace message if the log's level reaches this one. */
	public static void logTrace(int traceLevel, String msg) {
		JRLog.trace(traceLevel, msg);
	}

	/** @return true for "true"/"yes"/"on"/"1", false for "false"/"no"/"off"/"0" (any case), else the default. */
	public static boolean parseBoolean(String value, boolean defaultValue) {
		if (value == null)
			return defaultValue;
		String v = value.trim().toLowerCase();
		if (v.equals("true") || v.equals("yes") || v.equals("on") || v.equals("1"))
			return true;
		if (v.equals("false") || v.equals("no") || v.equals("off") || v.equals("0"))
			return false;
		return defaultValue;
	}

	/** Adds to the target each element of the source it does not hold yet. */
	public static void merge(Vector target, Vector source) {
		if (target == null || source == null)
			return;
		for (int i = 0; i < source.size(); i++) {
			Object o = source.elementAt(i);
			if (!target.contains(o))
				target.addElement(o);
		}
	}

	/** @return the value as text for a trace: an array (of any depth) as "[a, b]", null as "null". */
	public static String toString(Object value) {
		if (value instanceof Object[])
			return Arrays.deepToString((Object[]) value);
		if (value != null && value.getClass().isArray())
			return Arrays.deepToString(new Object[] { value }).replaceAll("^\\[|\\]$", "");
		return String.valueOf(value);
	}
}
