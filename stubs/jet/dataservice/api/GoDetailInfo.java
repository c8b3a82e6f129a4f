// Stand-in for the report engine's go-detail info: which records of a query's result to show as detail (the
// records of the group at a group path, or all records).
package jet.dataservice.api;

public class GoDetailInfo {
	private final int queryId;
	private final int[] groupPath;

	/** All records of the query's result. */
	public GoDetailInfo(int queryId) {
		this(queryId, null);
	}

	/** The records of the group reached by the group numbers of the path (null: all records). */
	public GoDetailInfo(int queryId, int[] groupPath) {
		this.queryId = queryId;
		this.groupPath = groupPath;
	}

	public int getQueryId() {
		return queryId;
	}

	public int[] getGroupPath() {
		return groupPath;
	}
}
