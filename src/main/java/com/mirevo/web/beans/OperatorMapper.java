/*
 * Maps SQL-style comparison operator symbols to upper-case display names through one static table
 * filled once when the class loads. getNameByOp looks up a name by its symbol, getOpByName
 * searches the names in reverse, and toJSONString writes every pair as a script-style array
 * literal.
 */
package com.mirevo.web.beans;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class OperatorMapper {
	private static Map opToName = new HashMap();
	static {

		opToName.put("=", "EQUALS");
		opToName.put(">", "MORE THAN");
		opToName.put(">=", "MORE THAN EQUALS");
		opToName.put("<", "LESS THAN");
		opToName.put("<=", "LESS THAN EQUALS");
		opToName.put("<>", "NOT EQUALS");
		opToName.put("IN", "IN");
		opToName.put("NOT IN", "NOT IN");
		opToName.put("LIKE", "LIKE");
		opToName.put("NOT LIKE", "NOT LIKE");
		opToName.put("BETWEEN", "BETWEEN");
		opToName.put("NOT BETWEEN", "NOT BETWEEN");
		opToName.put("ISNULL", "ISNULL");
		opToName.put("NOT ISNULL", "NOT ISNULL");
	}

	public static String getOpByName(String name) {

		// Names not in the table come back unchanged, so callers may pass a symbol or a name. The
		// containsValue check is case-sensitive, while the loop below ignores case.
		if (!opToName.containsValue(name)) {
			return name;
		}
		Set set = opToName.keySet();
		for (String op : (Set<String>) set) {
			if (name.equalsIgnoreCase((String) opToName.get(op))) {
				return op;
			}
		}
		return name;
	}

	public static String getNameByOp(String op) {
		return (String) opToName.get(op);
	}

	public static String toJSONString() {
		StringBuffer buf = new StringBuffer();
		buf.append("[");
		Set set = opToName.keySet();
		for (String op : (Set<String>) set) {
			String name = (String) opToName.get(op);
			buf.append("{display:'").append(op).append("', real:'").append(name)
					.append("'},\n");
		}
		// The trailing empty object follows the comma written after the last pair; because the
		// table is a HashMap, the pairs come out in no fixed order.
		buf.append("{}");
		buf.append("]");
		return buf.toString();
	}
}
