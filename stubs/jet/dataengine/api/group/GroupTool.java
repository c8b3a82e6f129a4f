// Stand-in for the report engine's group tool: groups a buffer's records, and lists, ranks the values of a column in a group.
package jet.dataengine.api.group;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import jet.connect.DbChar;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.groupengine.LeafGroup;

public class GroupTool {
	/** The root group over all records of the buffer, grouped by the given columns in turn (none: one leaf group). */
	public static Group groupBy(JDbBufferCursor buffer, String... columns) throws DSException {
		int[] positions = new int[buffer.size()];
		for (int i = 0; i < positions.length; i++)
			positions[i] = i + 1;
		DbValue rootName = new DbChar(null);
		return columns.length == 0 ? new LeafGroup(buffer, null, "", rootName, positions)
				: new Group(buffer, null, "", rootName, positions, columns);
	}

	/** The distinct values of the column in the group's records, in record order or sorted ascending. */
	public static JDbBufferData getValueList(Group group, String column, boolean sort) throws DSException {
		List<DbValue> values = distinctValues(group, column);
		if (sort)
			values.sort(DbValue::compareTo);
		List<DbValue[]> rows = new ArrayList<>();
		for (DbValue v : values)
			rows.add(new DbValue[] { v });
		return new JDbBufferData(new String[] { column }, rows);
	}

	/** The n highest distinct values of the column in the group, highest first. */
	public static DbValue[] getTopNValues(int n, String column, Group group) throws DSException {
		List<DbValue> values = distinctValues(group, column);
		values.sort((a, b) -> b.compareTo(a));
		return values.subList(0, Math.min(n, values.size())).toArray(new DbValue[0]);
	}

	/** The n lowest distinct values of the column in the group, lowest first. */
	public static DbValue[] getBottomNValues(int n, String column, Group group) throws DSException {
		List<DbValue> values = distinctValues(group, column);
		values.sort(DbValue::compareTo);
		return values.subList(0, Math.min(n, values.size())).toArray(new DbValue[0]);
	}

	private static List<DbValue> distinctValues(Group group, String column) throws DSException {
		Set<DbValue> values = new LinkedHashSet<>();
		JRecord record = group.getDbBuffer().createRecord();
		for (int position : group.allRecords()) {
			record.setPosition(position);
			record.refresh();
			values.add(record.getCell(column));
		}
		return new ArrayList<>(values);
	}
}
