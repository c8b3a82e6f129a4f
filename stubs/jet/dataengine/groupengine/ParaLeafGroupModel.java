// Stand-in for the report engine's parallel leaf group model: the lowest level of a parallel branch.
package jet.dataengine.groupengine;

import jet.connect.DbColDesc;

public class ParaLeafGroupModel extends ParaGroupModel {
	private GroupModel sortGroupInLeaf;
	private final LeafGroupList list = new LeafGroupList(this);

	public ParaLeafGroupModel(DbColDesc preprocess, DbColDesc reprocess, ParaGroupModel prev, int groupIndex,
			int topN, int orderBeforeGrouping, int reOrder, String otherName) {
		super(preprocess, reprocess, prev, groupIndex, topN, orderBeforeGrouping, reOrder, otherName);
	}

	public ParaLeafGroupModel(DbColDesc preprocess, DbColDesc reprocess, ParaGroupModel prev, int groupIndex,
			int topN, int orderBeforeGrouping, int reOrder, String otherName, int bottomN) {
		super(preprocess, reprocess, prev, groupIndex, topN, orderBeforeGrouping, reOrder, otherName, bottomN);
	}

	public LeafGroupList getList() {
		return list;
	}

	public GroupModel getSortGroupInLeaf() {
		return sortGroupInLeaf;
	}

	public void setSortGroupInLeaf(GroupModel sortGroupInLeaf) {
		this.sortGroupInLeaf = sortGroupInLeaf;
	}
}
