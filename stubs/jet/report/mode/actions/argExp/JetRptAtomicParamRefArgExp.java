// Stand-in for the report engine's parameter reference argument of an atomic action parameter (text form: "@name").
package jet.report.mode.actions.argExp;

import jet.report.mode.common.argExpression.AtomicParamValueArgExp;

public class JetRptAtomicParamRefArgExp implements AtomicParamValueArgExp {

	private final String text;

	public JetRptAtomicParamRefArgExp(String text) {
		this.text = text;
	}

	public Object getValue() {
		return text;
	}

	public String valueToTexture() {
		return text;
	}
}
