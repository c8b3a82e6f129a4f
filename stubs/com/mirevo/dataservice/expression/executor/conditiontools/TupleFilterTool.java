// Stand-in for the data service's tuple filter: tells whether a tuple meets a condition, the condition
// reading the tuple's columns where the expression context places its variables.
package com.mirevo.dataservice.expression.executor.conditiontools;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.context.IExpressionContext;
import com.mirevo.dataservice.relational.ITuple;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;

public class TupleFilterTool {
	private final ITupleExpression condition;
	private final IExpressionContext context;

	private TupleFilterTool(ITupleExpression condition, IExpressionContext context) {
		this.condition = condition;
		this.context = context;
	}

	public static TupleFilterTool getInstance(ITupleExpression condition, JRelationMetaData metaData,
			AttributeContainer attributes, IExpressionContext context) {
		return new TupleFilterTool(condition, context);
	}

	public boolean filteTuple(ITuple tuple) throws DSException {
		return condition.evaluate(tuple, context);
	}
}
