// Stand-in for the report engine's one-operand condition operator (is null, is not null).
package jet.dataengine.api.expression.tuple.op;

public interface ISingleConditionOperator extends ITupleOperator {
}
