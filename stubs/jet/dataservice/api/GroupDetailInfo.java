// Stand-in for the report engine's group go-detail info: the records of the group a group query's result reaches
// by the group numbers of the (first) path.
package jet.dataservice.api;

import jet.dataengine.api.DSException;

public class GroupDetailInfo extends GoDetailInfo {
	private final int[][] groupPaths;
	private final boolean flag;

	/** flag: the engine's go-detail flag, kept as given. */
	public GroupDetailInfo(int queryId, int[][] groupPaths, boolean flag) throws DSException {
		super(queryId, first(groupPaths));
		this.groupPaths = groupPaths;
		this.flag = flag;
	}

	private static int[] first(int[][] groupPaths) throws DSException {
		if (groupPaths == null || groupPaths.length == 0 || groupPaths[0] == null)
			throw new DSException("No group path for the detail");
		return groupPaths[0];
	}

	public int[][] getGroupPaths() {
		return groupPaths;
	}

	public boolean getFlag() {
		return flag;
	}
}
