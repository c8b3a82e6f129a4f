// Stand-in for the report engine's group: a node of a group tree over the records of a buffer.
// A group made on columns splits its records by the value of the first column (in the order the values
// first appear), each part by the next column, and so on; the last parts are leaf groups holding the records.
// The cursor walks the children: subgroups (fetchGroup) or records (fetchRecord). A group may hold a summary record
// (one more record of the buffer: its first record with the summaries of its records), which it gives as its first.
package jet.dataengine.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JParallelDbBuffer;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.LeafGroup;

public class Group {
	private final JDbBufferCursor buffer;
	private final Group parent;
	private final int number;
	private final GroupModel model;
	private final String groupByName;
	private final DbValue name;
	private final int[] records;
	private final Vector subgroups = new Vector();
	private int cursor;
	private int summary;

	public Group(JDbBufferCursor buffer, Group parent, String groupByName, DbValue name, int[] records,
			String[] columns) throws DSException {
		this.buffer = buffer;
		this.parent = parent;
		this.number = parent == null ? 0 : parent.subgroups.size();
		this.model = new GroupModel(parent == null ? 0 : parent.model.getGroupLevel() + 1);
		this.groupByName = groupByName;
		this.name = name;
		this.records = records;
		if (model.getGroupLevel() < columns.length)
			split(columns);
	}

	private void split(String[] columns) throws DSException {
		String column = columns[model.getGroupLevel()];
		Map<DbValue, List<Integer>> parts = new LinkedHashMap<>();
		JRecord record = buffer.createRecord();
		for (int position : records) {
			record.setPosition(position);
			record.refresh();
			parts.computeIfAbsent(record.getCell(column), k -> new ArrayList<>()).add(position);
		}
		boolean leaves = model.getGroupLevel() + 1 == columns.length;
		for (Map.Entry<DbValue, List<Integer>> part : parts.entrySet()) {
			int[] positions = part.getValue().stream().mapToInt(Integer::intValue).toArray();
			subgroups.add(leaves ? new LeafGroup(buffer, this, column, part.getKey(), positions)
					: new Group(buffer, this, column, part.getKey(), positions, columns));
		}
	}

	/** 0: a group of subgroups; 1: a leaf group of records. */
	public int getGroupType() {
		return 0;
	}

	public void waitWholeReady() {
		// the stand-in's groups are complete once made
	}

	public JDbBufferCursor getDbBuffer() {
		return buffer;
	}

	/** The stand-in groups plain buffers only. */
	public JParallelDbBuffer getParaDbBuffer() {
		return null;
	}

	public Group getParent() {
		return parent;
	}

	public int groupNumber() {
		return number;
	}

	public GroupModel getGroupModel() {
		return model;
	}

	public String getGroupByName() {
		return groupByName;
	}

	public DbValue getGroupName() {
		return name;
	}

	public DbValue getGroupValue() {
		return name;
	}

	/** One row: the group numbers from the root's child down to this group. */
	public int[][] getGroupPath(boolean unused) {
		int[][] path = new int[1][model.getGroupLevel()];
		for (Group g = this; g.parent != null; g = g.parent)
			path[0][g.model.getGroupLevel() - 1] = g.number;
		return path;
	}

	/** The group at the given path below this one. */
	public Group peek(int[][] path, boolean unused) {
		Group g = this;
		for (int i = 0; i < path[0].length; i++)
			g = (Group) g.subgroups.get(path[0][i]);
		return g;
	}

	/** Child i: a subgroup, or in a leaf group a record. */
	public Object peek(int i) {
		return getGroupType() == 1 ? record(i) : subgroups.get(i);
	}

	/** Children: subgroups, or records in a leaf group. */
	public int size() {
		return getGroupType() == 1 ? records.length : subgroups.size();
	}

	public int sizeOfRecords() {
		return records.length;
	}

	public int[] allRecords() {
		return records.clone();
	}

	public Vector getSubgroups() {
		return subgroups;
	}

	public Vector getAvailSubgroups() {
		return subgroups;
	}

	public Vector getLeafGroups() {
		Vector leaves = new Vector();
		if (getGroupType() == 1)
			leaves.add(this);
		for (Object g : subgroups)
			leaves.addAll(((Group) g).getLeafGroups());
		return leaves;
	}

	/** The group's summary record, else its first record. */
	public void peekFirstAvailRecord(JRecord record) {
		if (summary > 0)
			record.setPosition(summary);
		else if (records.length > 0)
			record.setPosition(records[0]);
	}

	/** @param position the position in the buffer of the group's summary record (0: none) */
	public void setSummaryRecord(int position) {
		summary = position;
	}

	public int getSummaryRecord() {
		return summary;
	}

	public int getCursor() {
		return cursor;
	}

	public void setCursor(int cursor) {
		this.cursor = cursor;
	}

	/** Resets the cursors of this group and all below it. */
	public void resetCursor() {
		cursor = 0;
		for (Object g : subgroups)
			((Group) g).resetCursor();
	}

	public Group fetchGroup() {
		return (Group) subgroups.get(cursor++);
	}

	/** The record at the cursor among all records of this group. */
	public JRecord fetchRecord() {
		return record(cursor++);
	}

	private JRecord record(int i) {
		try {
			JRecord record = buffer.createRecord();
			record.setPosition(records[i]);
			record.refresh();
			return record;
		} catch (DSException e) {
			throw new IllegalStateException(e);
		}
	}
}
