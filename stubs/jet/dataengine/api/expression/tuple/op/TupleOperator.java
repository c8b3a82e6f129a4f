// Stand-in for the report engine's operators: one operator of a type code of OperatorTypes, of any kind.
package jet.dataengine.api.expression.tuple.op;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.OperatorTypes;

public class TupleOperator implements ISingleLogicOperator, IMultiLogicOperator, ISingleConditionOperator,
		IBinaryConditionOperator, ITripleConditionOperator {
	private final int type;

	public TupleOperator(int type) throws ConditionException {
		OperatorTypes.getOpTypeValue(type);
		this.type = type;
	}

	public int operatorType() {
		return type;
	}

	/** The operator as the engine writes it in a condition ("=", "in", "between", "and"...). */
	public String getValue() {
		try {
			return OperatorTypes.getOpTypeValue(type);
		} catch (ConditionException e) {
			throw new IllegalStateException(e);
		}
	}

	public String toString() {
		return getValue();
	}
}
