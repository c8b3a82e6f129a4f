// Stand-in for the report engine's formula variable: the value of a named formula (an extra column of the query).
package jet.dataengine.api.expression.variable;

import jet.dataengine.api.expression.ExpressionToolKit;

public class FormulaReference implements IFormula {
	private final String name;

	public FormulaReference(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public int expressionType() {
		return ExpressionToolKit.FORMULA;
	}

	public String toString() {
		return "@\"" + name + "\"";
	}
}
