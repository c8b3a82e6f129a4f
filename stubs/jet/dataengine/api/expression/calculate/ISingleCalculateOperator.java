// Stand-in for the report engine's one-operand calculation: turns a value into another (a group-by-range key).
package jet.dataengine.api.expression.calculate;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.tuple.op.ITupleOperator;

public interface ISingleCalculateOperator extends ITupleOperator {
	DbValue calculate(DbValue value) throws DSException;
}
