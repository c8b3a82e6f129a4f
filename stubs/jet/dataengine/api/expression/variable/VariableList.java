// Stand-in for the report engine's variable list: a named, ordered list of variables.
package jet.dataengine.api.expression.variable;

import java.util.ArrayList;
import java.util.List;

import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;

public class VariableList implements IVariableList {
	private final String name;
	private final List<IExpression> variables = new ArrayList<>();

	public VariableList(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public int expressionType() {
		return ExpressionToolKit.VARIABLE_LIST;
	}

	public void addConstant(IConstant constant) {
		variables.add(constant);
	}

	public void addParameter(IParameter parameter) {
		variables.add(parameter);
	}

	public void addVariable(IVariableExpression variable) {
		variables.add(variable);
	}

	public int size() {
		return variables.size();
	}

	public IVariableExpression getVariableExp(int index) {
		return (IVariableExpression) variables.get(index);
	}

	public List<IExpression> getChildExpressions() {
		return variables;
	}

	public String toString() {
		StringBuilder b = new StringBuilder("(");
		for (int i = 0; i < variables.size(); i++)
			b.append(i > 0 ? ", " : "").append(variables.get(i));
		return b.append(")").toString();
	}
}
