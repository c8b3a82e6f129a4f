// Stand-in for the report engine's crosstab query options.
package jet.dataengine.api.query;

public class CrossTableQueryOption extends QueryOption {
}
