// Stand-in for the report engine's filter expression logic: keeps a browse filter on a data container.
package jet.reportLogic.objectLogic;

import jet.report.JetRptDataContainer;
import jet.report.filter.JetFilterExpression;

public interface JetFilterExpLogic {

	/** Keeps the filter on the container (prop "BrowseFilter<kind>"; null removes it). */
	void setBrowserJetFilterExpression(JetRptDataContainer dc, JetFilterExpression expression, int kind);
}
