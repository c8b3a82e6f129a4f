// Stand-in for the report engine's constant: a value kept as its text, or a special field's name.
package jet.dataengine.api.expression.variable;

import jet.dataengine.api.expression.ExpressionToolKit;

public class Constant implements IConstant {
	private final String value;
	private final boolean specialField;

	public Constant(String value, boolean specialField) {
		this.value = value;
		this.specialField = specialField;
	}

	public String getValue() {
		return value;
	}

	public String getName() {
		return value;
	}

	public boolean isSpecialField() {
		return specialField;
	}

	public int expressionType() {
		return ExpressionToolKit.CONSTANT;
	}

	public String toString() {
		return "\"" + value + "\"";
	}
}
