// Stand-in for the report engine's data set as seen by the logic (a report set's named query): its name,
// connection, query, business view, catalog and filters.
package jet.reportset;

public interface DataSet {

	String getName();

	String getDataSourceName();

	String getQueryName();

	/** @return the business view of the data set, or null. */
	String getBlName();

	/** @return the catalog the data set's query is in, or null. */
	jet.universe.JetUUniverse getCurrentUniverse();

	/** @return the name the data set's query maps the column (or formula) of this name to. */
	String getRefMappingName(String name);

	/** @return the filter applied before the others, or null. */
	jet.dataengine.api.expression.tuple.IBooleanExpression getPreIExpression(boolean copy)
			throws jet.dataengine.api.expression.ConditionException;
}
