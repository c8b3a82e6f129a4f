// Stand-in for the report engine's information center of a report view: its report and view names, the view's
// original and initial templates, its go-to (drill) information, and the browse filters and sorts of its containers.
package jet.rptservice.api.infocenter;

import jet.reportset.JetRptReport;
import jet.rptservice.engine.infocenter.GoToInfoCenter;

public interface IReportViewCenter {

	String getRptName();

	String getViewName();

	/** @return the view's template as it was before any action (null until generated). */
	JetRptReport getInitialView();

	/** @return the view's current template. */
	JetRptReport getOriReportView();

	GoToInfoCenter getGotoInfoCenter();

	/** Keeps a copy of the current template as the initial view. */
	void generateInitialView();

	/** Sets the browse filter of a data container (null removes it). */
	void setBrowseFilter(String dcName, jet.dataengine.api.expression.tuple.IBooleanExpression expression);

	/** Sets the browse sort of a data container (null removes it). */
	void setBrowsSortContainer(String dcName, jet.report.JetRptSortContainer sortContainer);
}
