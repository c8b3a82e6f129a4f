// Stand-in for the report engine's summary special key tool: the key naming a special function's settings.
package jet.dataengine.api;

import jet.formula.SpecFormulaInfo;

public class SumrySpecKeyTool {
	/** A key made of the special function's kind and settings: equal settings give equal keys. */
	public static String getSpecKey(SpecFormulaInfo info) {
		return info.getClass().getSimpleName() + "[keepNull=" + info.isKeepNullGroup() + ",other="
				+ info.getOtherGroupName() + "]";
	}
}
