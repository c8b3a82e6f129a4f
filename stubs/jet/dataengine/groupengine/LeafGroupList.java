// Stand-in for the report engine's leaf group list: the leaf groups of one leaf level, known by its model.
package jet.dataengine.groupengine;

import java.util.Vector;

public class LeafGroupList {
	private final GroupModel leafModel;
	private final Vector groups = new Vector();

	public LeafGroupList(LeafGroupModel leafModel) {
		this.leafModel = leafModel;
	}

	public LeafGroupList(ParaLeafGroupModel leafModel) {
		this.leafModel = leafModel;
	}

	public GroupModel getLeafModel() {
		return leafModel;
	}

	public void add(LeafGroup group) {
		groups.add(group);
	}

	public Vector getGroups() {
		return groups;
	}

	public int size() {
		return groups.size();
	}
}
