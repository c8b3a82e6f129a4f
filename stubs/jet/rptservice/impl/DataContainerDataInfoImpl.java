// Stand-in for the report engine's data information of a data container: the id of one of its component
// queries and the browse filter applied to it.
package jet.rptservice.impl;

import jet.dataengine.api.expression.IExpression;

public class DataContainerDataInfoImpl implements jet.rptservice.api.DataContainerDataInfo {

	private int componentQueryId = -1;
	private IExpression browseFilter;

	public int getComponentQueryId() {
		return componentQueryId;
	}

	public void setComponentQueryId(int componentQueryId) {
		this.componentQueryId = componentQueryId;
	}

	public IExpression getBrowseFilter() {
		return browseFilter;
	}

	public void setBrowseFilter(IExpression browseFilter) {
		this.browseFilter = browseFilter;
	}

	public String toString() {
		return "DataContainerDataInfo[query " + componentQueryId + ", filter " + browseFilter + "]";
	}
}
