// Stand-in for the report engine's parameter reference: the current value of a named parameter.
package jet.dataengine.api.expression.variable;

import jet.dataengine.api.expression.ExpressionToolKit;

public class ParameterReference implements IParameter {
	private final String name;

	public ParameterReference(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public int expressionType() {
		return ExpressionToolKit.PARAMETER;
	}

	public String toString() {
		return "@" + name;
	}
}
