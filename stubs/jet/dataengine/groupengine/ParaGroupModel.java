// Stand-in for the report engine's parallel group model: a level with named sibling branches over the same records.
package jet.dataengine.groupengine;

import java.util.Vector;

import jet.connect.DbColDesc;

public class ParaGroupModel extends GroupModel {
	private String branchName;
	private ParaGroupModel brother;
	private final Vector siblings = new Vector();
	private final Vector siblingNames = new Vector();

	public ParaGroupModel(DbColDesc preprocess, DbColDesc reprocess, ParaGroupModel prev, int groupIndex, int topN,
			int orderBeforeGrouping, int reOrder, String otherName) {
		super(preprocess, reprocess, prev, groupIndex, topN, orderBeforeGrouping, reOrder, otherName);
	}

	public ParaGroupModel(DbColDesc preprocess, DbColDesc reprocess, ParaGroupModel prev, int groupIndex, int topN,
			int orderBeforeGrouping, int reOrder, String otherName, int bottomN) {
		super(preprocess, reprocess, prev, groupIndex, topN, orderBeforeGrouping, reOrder, otherName, bottomN);
	}

	public int getType() {
		return TYPE_PARALLEL;
	}

	public String getBranchName() {
		return branchName;
	}

	public void setBranchName(String branchName) {
		this.branchName = branchName;
	}

	/** The model this one is a sibling branch of. */
	public ParaGroupModel getBrother() {
		return brother;
	}

	public void setBrother(ParaGroupModel brother) {
		this.brother = brother;
	}

	public void addSibling(String name, ParaGroupModel sibling) {
		siblingNames.add(name);
		siblings.add(sibling);
	}

	public Vector getSiblings() {
		return siblings;
	}

	public Vector getSiblingNames() {
		return siblingNames;
	}
}
