// Stand-in for the report engine's three-operand condition operator (between, not between).
package jet.dataengine.api.expression.tuple.op;

public interface ITripleConditionOperator extends ITupleOperator {
}
