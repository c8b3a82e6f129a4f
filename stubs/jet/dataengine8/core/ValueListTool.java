// Stand-in for the report engine's value list tool: the distinct values of a column of relation data.
package jet.dataengine8.core;

import java.sql.Types;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.ITuple;

import jet.connect.*;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferData;

public class ValueListTool {
	/** The distinct values of the column, in row order or sorted ascending. */
	public static JDbBufferData getValueList(IRelationData data, String column, boolean sort) throws DSException {
		return getValueList(new IRelationData[] { data }, column, sort);
	}

	/** The distinct values of the column over all the relations, in row order or sorted ascending. */
	public static JDbBufferData getValueList(IRelationData[] data, String column, boolean sort) throws DSException {
		Set<DbValue> values = new LinkedHashSet<>();
		for (IRelationData relation : data) {
			JRelationMetaData meta = relation.getMetaData();
			int index = 0;
			for (int i = 1; i <= meta.getColumnCount(); i++)
				if (meta.getAttribute(i).getName().equalsIgnoreCase(column))
					index = i;
			if (index == 0)
				throw new DSException("No column " + column + " in the relation");
			for (int row = 0; row < relation.size(); row++)
				values.add(cell(relation.getTuple(row), index, meta.getColumnType(index)));
		}
		List<DbValue> list = new ArrayList<>(values);
		if (sort)
			list.sort(DbValue::compareTo);
		List<DbValue[]> rows = new ArrayList<>();
		for (DbValue v : list)
			rows.add(new DbValue[] { v });
		return new JDbBufferData(new String[] { column }, rows);
	}

	private static DbValue cell(ITuple t, int i, int type) throws DSException {
		boolean isNull = t.isNull(i);
		switch (type) {
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.INTEGER:
			return isNull ? new DbInteger() : new DbInteger(t.getInt(i));
		case Types.BIGINT:
			return isNull ? new DbBigInt() : new DbBigInt(t.getLong(i));
		case Types.FLOAT:
		case Types.DOUBLE:
			return isNull ? new DbDouble() : new DbDouble(t.getDouble(i));
		case Types.DECIMAL:
			return new DbDecimal(t.getBigDecimal(i));
		case Types.DATE:
			return new DbDate(isNull ? null : new java.sql.Date(((java.util.Date) t.getDate(i)).getTime()));
		case Types.TIME:
			return new DbTime(isNull ? null : new java.sql.Time(((java.util.Date) t.getTime(i)).getTime()));
		case Types.TIMESTAMP:
			return new DbTimestamp(isNull ? null : new java.sql.Timestamp(((java.util.Date) t.getTimeStamp(i)).getTime()));
		default:
			return new DbChar(t.getString(i));
		}
	}
}
