// Stand-in for the report engine's go-to (link to detail) request of a data container: the path of group
// indexes and the group values to go to.
package jet.rptservice.engine.infocenter;

import jet.connect.DbValue;

public class GoToInfo {

	private final String dcName;
	private final int[] groupIndexes;
	private final DbValue[] values;

	public GoToInfo(String dcName, int[] groupIndexes, DbValue[] values) {
		this.dcName = dcName;
		this.groupIndexes = groupIndexes;
		this.values = values;
	}

	public String getDcName() {
		return dcName;
	}

	public int[] getGroupIndexes() {
		return groupIndexes;
	}

	public DbValue[] getValues() {
		return values;
	}
}
