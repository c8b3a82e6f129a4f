// Stand-in for the report engine's range group breaker: named groups, each the values meeting an operator and operands.
package jet.dataengine.groupengine;

public class RangGroupBreaker extends GroupBreaker {
	private static final String[] OPERATORS = { "equal", "not equal", "greater than", "greater than or equal",
			"less than", "less than or equal", "between", "not between", "one of", "not one of", "like", "not like" };

	private int[] operators = new int[0];
	private String[] groupNames = new String[0];
	private String[][] values = new String[0][];

	public RangGroupBreaker(GroupModel model) {
		super(model);
	}

	/** The operator's code (index in the known names, case and blanks ignored), -1 if unknown. */
	public static int getOperatorByName(String name) {
		String n = name == null ? "" : name.trim().replaceAll("\\s+", " ").toLowerCase();
		for (int i = 0; i < OPERATORS.length; i++)
			if (OPERATORS[i].equals(n))
				return i;
		return -1;
	}

	/** ops[i] and values[i] define the group groupNames[i]; the last name is the other group's ("" none). */
	public void setProperties(int[] ops, String[] groupNames, String[][] values) {
		this.operators = ops;
		this.groupNames = groupNames;
		this.values = values;
	}

	public int[] getOperators() {
		return operators;
	}

	public String[] getGroupNames() {
		return groupNames;
	}

	public String[][] getValues() {
		return values;
	}
}
