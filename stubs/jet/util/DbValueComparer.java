// Stand-in for the report engine's value comparer of a group filter: a column, an operator and the value the
// column's value is compared with.
package jet.util;

import jet.connect.DbValue;

public class DbValueComparer {

	public static final int EQUAL = 0;
	public static final int NOT_EQUAL = 1;
	public static final int GREATER = 2;
	public static final int GREATER_EQUAL = 3;
	public static final int LESS = 4;
	public static final int LESS_EQUAL = 5;
	public static final int UNKNOWN = -1;

	/** The name of each operator code (as conditions name them: "EQUALS", "MORE THAN"...). */
	public static final String[] strOper = { "EQUALS", "NOT EQUALS", "MORE THAN", "MORE THAN EQUALS", "LESS THAN",
			"LESS THAN EQUALS" };

	private static final String[][] NAMES = { { "=", "==", "eq" }, { "<>", "!=", "ne" }, { ">", "gt" },
			{ ">=", "ge" }, { "<", "lt" }, { "<=", "le" } };

	/** The column whose value is compared. */
	public String columnName;
	/** The value the column's value is compared with. */
	public DbValue value;
	/** One of the operator codes above. */
	public int operator = UNKNOWN;

	/** @return the code of an operator written left of its value ("=", "<>", ">", ">=", "<", "<=" or eq, ne...). */
	public static int getOperatorForNameLeft(String name) {
		if (name == null)
			return UNKNOWN;
		String n = name.trim();
		for (int op = 0; op < NAMES.length; op++)
			for (int k = 0; k < NAMES[op].length; k++)
				if (NAMES[op][k].equalsIgnoreCase(n))
					return op;
		return UNKNOWN;
	}

	/** @return whether a column's value passes: it compared with {@link #value} by {@link #operator}. */
	public boolean accept(DbValue columnValue) {
		if (columnValue == null || value == null)
			return false;
		int c = columnValue.compareTo(value);
		switch (operator) {
		case EQUAL:
			return c == 0;
		case NOT_EQUAL:
			return c != 0;
		case GREATER:
			return c > 0;
		case GREATER_EQUAL:
			return c >= 0;
		case LESS:
			return c < 0;
		case LESS_EQUAL:
			return c <= 0;
		default:
			return false;
		}
	}
}
