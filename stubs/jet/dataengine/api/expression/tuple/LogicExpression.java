// Stand-in for the report engine's logic condition: AND / OR of conditions, or NOT of one.
package jet.dataengine.api.expression.tuple;

import java.util.ArrayList;
import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.ParameterValueList;

public class LogicExpression implements IBooleanExpression {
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

	public boolean accept(JRecord record, ParameterValueList parameters) throws DSException {
		for (IExpression c : children) {
			if (!(c instanceof IBooleanExpression))
				throw new DSException("Not a condition: " + c);
			boolean ok = ((IBooleanExpression) c).accept(record, parameters);
			if (NOT.equals(logic))
				return !ok;
			if (AND.equals(logic) && !ok)
				return false;
			if (OR.equals(logic) && ok)
				return true;
		}
		return !OR.equals(logic);
	}

	public String toString() {
		return logic + children;
	}
}
