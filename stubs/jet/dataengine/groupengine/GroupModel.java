// Stand-in for the report engine's group model: describes one level of a group tree.
package jet.dataengine.groupengine;

public class GroupModel {
	private final int groupLevel;

	public GroupModel(int groupLevel) {
		this.groupLevel = groupLevel;
	}

	public int getGroupLevel() {
		return groupLevel;
	}
}
