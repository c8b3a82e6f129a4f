// Stand-in for the report engine's expression: a node of an expression tree; its children are the expressions it
// is made of (none for a variable or a constant).
package jet.dataengine.api.expression;

import java.util.Collections;
import java.util.List;

public interface IExpression {
	default List<IExpression> getChildExpressions() {
		return Collections.emptyList();
	}
}
