// Stand-in for the report engine's cursor over a record buffer: makes records that read its rows.
package jet.dataengine.api.dbbuffer;

import java.sql.SQLException;

import jet.dataengine.api.DSException;

public class JDbBufferCursor {
	/** {@link #isNoRecord()}: the buffer holds records / holds none. */
	public static final int HAS_RECORD = 0, NO_RECORD = 2;

	private final JDbBufferData data;

	JDbBufferCursor(JDbBufferData data) {
		this.data = data;
	}

	public JRecord createRecord() throws DSException {
		return new JRecord(data);
	}

	public int isNoRecord() throws SQLException {
		return data.size() == 0 ? NO_RECORD : HAS_RECORD;
	}

	public int size() {
		return data.size();
	}

	/** Adds a record after the others (a group's summary record); @return its position */
	public int addRecord(jet.connect.DbValue[] cells) {
		return data.add(cells);
	}

	public RecordModelInfo getRecordModel() {
		return data.getRecordModel();
	}
}
