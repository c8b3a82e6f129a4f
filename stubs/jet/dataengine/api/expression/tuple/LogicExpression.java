// Stand-in for the report engine's logic condition: AND / OR of conditions, or NOT of one; on records or tuples.
package jet.dataengine.api.expression.tuple;

import java.util.ArrayList;
import java.util.List;

import com.mirevo.dataservice.expression.context.IExpressionContext;
import com.mirevo.dataservice.relational.ITuple;

import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.ParameterValueList;

public class LogicExpression implements IBooleanExpression, ITupleExpression {
	public static final String AND = "AND", OR = "OR", NOT = "NOT";

	private final String logic;
	private final List<IExpression> children = new ArrayList<>();

	public LogicExpression(String logic, IExpression... children) {
		this.logic = logic.toUpperCase();
		for (IExpression c : children)
			if (c != null)
				this.children.add(c);
	}

	public String getLogic() {
		return logic;
	}

	public List<IExpression> getChildExpressions() {
		return children;
	}

	public int expressionType() {
		return NOT.equals(logic) ? ExpressionToolKit.SINGLE_LOGIC : ExpressionToolKit.MULTI_LOGIC;
	}

	private interface Test {
		boolean test(IExpression child) throws DSException;
	}

	private boolean combine(Test test) throws DSException {
		for (IExpression c : children) {
			boolean ok = test.test(c);
			if (NOT.equals(logic))
				return !ok;
			if (AND.equals(logic) && !ok)
				return false;
			if (OR.equals(logic) && ok)
				return true;
		}
		return !OR.equals(logic);
	}

	public boolean accept(final JRecord record, final ParameterValueList parameters) throws DSException {
		return combine(new Test() {
			public boolean test(IExpression c) throws DSException {
				if (!(c instanceof IBooleanExpression))
					throw new DSException("Not a condition: " + c);
				return ((IBooleanExpression) c).accept(record, parameters);
			}
		});
	}

	public boolean evaluate(final ITuple tuple, final IExpressionContext context) throws DSException {
		return combine(new Test() {
			public boolean test(IExpression c) throws DSException {
				if (!(c instanceof ITupleExpression))
					throw new DSException("Not a condition: " + c);
				return ((ITupleExpression) c).evaluate(tuple, context);
			}
		});
	}

	public String toString() {
		return logic + children;
	}
}
