/*
 * Builds the fixtures the adapter tests share: an in-memory buffer of five sales records, that
 * buffer grouped by given columns, column metadata, and adapter requests. It also turns values and
 * records into text so tests can compare results as strings. The region totals of the records are
 * East 30 and West 120, which the chart tests rely on.
 */
package jet.dataservice.impl.adapter;

import com.mirevo.web.beans.AdapterInfoImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jet.connect.DbChar;
import jet.connect.DbInteger;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.group.GroupTool;
import jet.dataservice.api.adapter.AdapterInfo;
import jet.dataservice.api.adapter.WDbValue;
import jet.dataservice.api.adapter.WRecord;

/** Engine records and adapter requests the adapter tests share. */
public final class AdapterKit {
	/** Five sales records: REGION, PRODUCT, AMOUNT. */
	public static JDbBufferData salesBuffer() {
		String[][] rows = { { "East", "Pen", "10" }, { "East", "Ink", "20" }, { "West", "Pen", "30" },
				{ "West", "Cup", "40" }, { "West", "Ink", "50" } };
		List<DbValue[]> records = new ArrayList<>();
		for (String[] r : rows)
			records.add(new DbValue[] { new DbChar(r[0]), new DbChar(r[1]), new DbInteger(Integer.parseInt(r[2])) });
		// The column names line up with the three values of each record: REGION, PRODUCT and
		// AMOUNT.
		return new JDbBufferData(new String[] { "REGION", "PRODUCT", "AMOUNT" }, records);
	}

	/** The sales records grouped by the columns in turn. */
	public static Group sales(String... groupBy) throws DSException {
		return GroupTool.groupBy(salesBuffer().createCursor(), groupBy);
	}

	public static WMetaDataImpl meta(String column) {
		WMetaDataImpl meta = new WMetaDataImpl();
		meta.setColumnName(column);
		// The column's name is set both as the column name and in its list of names.
		meta.addName(column);
		return meta;
	}

	public static List metas(String... columns) {
		List list = new ArrayList();
		for (String c : columns)
			list.add(meta(c));
		return list;
	}

	/** The value as text: strings as they are, ints as numbers, NULL as "null". */
	public static String text(WDbValue v) {
		if (v == null || v.isNull())
			return "null";
		// A value answers only its own type's getter, so an int value has a null string and falls
		// through to getInt.
		return v.getString() != null ? v.getString() : String.valueOf(v.getInt());
	}

	public static String text(WRecord r) {
		List<String> values = new ArrayList<>();
		for (WDbValue v : r.getValues())
			values.add(text(v));
		// Record values are joined by "/", giving for example "East/Pen/10".
		return String.join("/", values);
	}

	public static String texts(List values) {
		List<String> list = new ArrayList<>();
		for (Object v : values)
			list.add(v instanceof WRecord ? text((WRecord) v) : text((WDbValue) v));
		return String.join(",", list);
	}

	public static AdapterInfo info(String adapterType, Object containerInfo, String... keysAndValues) {
		AdapterInfoImpl info = new AdapterInfoImpl(adapterType);
		info.setDataContainerInfo(containerInfo);
		// Arguments are read as key and value pairs; info(type, c, "k1", "v1", "k2", "v2") sets
		// two properties.
		for (int i = 0; i < keysAndValues.length; i += 2)
			info.setProperty(keysAndValues[i], keysAndValues[i + 1]);
		return info;
	}

	static List list(Object... items) {
		// Returns a mutable ArrayList; List equality goes by elements, so tests can compare it
		// with lists the adapters return.
		return new ArrayList(Arrays.asList(items));
	}
}
