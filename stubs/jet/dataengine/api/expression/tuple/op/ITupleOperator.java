// Stand-in for the report engine's operator of a condition: its type code (one of OperatorTypes' codes).
package jet.dataengine.api.expression.tuple.op;

public interface ITupleOperator {
	int operatorType();
}
