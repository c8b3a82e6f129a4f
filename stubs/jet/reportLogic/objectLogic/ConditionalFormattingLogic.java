// Stand-in for the report engine's conditional formatting logic: reads and replaces the conditional formats of a
// field or map.
package jet.reportLogic.objectLogic;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jet.dataengine.api.expression.ConditionException;
import jet.report.conditionalFormatting.ConditionalFormatable;

public class ConditionalFormattingLogic {

	/** @return the object's conditional formats (ConditionalFormatInfo), in order. */
	public List getConditionalFormatting(ConditionalFormatable object) throws ConditionException {
		return new ArrayList(object.getConditionalFormatInfos());
	}

	/** Gives the object these conditional formats (none removes them). */
	public void setConditionalFormatting(ConditionalFormatable object, Object[] infos) {
		object.setConditionalFormatInfos(infos == null ? new ArrayList() : Arrays.asList(infos));
	}
}
