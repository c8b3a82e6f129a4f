// Stand-in for the report engine's AND / OR operator.
package jet.dataengine.api.expression.tuple.op;

public interface IMultiLogicOperator extends ITupleOperator {
}
