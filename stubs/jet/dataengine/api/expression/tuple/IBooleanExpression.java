// Stand-in for the report engine's boolean expression (a condition): tells whether a record meets it, parameters
// read from the given list.
package jet.dataengine.api.expression.tuple;

import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.ParameterValueList;

public interface IBooleanExpression extends IExpression {
	boolean accept(JRecord record, ParameterValueList parameters) throws DSException;
}
