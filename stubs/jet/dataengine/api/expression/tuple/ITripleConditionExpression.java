// Stand-in for the report engine's three-operand condition: the variable (1) between the values (2) and (3).
package jet.dataengine.api.expression.tuple;

import jet.dataengine.api.expression.IExpression;

public interface ITripleConditionExpression extends IConditionExpression {
	IExpression getExpression1();

	IExpression getExpression2();

	IExpression getExpression3();
}
