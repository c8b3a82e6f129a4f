// Stand-in for the report engine's group query options.
package jet.dataengine.api.query;

public class GroupQueryOption extends QueryOption {
}
