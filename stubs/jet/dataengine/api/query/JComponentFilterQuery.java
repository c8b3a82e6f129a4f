// Stand-in for the report engine's component filter query: the records of its base (raw data) query that meet the
// component's filter.
package jet.dataengine.api.query;

import jet.dataengine.api.expression.IExpression;

public class JComponentFilterQuery extends JQuery {
	private IExpression componentFilter;
	private RawDataQueryOption queryOption;
	private int displayValueNumber = -1;
	private JQuery rootQuery;

	public IExpression getComponentFilter() {
		return componentFilter;
	}

	public void setComponentFilter(IExpression componentFilter) {
		this.componentFilter = componentFilter;
	}

	public RawDataQueryOption getQueryOption() {
		return queryOption;
	}

	public void setQueryOption(RawDataQueryOption queryOption) {
		this.queryOption = queryOption;
	}

	public int getDisplayValueNumber() {
		return displayValueNumber;
	}

	public void setDisplayValueNumber(int displayValueNumber) {
		this.displayValueNumber = displayValueNumber;
	}

	/** The raw data query at the bottom of the base chain (set by the data service when the query is sent). */
	public Object getRootQuery() {
		return rootQuery;
	}

	public void setRootQuery(JQuery rootQuery) {
		this.rootQuery = rootQuery;
	}
}
