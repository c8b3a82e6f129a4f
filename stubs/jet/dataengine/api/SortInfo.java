// Stand-in for the report engine's sort info: sorts a group level (by index) by the columns, each ascending (0) or
// descending (1).
package jet.dataengine.api;

import jet.connect.DbColDesc;

public class SortInfo {
	private final int groupIndex;
	private final DbColDesc[] columns;
	private final int[] orders;

	public SortInfo(int groupIndex, DbColDesc[] columns, int[] orders) {
		this.groupIndex = groupIndex;
		this.columns = columns;
		this.orders = orders;
	}

	public int getGroupIndex() {
		return groupIndex;
	}

	public DbColDesc[] getColumns() {
		return columns;
	}

	public int[] getOrders() {
		return orders;
	}
}
