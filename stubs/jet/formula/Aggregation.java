// Stand-in for the report engine's group filter term: an aggregate function over a column compared with a value.
package jet.formula;

import jet.util.DbValueComparer;

public class Aggregation implements Cloneable {

	protected String function;
	protected String selectColumn;
	protected String columnName;
	protected DbValueComparer comparer;
	protected boolean satisfy;

	public Aggregation(String function, String selectColumn, String columnName, DbValueComparer comparer, boolean satisfy) {
		this.function = function;
		this.selectColumn = selectColumn;
		this.columnName = columnName;
		this.comparer = comparer;
		this.satisfy = satisfy;
	}

	/** @return the function ("RECMIN", "RECMAX", "RECSATISFY", "RECNOTSATISFY"). */
	public String getFunction() {
		return function;
	}

	/** @return the column the function reads. */
	public String getSelectColumn() {
		return selectColumn;
	}

	public String getColumnName() {
		return columnName;
	}

	public DbValueComparer getComparer() {
		return comparer;
	}

	/** @return false when the condition is negated. */
	public boolean isSatisfy() {
		return satisfy;
	}

	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e);
		}
	}

	public String toString() {
		return function + "(" + selectColumn + ") " + (satisfy ? "" : "not ") + columnName;
	}
}
