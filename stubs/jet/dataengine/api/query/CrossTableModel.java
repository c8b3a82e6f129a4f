// Stand-in for the report engine's crosstab model: the column (x) and row (y) columns with their orders, and the
// aggregated columns with their functions ("Sum", "Count", "Max", "Min", "Avg").
package jet.dataengine.api.query;

import java.util.Hashtable;
import java.util.Vector;

public class CrossTableModel {
	private boolean verticalLayout;
	private Vector aggColumnNames = new Vector();
	private Vector aggFunctions = new Vector();
	private Vector xColumnOrderBy = new Vector();
	private Vector xColumnNames = new Vector();
	private Vector yColumnNames = new Vector();
	private Vector yColumnOrderBy = new Vector();
	private Hashtable cfTable;

	public boolean isVerticalLayout() {
		return verticalLayout;
	}

	public void setVerticalLayout(boolean verticalLayout) {
		this.verticalLayout = verticalLayout;
	}

	public Vector getAggColumnNames() {
		return aggColumnNames;
	}

	public void setAggColumnNames(Vector aggColumnNames) {
		this.aggColumnNames = aggColumnNames;
	}

	public Vector getAggFunctions() {
		return aggFunctions;
	}

	public void setAggFunctions(Vector aggFunctions) {
		this.aggFunctions = aggFunctions;
	}

	public Vector getXColumnOrderBy() {
		return xColumnOrderBy;
	}

	public void setXColumnOrderBy(Vector xColumnOrderBy) {
		this.xColumnOrderBy = xColumnOrderBy;
	}

	public Vector getXColumnNames() {
		return xColumnNames;
	}

	public void setXColunmNames(Vector xColumnNames) {
		this.xColumnNames = xColumnNames;
	}

	public Vector getYColumnNames() {
		return yColumnNames;
	}

	public void setYColumnNames(Vector yColumnNames) {
		this.yColumnNames = yColumnNames;
	}

	public Vector getYColumnOrderBy() {
		return yColumnOrderBy;
	}

	public void setYColumnOrderBy(Vector yColumnOrderBy) {
		this.yColumnOrderBy = yColumnOrderBy;
	}

	/** Conditional formats of the cells. */
	public Hashtable getCfTable() {
		return cfTable;
	}

	public void setCfTable(Hashtable cfTable) {
		this.cfTable = cfTable;
	}

	private boolean rowTotalOnTop;
	private boolean columnTotalOnLeft;

	public boolean isRowTotalOnTop() {
		return rowTotalOnTop;
	}

	public void setRowTotalOnTop(boolean rowTotalOnTop) {
		this.rowTotalOnTop = rowTotalOnTop;
	}

	public boolean isColumnTotalOnLeft() {
		return columnTotalOnLeft;
	}

	public void setColumnTotalOnLeft(boolean columnTotalOnLeft) {
		this.columnTotalOnLeft = columnTotalOnLeft;
	}
}
