// Stand-in for the report engine's record buffer: named columns and the rows of cell values it was given.
// Record positions are 1-based, as in JDBC.
package jet.dataengine.api.dbbuffer;

import java.sql.Types;
import java.util.List;

import jet.connect.DbColDesc;
import jet.connect.DbValue;

public class JDbBufferData {
	private final RecordModelInfo model;
	private final List<DbValue[]> rows;

	public JDbBufferData(String[] columnNames, List<DbValue[]> rows) {
		DbColDesc[] descs = new DbColDesc[columnNames.length];
		for (int i = 0; i < descs.length; i++) {
			int type = rows.isEmpty() ? Types.NULL : rows.get(0)[i].getSqlType();
			descs[i] = new DbColDesc(columnNames[i], type, 0, 0, java.sql.ResultSetMetaData.columnNullableUnknown);
		}
		this.model = new RecordModelInfo(descs);
		this.rows = new java.util.ArrayList<>(rows);
	}

	public JDbBufferCursor createCursor() {
		return new JDbBufferCursor(this);
	}

	public RecordModelInfo getRecordModel() {
		return model;
	}

	int size() {
		return rows.size();
	}

	int add(DbValue[] row) {
		rows.add(row);
		return rows.size();
	}

	DbValue[] row(int position) {
		if (position < 1 || position > rows.size())
			throw new IndexOutOfBoundsException("record " + position + " of " + rows.size());
		return rows.get(position - 1);
	}

	int indexOf(String columnName) {
		DbColDesc[] descs = model.getColDescs();
		for (int i = 0; i < descs.length; i++)
			if (descs[i].colName.equalsIgnoreCase(columnName))
				return i;
		return -1;
	}
}
