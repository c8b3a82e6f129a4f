// Stand-in for the report engine's sort of a container: a column and an order (0: ascending, 1: descending).
package jet.report;

import jet.controls.JetInteger;
import jet.controls.JetString;

public class JetRptSort extends JetRptObject {

	public JetString column = new JetString("Column", null);
	public JetInteger order = new JetInteger("Order", 0);

	public JetRptSort() {
		this(null);
	}

	public JetRptSort(String instName) {
		super(instName);
	}

	/** A sort on the column, ascending or descending. */
	public JetRptSort(String column, boolean ascending) {
		this();
		setColumn(column);
		setOrder(ascending ? 0 : 1);
	}

	public String getColumn() {
		return column.get();
	}

	public void setColumn(String name) {
		column.set(name);
	}

	public int getOrder() {
		return order.get();
	}

	public void setOrder(int order) {
		this.order.set(order);
	}

	public boolean isAsc() {
		return order.get() == 0;
	}
}
