// Stand-in for the report engine's column argument of an atomic action parameter (text form: "$(column)").
package jet.report.mode.actions.argExp;

import jet.report.mode.common.argExpression.AtomicParamValueArgExp;

public class JetRptAtomicParamColumnArgExp implements AtomicParamValueArgExp {

	private final String text;

	public JetRptAtomicParamColumnArgExp(String text) {
		this.text = text;
	}

	public Object getValue() {
		return text;
	}

	public String valueToTexture() {
		return text;
	}
}
