// Stand-in for the report engine's NOT operator.
package jet.dataengine.api.expression.tuple.op;

public interface ISingleLogicOperator extends ITupleOperator {
}
