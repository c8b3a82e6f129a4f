// Stand-in for the report engine's container of computed attributes (none in the stand-in).
package jet.dataengine8.core.queryengine.transform;

public class AttributeContainer {
}
