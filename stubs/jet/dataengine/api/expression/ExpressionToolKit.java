// Stand-in for the report engine's expression tool kit: tells the kinds of variable expressions apart.
package jet.dataengine.api.expression;

public class ExpressionToolKit {
	/** Expression types of variables: a query column, a reference to a data container's column. */
	public static final int COLUMN = 0, DATA_CONTAINER_REFERENCE = 1;

	public static boolean isDataContainerReference(int expressionType) {
		return expressionType == DATA_CONTAINER_REFERENCE;
	}
}
