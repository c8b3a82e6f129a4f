// Stand-in for the report engine's record model: the column descriptions of a buffer's records.
package jet.dataengine.api.dbbuffer;

import jet.connect.DbColDesc;

public class RecordModelInfo {
	private final DbColDesc[] colDescs;

	public RecordModelInfo(DbColDesc[] colDescs) {
		this.colDescs = colDescs;
	}

	public DbColDesc[] getColDescs() {
		return colDescs;
	}
}
