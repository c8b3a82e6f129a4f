// Stand-in for the report engine's constant: a value written as text (or the name of a special field).
package jet.dataengine.api.expression.variable;

import jet.dataengine.api.expression.ConditionException;

public interface IConstant extends IVariableExpression {
	String getValue() throws ConditionException;

	/** The constant names a special field (such as the user name) rather than being a value. */
	boolean isSpecialField();
}
