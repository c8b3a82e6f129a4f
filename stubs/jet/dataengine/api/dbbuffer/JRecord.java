// Stand-in for the report engine's record: a window on one row of a buffer, moved by setPosition and read after refresh.
package jet.dataengine.api.dbbuffer;

import jet.connect.DbValue;

public class JRecord {
	private final JDbBufferData data;
	private int position;
	private DbValue[] cells;

	JRecord(JDbBufferData data) {
		this.data = data;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void refresh() {
		cells = data.row(position);
	}

	/** The stand-in's rows never change, so a forced refresh reads the same as a plain one. */
	public void refresh(boolean force) {
		refresh();
	}

	public int getRecordIndex() {
		return position;
	}

	public int indexOfCell(String columnName) {
		return data.indexOf(columnName);
	}

	public DbValue getCell(int index) {
		return cells[index];
	}

	public DbValue getCell(String columnName) {
		int index = data.indexOf(columnName);
		if (index < 0)
			throw new IllegalArgumentException("No column " + columnName + " in the record");
		return cells[index];
	}
}
