// Stand-in for the report engine's data channel: the data a filter control reads: the records of data containers'
// queries (component query ids), each under its browse (DHTML) filter, all under the other filter controls'
// condition (on-screen filter), read in the given columns.
package jet.dataservice.api;

import jet.dataengine.api.expression.IExpression;

public class JDataChannel {
	private final int id;
	private int[] componentQueryIds = new int[0];
	private IExpression[] dhtmlFilters = new IExpression[0];
	private IExpression onScreenFilter;
	private String[] columns = new String[0];

	public JDataChannel(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public int[] getComponetQueryIds() {
		return componentQueryIds;
	}

	public void setComponetQueryIds(int[] ids) {
		this.componentQueryIds = ids == null ? new int[0] : ids;
	}

	/** The browse filter of each component query (an entry may be null: none). */
	public IExpression[] getDhtmlFilters() {
		return dhtmlFilters;
	}

	public void setDhtmlFilters(IExpression[] filters) {
		this.dhtmlFilters = filters == null ? new IExpression[0] : filters;
	}

	/** The condition of the other filter controls (null: none). */
	public IExpression getOnScreenFlt() {
		return onScreenFilter;
	}

	public void setOnScreenFlt(IExpression filter) {
		this.onScreenFilter = filter;
	}

	public String[] getColumns() {
		return columns;
	}

	public void setColumns(String[] columns) {
		this.columns = columns == null ? new String[0] : columns;
	}
}
