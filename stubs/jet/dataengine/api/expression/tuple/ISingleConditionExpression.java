// Stand-in for the report engine's one-operand condition (is null, is not null).
package jet.dataengine.api.expression.tuple;

import jet.dataengine.api.expression.IExpression;

public interface ISingleConditionExpression extends IConditionExpression {
	IExpression getExpression();
}
