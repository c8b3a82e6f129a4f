/*
 * Holds the values of one crosstab aggregate cell exactly as they were given to the constructor,
 * and returns them unchanged.
 */
package jet.dataservice.impl.adapter;

import java.util.List;

import jet.dataservice.api.adapter.CTAggCell;

public class CTAggCellImpl implements CTAggCell {
	private static final long serialVersionUID = 1L;
	private List aggFields;
	private int xDepth;
	private int yDepth;
	private boolean columnTotal;
	private boolean rowTotal;

	public CTAggCellImpl(List aggFields, int xDepth, int yDepth, boolean columnTotal, boolean rowTotal) {
		this.aggFields = aggFields;
		this.xDepth = xDepth;
		this.yDepth = yDepth;
		this.columnTotal = columnTotal;
		this.rowTotal = rowTotal;
	}

	public List getAggFields() {
		return aggFields;
	}

	public int getXDepth() {
		return xDepth;
	}

	public int getYDepth() {
		return yDepth;
	}

	/**
	 * True when the cell is a column total, a row total or both.
	 */
	public boolean isTotal() {
		return columnTotal || rowTotal;
	}

	public boolean isColumnTotal() {
		return columnTotal;
	}

	public boolean isRowTotal() {
		return rowTotal;
	}
}
