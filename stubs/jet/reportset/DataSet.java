// Stand-in for the report engine's data set as seen by the logic (a report set's named query): its name,
// connection and query.
package jet.reportset;

public interface DataSet {

	String getName();

	String getDataSourceName();

	String getQueryName();
}
