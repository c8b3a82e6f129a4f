// Stand-in for the report engine's special formula tools: the group-by-range settings of a special function.
package jet.dataengine.api;

import jet.formula.SpecFormulaInfo;
import jet.report.specialFunc.SpecialFunction;
import jet.rptservice.structurengine.engine.JGroupInitializer;

public class SpecialFormulaTools {
	/** The settings of a group-by-range function (null for another function), as the structure engine builds them. */
	public static SpecFormulaInfo buildSpecFormulaInfo(SpecialFunction function) {
		return function == null ? null : JGroupInitializer.buildSpecFormulaInfo(function);
	}
}
