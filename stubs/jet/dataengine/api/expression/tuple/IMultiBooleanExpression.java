// Stand-in for the report engine's condition made of several conditions.
package jet.dataengine.api.expression.tuple;

import jet.dataengine.api.expression.IExpression;

public interface IMultiBooleanExpression extends IBooleanExpression {
	IExpression[] getExpressions();
}
