// Stand-in for the report engine's request to link to a detail: the group tree and the node path of the group
// clicked, plus further group indexes (strings) and group values to go down to.
package jet.rptservice.api.design;

import java.util.List;

public class LinkToDetailValueInfo {

	private int groupTreeIndex;
	private int[][] groupNodeIndex;
	private List groupIndexes;
	private List values;

	public LinkToDetailValueInfo() {
	}

	public LinkToDetailValueInfo(int groupTreeIndex, int[][] groupNodeIndex, List groupIndexes, List values) {
		this.groupTreeIndex = groupTreeIndex;
		this.groupNodeIndex = groupNodeIndex;
		this.groupIndexes = groupIndexes;
		this.values = values;
	}

	public int getGroupTreeIndex() {
		return groupTreeIndex;
	}

	public void setGroupTreeIndex(int groupTreeIndex) {
		this.groupTreeIndex = groupTreeIndex;
	}

	public int[][] getGroupNodeIndex() {
		return groupNodeIndex;
	}

	public void setGroupNodeIndex(int[][] groupNodeIndex) {
		this.groupNodeIndex = groupNodeIndex;
	}

	/** @return further group indexes to go down (strings of ints), or null. */
	public List getGroupIndexes() {
		return groupIndexes;
	}

	public void setGroupIndexes(List groupIndexes) {
		this.groupIndexes = groupIndexes;
	}

	/** @return further group values (DbValues) to go down, or null. */
	public List getValues() {
		return values;
	}

	public void setValues(List values) {
		this.values = values;
	}
}
