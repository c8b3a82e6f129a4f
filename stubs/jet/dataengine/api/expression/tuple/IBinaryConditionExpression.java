// Stand-in for the report engine's two-operand condition: the variable (1) compared with the value(s) (2).
package jet.dataengine.api.expression.tuple;

import jet.dataengine.api.expression.IExpression;

public interface IBinaryConditionExpression extends IConditionExpression {
	IExpression getExpression1();

	IExpression getExpression2();

	void setExpression1(IExpression expression);

	void setExpression2(IExpression expression);
}
