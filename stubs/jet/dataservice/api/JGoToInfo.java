// Stand-in for the report engine's go-to process info: the group of a group query's result a report goes to.
package jet.dataservice.api;

import jet.formula.JavaFormula;
import jet.rptservice.engine.infocenter.GoToInfo;

public interface JGoToInfo {
	GoToInfo getGoToInfo();

	JavaFormula getJavaFormula();

	boolean isNeedReset();

	int getGroupQueryid();
}
