// Stand-in for the report engine's record model: the column descriptions of a buffer's records.
package jet.dataengine.api.dbbuffer;

import jet.connect.DbColDesc;
import jet.dataengine.groupengine.LeafGroupList;

public class RecordModelInfo {
	private final DbColDesc[] colDescs;
	private LeafGroupList groupable;

	public RecordModelInfo(DbColDesc[] colDescs) {
		this.colDescs = colDescs;
	}

	public DbColDesc[] getColDescs() {
		return colDescs;
	}

	/** The index of the named column (case ignored), -1 if none. */
	public int indexOfCell(String columnName) {
		for (int i = 0; i < colDescs.length; i++)
			if (colDescs[i].colName != null && colDescs[i].colName.equalsIgnoreCase(columnName))
				return i;
		return -1;
	}

	/** The leaf groups of the parent these records belong to. */
	public LeafGroupList getGroupable() {
		return groupable;
	}

	public void setGroupable(LeafGroupList groupable) {
		this.groupable = groupable;
	}
}
