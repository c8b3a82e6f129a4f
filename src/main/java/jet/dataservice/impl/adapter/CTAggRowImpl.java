/*
 * Bean holding a row's aggregate cells as an untyped list; the setter stores the caller's list and
 * the getter returns that same list, with no copy.
 */
package jet.dataservice.impl.adapter;

import java.util.List;

import jet.dataservice.api.adapter.CTAggRow;

public class CTAggRowImpl implements CTAggRow {
	private static final long serialVersionUID = 1L;
	private List aggCells;

	public List getAggCells() {
		return aggCells;
	}

	public void setAggCells(List aggCells) {
		this.aggCells = aggCells;
	}
}
