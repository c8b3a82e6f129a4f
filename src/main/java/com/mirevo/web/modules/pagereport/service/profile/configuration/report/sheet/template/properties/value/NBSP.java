/*
 * Replaces every no-break space (char 160) with an ordinary space in each String value of the
 * given Hashtable, in place; keys and non-String values are left as they are.
 */
package com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.template.properties.value;

import java.util.Enumeration;
import java.util.Hashtable;

public class NBSP {

	public static void ConvertValueSpace(Hashtable map) {
		Enumeration e = map.keys();
		while (e.hasMoreElements()) {
			Object name = e.nextElement();
			Object o = map.get(name);
			if (o instanceof String) {
				String value = (String)o;
				char[] chars = value.toCharArray();
				boolean need = false;
				for (int k=0; k<chars.length; k++) {
					if (chars[k] == 160) {
						need = true;
						chars[k] = ' ';
					}
				}
				// The value is written back only when at least one character changed.
				if (need)
					map.put(name, new String(chars));
			}
		}
	}
}
