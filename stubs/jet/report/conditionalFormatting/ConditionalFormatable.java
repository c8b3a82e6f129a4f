// Stand-in for the report engine's object that can be formatted by conditions (a field, a map): the conditional
// formats (jet.reportLogic.objectInfo.ConditionalFormatInfo) it has, in order.
package jet.report.conditionalFormatting;

import java.util.List;

public interface ConditionalFormatable {

	List getConditionalFormatInfos();

	void setConditionalFormatInfos(List infos);
}
