// Stand-in for the report engine's operator types: the type codes of the logic and condition operators, with
// their names ("EQUALS", "AND"...) and the form the engine writes them in a condition ("=", "and"...).
package jet.dataengine.api.expression;

import java.util.LinkedHashMap;
import java.util.Map;

public class OperatorTypes {
	public static final int AND = -2125463550, OR = -2125463548, NOT = 290455553;
	public static final int EQUALS = 556793872, NOT_EQUALS = 556793888, MORE_THAN = 556793920,
			MORE_THAN_EQUALS = 556793984, LESS_THAN = 556794112, LESS_THAN_EQUALS = 556794368, LIKE = 556793860,
			NOT_LIKE = 556793864, IN = 556793857, NOT_IN = 556793858;
	public static final int BETWEEN = 1093664769, NOT_BETWEEN = 1093664770;
	public static final int IS_NULL = 288358401, IS_NOT_NULL = 288358402;

	private static final Map<Integer, String[]> TYPES = new LinkedHashMap<>();
	static {
		put(AND, "AND", "and");
		put(OR, "OR", "or");
		put(NOT, "NOT", "not");
		put(EQUALS, "EQUALS", "=");
		put(NOT_EQUALS, "NOT EQUALS", "<>");
		put(MORE_THAN_EQUALS, "MORE THAN EQUALS", ">=");
		put(MORE_THAN, "MORE THAN", ">");
		put(LESS_THAN_EQUALS, "LESS THAN EQUALS", "<=");
		put(LESS_THAN, "LESS THAN", "<");
		put(NOT_LIKE, "NOT LIKE", "not like");
		put(LIKE, "LIKE", "like");
		put(NOT_IN, "NOT IN", "not in");
		put(IN, "IN", "in");
		put(NOT_BETWEEN, "NOT BETWEEN", "not between");
		put(BETWEEN, "BETWEEN", "between");
		put(IS_NOT_NULL, "NOT ISNULL", "is not null");
		put(IS_NULL, "ISNULL", "is null");
	}

	private static void put(int type, String name, String value) {
		TYPES.put(type, new String[] { name, value });
	}

	private static String[] get(int type) throws ConditionException {
		String[] t = TYPES.get(type);
		if (t == null)
			throw new ConditionException("Unknown operator type " + type);
		return t;
	}

	/** The operator's name: "AND", "EQUALS", "NOT ISNULL"... */
	public static String getOpTypeName(int type) throws ConditionException {
		return get(type)[0];
	}

	/** The operator as written in a condition: "and", "=", "is not null"... */
	public static String getOpTypeValue(int type) throws ConditionException {
		return get(type)[1];
	}

	/** The type of an operator written in a condition ("=", "NOT IN"..., case ignored; "!=" is "<>"). */
	public static int getOpType(String value) throws ConditionException {
		String v = value.trim().replaceAll("\\s+", " ");
		if ("!=".equals(v))
			v = "<>";
		for (Map.Entry<Integer, String[]> e : TYPES.entrySet())
			if (e.getValue()[1].equalsIgnoreCase(v) || e.getValue()[0].equalsIgnoreCase(v))
				return e.getKey();
		throw new ConditionException("Unknown operator " + value);
	}

	/** The operator values, longest first per start (so a reader can match "not like" before "not"). */
	static String[] getOpValues() {
		String[] values = new String[TYPES.size()];
		int i = 0;
		for (String[] t : TYPES.values())
			values[i++] = t[1];
		return values;
	}
}
