// Stand-in for the report engine's iterative query: a raw data query over the records of its base query, adding
// the report formulas computed record by record.
package jet.dataengine.api.query;

public class JIterativeQuery extends JRawDataQuery {
}
