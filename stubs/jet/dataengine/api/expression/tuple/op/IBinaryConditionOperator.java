// Stand-in for the report engine's two-operand condition operator (=, <>, like, in...).
package jet.dataengine.api.expression.tuple.op;

public interface IBinaryConditionOperator extends ITupleOperator {
}
