// Stand-in for the report engine's leaf group model: the lowest level of a group chain, holding the records.
package jet.dataengine.groupengine;

import jet.connect.DbColDesc;

public class LeafGroupModel extends GroupModel {
	private GroupModel sortGroupInLeaf;
	private final LeafGroupList list = new LeafGroupList(this);

	public LeafGroupModel(DbColDesc preprocess, DbColDesc reprocess, GroupModel prev, int groupIndex, int topN,
			int orderBeforeGrouping, int reOrder, String otherName) {
		super(preprocess, reprocess, prev, groupIndex, topN, orderBeforeGrouping, reOrder, otherName);
	}

	public LeafGroupModel(DbColDesc preprocess, DbColDesc reprocess, GroupModel prev, int groupIndex, int topN,
			int orderBeforeGrouping, int reOrder, String otherName, int bottomN) {
		super(preprocess, reprocess, prev, groupIndex, topN, orderBeforeGrouping, reOrder, otherName, bottomN);
	}

	public int getType() {
		return TYPE_LEAF;
	}

	/** The list of leaf groups of this level. */
	public LeafGroupList getList() {
		return list;
	}

	/** A group chain sorting the records inside each leaf group. */
	public GroupModel getSortGroupInLeaf() {
		return sortGroupInLeaf;
	}

	public void setSortGroupInLeaf(GroupModel sortGroupInLeaf) {
		this.sortGroupInLeaf = sortGroupInLeaf;
	}
}
