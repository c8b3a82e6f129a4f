// Stand-in for the report engine's keyword argument of an atomic action parameter (@TOKEN, @INSTNAME, @TOOLTIP,
// @BINDFIELDS, @CURRENT_FIELD, @CURRENT_VALUE) and its code.
package jet.report.mode.actions.argExp;

import jet.report.mode.common.argExpression.AtomicParamArgExp;

public class JetRptAtomicParamKwdArgExp implements AtomicParamArgExp {

	public static final String[] KEYWORDS = { "TOKEN", "INSTNAME", "TOOLTIP", "BINDFIELDS", "CURRENT_FIELD",
			"CURRENT_VALUE" };
	public static final int[] CODES = { -2147483648, -19922942, -19922941, -19922937, -19922944, -19922943 };

	private final int code;

	public JetRptAtomicParamKwdArgExp(int code) {
		this.code = code;
	}

	/** @return the code of the keyword (without '@'), or 0 when it is not one. */
	public static int codeOf(String keyword) {
		for (int i = 0; i < KEYWORDS.length; i++)
			if (KEYWORDS[i].equalsIgnoreCase(keyword))
				return CODES[i];
		return 0;
	}

	public int getKeywordInt() {
		return code;
	}

	public String valueToTexture() {
		for (int i = 0; i < CODES.length; i++)
			if (CODES[i] == code)
				return KEYWORDS[i];
		return String.valueOf(code);
	}
}
