// Stand-in for the report engine's reference: a variable naming a column (by its mapping or qualified name).
package jet.dataengine.api.expression.variable;

public interface IReference extends IVariableExpression {
	/** The name is a business view's qualified name (not a plain column name). */
	boolean isQualifyName();
}
