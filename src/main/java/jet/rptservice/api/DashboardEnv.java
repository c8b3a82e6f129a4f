package jet.rptservice.api;

import java.util.List;
import java.util.Map;

import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.report.JetRptSortContainer;

/**
 * What a dashboard adds to the report a component shows, for the engines that run that report again (an
 * export): the components' browse filters, sorts and drill filters, and the dashboard's filter controls.
 */
public interface DashboardEnv {

	/** @return the browse filter of a component of the current sheet, or null. */
	public IBooleanExpression getBrowseFilter(String componentName);

	/** @return the {@link DrillFilterInfo} of each data container of a sheet, by container name. */
	public Map getDrillFilters(String sheetName);

	/** @return the browse sorts of a component of the current sheet, or null. */
	public JetRptSortContainer getBrowseSort(String componentName);

	/** @return the condition a filter control (a slider) puts on the components, or null. */
	public IExpression getFilterControlExpression(String controlName);

	/** @return the values a filter control lists. */
	public JDbBufferData getFilterControlValueList(String controlName);

	/** @return the values selected in a filter control. */
	public List getFilterControlCurrValues(String controlName);
}
