// Stand-in for the report engine's variable list: the values of an "in" condition (constants, parameters...).
package jet.dataengine.api.expression.variable;

import jet.dataengine.api.expression.ConditionException;

public interface IVariableList extends IVariableExpression {
	void addConstant(IConstant constant) throws ConditionException;

	void addParameter(IParameter parameter) throws ConditionException;

	int size() throws ConditionException;

	IVariableExpression getVariableExp(int index) throws ConditionException;
}
