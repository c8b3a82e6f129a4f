// Stand-in for the report engine's reading of an action argument from its text form (as the report file keeps
// it): "@KEYWORD", "@\"instName\"" (a report object), "@name" (a parameter), "$(column)", else a constant.
package jet.report.mode.actions.argExp;

import jet.controls.JetObject;
import jet.report.mode.common.argExpression.AtomicParamArgExp;

public final class ArgExpParser {

	private ArgExpParser() {
	}

	/** @return the argument of the text, or null when there is no text. */
	public static AtomicParamArgExp parse(String text, JetObject context) {
		if (text == null)
			return null;
		if (text.startsWith("@\"") && text.endsWith("\"") && text.length() > 2)
			return new JetRptAtomicParamJRObjArgExp(text.substring(2, text.length() - 1), context);
		if (text.startsWith("@")) {
			int code = JetRptAtomicParamKwdArgExp.codeOf(text.substring(1));
			if (code != 0)
				return new JetRptAtomicParamKwdArgExp(code);
			return new JetRptAtomicParamRefArgExp(text.substring(1));
		}
		if (text.startsWith("$(") && text.endsWith(")"))
			return new JetRptAtomicParamColumnArgExp(text.substring(2, text.length() - 1));
		return new JetRptAtomicParamConstArgExp(text);
	}
}
