// Stand-in for the report engine's item of a conditional control: a condition (prop "Condition", in the
// engine's condition text) and the properties it sets when it holds (ControlledProperty children).
package jet.ireport.conditional;

import java.util.List;

import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.report.JetRptObject;

public class ConditionalControlItem extends JetRptObject {

	public ConditionalControlItem(String instName) {
		super(instName);
	}

	/** @return the condition, its names read as columns; null when the item has none. */
	public IExpression getCondition() {
		return ExpressionToolKit.parseStringToIExpression(getPropString("Condition"), null, null, null, null);
	}

	public List getControlledProperties() {
		return childrenOfType(ControlledProperty.class);
	}
}
