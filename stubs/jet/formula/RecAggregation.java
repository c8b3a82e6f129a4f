// Stand-in for the report engine's record-level group filter term (min, max, exists over the group's records).
package jet.formula;

import jet.util.DbValueComparer;

public class RecAggregation extends Aggregation {

	private final boolean ignoreNull;
	private final boolean distinct;

	public RecAggregation(String function, String selectColumn, String columnName, DbValueComparer comparer,
			boolean ignoreNull, boolean satisfy, boolean distinct) {
		super(function, selectColumn, columnName, comparer, satisfy);
		this.ignoreNull = ignoreNull;
		this.distinct = distinct;
	}

	/** @return the terms of a record aggregation function over selectColumn compared by the comparer. */
	public static Aggregation[] mapCode(String function, String selectColumn, String columnName, boolean ignoreNull,
			DbValueComparer comparer, boolean satisfy, boolean distinct) {
		return new Aggregation[] {
				new RecAggregation(function, selectColumn, columnName, comparer, ignoreNull, satisfy, distinct) };
	}

	public boolean isIgnoreNull() {
		return ignoreNull;
	}

	public boolean isDistinct() {
		return distinct;
	}
}
