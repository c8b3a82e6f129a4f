// Stand-in for the data service's expression context: where an expression's variables sit in a tuple.
package com.mirevo.dataservice.expression.context;

import jet.dataengine.api.expression.variable.IVariableExpression;

public interface IExpressionContext {
	/** The tuple column of the variable, or -1. */
	int getTupleColumnIndex(IVariableExpression expression);
}
