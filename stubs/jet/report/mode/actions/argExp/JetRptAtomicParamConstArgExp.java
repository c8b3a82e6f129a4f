// Stand-in for the report engine's constant argument of an atomic action parameter (text form: the value itself).
package jet.report.mode.actions.argExp;

import jet.report.mode.common.argExpression.AtomicParamValueArgExp;

public class JetRptAtomicParamConstArgExp implements AtomicParamValueArgExp {

	private final String text;

	public JetRptAtomicParamConstArgExp(String text) {
		this.text = text;
	}

	public Object getValue() {
		return text;
	}

	public String valueToTexture() {
		return text;
	}
}
