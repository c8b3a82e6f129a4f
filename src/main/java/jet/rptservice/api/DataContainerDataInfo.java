package jet.rptservice.api;

import jet.dataengine.api.expression.IExpression;

/**
 * The data of a data container: the id of its component query and the browse filter on it.
 */
public interface DataContainerDataInfo {

	public int getComponentQueryId();

	/**
	 * A plain IExpression, while DashboardEnv hands out browse filters as IBooleanExpression.
	 */
	public IExpression getBrowseFilter();
}
