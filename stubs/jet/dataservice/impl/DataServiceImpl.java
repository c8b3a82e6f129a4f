// Stand-in for the report engine's data service: keeps the queries it is sent by id; a raw data query runs its
// catalog query's SQL through JDBC (parameters bound, formulas as extra columns, where portions added), a component
// filter query keeps its base's records meeting the filter, a group query groups its base's records (in the order of the
// sorts it was sent) with GroupTool, a crosstab query sums them by row and column values; results go to the project's
// own data adapters (a value list of a component query: its column's distinct values). The report
// server hosts it as a managed service of the type JDataService, with no remote object.
package jet.dataservice.impl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import com.mirevo.api.objectmanager.CatalogKey;

import jet.JRStopEngineException;
import jet.connect.*;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.group.GroupTool;
import jet.dataengine.api.query.*;
import jet.dataengine.groupengine.GroupModel;
import jet.dataservice.api.*;
import jet.dataservice.api.adapter.AdapterInfo;
import jet.dataservice.api.adapter.ChartInfo;
import jet.dataservice.api.adapter.DataFragment;
import jet.dataservice.api.adapter.TableInfo;
import jet.dataservice.api.adapter.WGroupModel;
import jet.dataservice.api.adapter.WMetaData;
import jet.dataservice.impl.adapter.AdapterFactory;
import jet.dataservice.impl.adapter.CTAggCellImpl;
import jet.dataservice.impl.adapter.CTAggFieldImpl;
import jet.dataservice.impl.adapter.CTAggRowImpl;
import jet.dataservice.impl.adapter.CTHeaderCellImpl;
import jet.dataservice.impl.adapter.CrosstabDataModelImpl;
import jet.dataservice.impl.adapter.DataKit;
import jet.dataservice.impl.adapter.WMetaDataImpl;
import jet.formula.ParamDesc;
import jet.server.service.ManagedService;
import jet.server.service.ServiceEnv;
import jet.server.service.ServiceSummary;
import jet.universe.JetUConnection;
import jet.universe.JetUFormula;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUParameter;
import jet.universe.JetUQueriable;
import jet.universe.JetUUniverse;

public class DataServiceImpl implements JDataService, ManagedService {
	private final JQueryFactory queryFactory = new JQueryFactory();
	private final Map<Integer, JQuery> queries = new HashMap<>();
	private final Map<Integer, Object> results = new HashMap<>();
	private final Map<CatalogKey, JetUUniverse> catalogs = new HashMap<>();
	private final Map<CatalogKey, Integer> catalogHolders = new HashMap<>(); // the reports that registered each
	private int nextId = 1;

	public void init(ServiceEnv env) {
	}

	/** @return null: the data service of this server (not a summary of a remote one) */
	public ServiceSummary getSummary() {
		return null;
	}

	public String getType() {
		return JDataService.class.getName();
	}

	public void start() {
	}

	/** Closes the queries and forgets the catalogs. */
	public synchronized void stop() {
		queries.clear();
		results.clear();
		catalogs.clear();
		catalogHolders.clear();
	}

	public String getRemoteClass() {
		return null;
	}

	/** Registers the catalog the raw data queries of this key run on (for one more report); returns the key. */
	public synchronized CatalogKey registCatalog(CatalogKey key, JetUUniverse universe) {
		catalogs.put(key, universe);
		catalogHolders.merge(key, 1, Integer::sum);
		return key;
	}

	public JQueryFactory getQueryFactory() {
		return queryFactory;
	}

	public synchronized void sendRawDataQuery(ShareInfo shareInfo, JRawDataQuery query) throws DSException {
		sendQuery(query);
	}

	public synchronized void sendQuery(JQuery query) throws DSException {
		if (query.getQueryId() < 0 || queries.get(query.getQueryId()) != query)
			query.setQueryId(nextId++);
		queries.put(query.getQueryId(), query);
		results.remove(query.getQueryId());
		if (query instanceof JComponentFilterQuery) {
			JQuery root = query;
			while (root.getBaseId() >= 0 && queries.containsKey(root.getBaseId()))
				root = queries.get(root.getBaseId());
			((JComponentFilterQuery) query).setRootQuery(root);
		}
	}

	public synchronized JQuery getQuery(int queryId) {
		return queries.get(queryId);
	}

	public DataFragment getResult(int[] queryIds, AdapterInfo adapterInfo) throws DSException, JRStopEngineException {
		Object result = result(queryIds[0]);
		if (result instanceof Group && ((Group) result).sizeOfRecords() == 0
				&& adapterInfo.getDataContainerInfo() instanceof TableInfo) { // no rows: an empty table, total 0
			jet.dataservice.impl.adapter.TableDataModelImpl empty = new jet.dataservice.impl.adapter.TableDataModelImpl();
			empty.setTableInfo((TableInfo) adapterInfo.getDataContainerInfo());
			empty.setGroup(new jet.dataservice.impl.adapter.WGroupImpl());
			empty.setNull(true);
			return empty;
		}
		List<String> columns = new ArrayList<>(); // the columns a group's summary record aggregates over its rows
		if (result instanceof Group && adapterInfo.getDataContainerInfo() instanceof TableInfo) { // a table's measures
			for (WGroupModel m = ((TableInfo) adapterInfo.getDataContainerInfo()).getGroupModel(); m != null; m = m.getNext())
				for (Object meta : m.getGroupMetaDatas() == null ? new ArrayList() : m.getGroupMetaDatas())
					if (((WMetaData) meta).getMetaType() == 4 && ((WMetaData) meta).getColumnName() != null)
						columns.add(((WMetaData) meta).getColumnName());
		} else if (result instanceof Group && adapterInfo.getDataContainerInfo() instanceof ChartInfo) { // a chart's categories
			for (Object value : ((ChartInfo) adapterInfo.getDataContainerInfo()).getValues())
				columns.add(((WMetaData) value).getColumnName());
		}
		if (!columns.isEmpty()) { // each column by its function: a fly measure's own, else Sum (as a crosstab's cells)
			jet.formula.FormulaQueue queue = ((JGroupQuery) query(queryIds[0])).getFormulaQueue();
			String[] functions = new String[columns.size()];
			for (int i = 0; i < functions.length; i++) {
				Object measure = queue == null || columns.get(i) == null ? null : queue.getFlyFormulas().get(columns.get(i).toUpperCase());
				functions[i] = measure instanceof jet.report.onTheFlyFormula.JetRptFlyMeasure
						? ((jet.report.onTheFlyFormula.JetRptFlyMeasure) measure).getAggFunction() : "Sum";
			}
			summarize((Group) result, columns.toArray(new String[0]), functions);
		}
		if (result instanceof JDbBufferData && "ValuesAdapter".equals(adapterInfo.getAdapterType())) {
			// the value list of a component query: the distinct values of the column, all available
			String column = adapterInfo.getProperty("column");
			java.util.TreeSet<DbValue> values = new java.util.TreeSet<>(DbValue::compareTo);
			JDbBufferCursor cursor = ((JDbBufferData) result).createCursor();
			JRecord record = cursor.createRecord();
			for (int i = 1; i <= cursor.size(); i++) {
				record.setPosition(i);
				record.refresh();
				values.add(record.getCell(column));
			}
			List<DbValue[]> rows = new ArrayList<>();
			for (DbValue v : values)
				rows.add(new DbValue[] { v, new DbBit(true) });
			result = new JDbBufferData(new String[] { column, column + "$available" }, rows);
		}
		try {
			return AdapterFactory.createAdapter(adapterInfo).extract(result, adapterInfo);
		} catch (ClassNotFoundException e) {
			throw new DSException("No adapter " + adapterInfo.getAdapterType(), e);
		}
	}

	/**
	 * Gives each group of the tree (once) its summary record: its first record with each of the columns aggregated
	 * over the group's records by its function (none given: Sum, as a crosstab's cells), added to the tree's buffer.
	 */
	public static void summarize(Group group, String[] columns, String[] functions) throws DSException {
		JDbBufferCursor buffer = group.getDbBuffer();
		int[] records = group.allRecords();
		if (group.getSummaryRecord() == 0 && records.length > 0) {
			JRecord record = buffer.createRecord();
			record.setPosition(records[0]);
			record.refresh();
			DbValue[] row = new DbValue[buffer.getRecordModel().getColDescs().length];
			for (int i = 0; i < row.length; i++)
				row[i] = record.getCell(i);
			List<Integer> positions = new ArrayList<>();
			for (int p : records)
				positions.add(p);
			for (int c = 0; c < columns.length; c++)
				if (record.indexOfCell(columns[c]) >= 0)
					row[record.indexOfCell(columns[c])] = aggregate(record, positions, columns[c],
							functions == null ? "Sum" : functions[c]);
			group.setSummaryRecord(buffer.addRecord(row));
		}
		for (Object sub : group.getSubgroups())
			summarize((Group) sub, columns, functions);
	}

	public Group getResult(int queryId) throws DSException {
		Object result = result(queryId);
		if (!(result instanceof Group))
			throw new DSException("Query " + queryId + " is not a group query");
		return (Group) result;
	}

	/** The records of the query's result (of the group at the path, if given). */
	public DetailBVDataInfo getDetailDataResult(GoDetailInfo info) throws DSException, JRStopEngineException {
		JQuery q = query(info.getQueryId());
		JDbBufferData data = q instanceof JGroupQuery || q instanceof JCrossTableQuery ? records(q.getBaseId())
				: records(info.getQueryId());
		if (q instanceof JGroupQuery && info.getGroupPath() != null) {
			Group g = getResult(info.getQueryId()).peek(new int[][] { info.getGroupPath() }, true);
			data = select(data, g.allRecords());
		}
		return new DetailBVDataInfo(data);
	}

	/** Sorts the group query's result: each sort orders the subgroups of the levels it names by their values. */
	/** Keeps the sorts of a group query; its result is made again, its records in that order. */
	public synchronized void dataProcess(JSortInfo sortInfo) throws DSException, JRStopEngineException {
		query(sortInfo.getGroupQueryid());
		sorts.put(sortInfo.getGroupQueryid(), sortInfo);
		results.remove(sortInfo.getGroupQueryid());
	}

	private final Map<Integer, JSortInfo> sorts = new HashMap<>();

	/** The records in the order of the sorts: group sorts by group index, then those of the leaf records. */
	private static JDbBufferData sort(JDbBufferData data, JSortInfo sortInfo) throws DSException {
		final List<String> columns = new ArrayList<>();
		final List<Integer> orders = new ArrayList<>();
		for (jet.util.IntKeyHashtable table : sortInfo.getSortInfo()) {
			if (table == null)
				continue;
			int[] keys = new int[table.keys().size()];
			table.keys().copyInto(keys);
			java.util.Arrays.sort(keys);
			for (int key : keys) {
				jet.dataengine.api.SortInfo info = (jet.dataengine.api.SortInfo) table.get(key);
				for (int i = 0; i < info.getColumns().length; i++) {
					columns.add(info.getColumns()[i].colName);
					orders.add(info.getOrders()[i]);
				}
			}
		}
		JDbBufferCursor cursor = data.createCursor();
		JRecord record = cursor.createRecord();
		List<DbValue[]> keys = new ArrayList<>();
		List<Integer> positions = new ArrayList<>();
		for (int i = 1; i <= cursor.size(); i++) {
			record.setPosition(i);
			record.refresh();
			DbValue[] key = new DbValue[columns.size()];
			for (int c = 0; c < key.length; c++)
				key[c] = record.getCell(columns.get(c));
			keys.add(key);
			positions.add(i);
		}
		positions.sort((a, b) -> {
			DbValue[] ka = keys.get(a - 1), kb = keys.get(b - 1);
			for (int c = 0; c < ka.length; c++) {
				int r = ka[c] == null || kb[c] == null ? 0 : ka[c].compareTo(kb[c]);
				if (r != 0)
					return orders.get(c) == 1 ? -r : r; // order 1: descending
			}
			return 0;
		});
		return select(data, positions.stream().mapToInt(Integer::intValue).toArray());
	}

	/** Going to a group needs the result afresh from its first group. */
	public synchronized void dataProcess(JGoToInfo goToInfo) throws DSException, JRStopEngineException {
		query(goToInfo.getGroupQueryid());
		if (goToInfo.isNeedReset() && results.get(goToInfo.getGroupQueryid()) instanceof Group)
			((Group) results.get(goToInfo.getGroupQueryid())).resetCursor();
	}

	public void closeQuery(int queryId) {
		closeQuery(queryId, true);
	}

	public synchronized void closeQuery(int queryId, boolean clear) {
		JQuery q = queries.remove(queryId);
		if (q != null)
			q.destroy();
		if (clear)
			results.remove(queryId);
	}

	private synchronized JQuery query(int id) throws DSException {
		JQuery q = queries.get(id);
		if (q == null)
			throw new DSException(4081, new String[] { String.valueOf(id) });
		return q;
	}

	/** The query's result (made once): records, a group tree or a crosstab. */
	private synchronized Object result(int id) throws DSException {
		Object r = results.get(id);
		if (r != null)
			return r;
		JQuery q = query(id);
		if (q instanceof JGroupQuery)
			r = group((JGroupQuery) q);
		else if (q instanceof JCrossTableQuery)
			r = crosstab((JCrossTableQuery) q);
		else
			r = records(id);
		results.put(id, r);
		return r;
	}

	/** The records a query gives (a group or crosstab query: those of its base, filtered). */
	private synchronized JDbBufferData records(int id) throws DSException {
		Object r = results.get(id);
		if (r instanceof JDbBufferData)
			return (JDbBufferData) r;
		JQuery q = query(id);
		JDbBufferData data;
		if (q instanceof JIterativeQuery) // on no base: its own catalog query run with its formulas
			data = filter(q.getBaseId() >= 0 ? records(q.getBaseId()) : run((JRawDataQuery) q),
					((JRawDataQuery) q).getFilters(), q.getParameterValues());
		else if (q instanceof JRawDataQuery)
			data = run((JRawDataQuery) q);
		else if (q instanceof JComponentFilterQuery)
			data = filter(records(q.getBaseId()), ((JComponentFilterQuery) q).getComponentFilter(),
					q.getParameterValues());
		else if (q instanceof JGroupQuery)
			data = filter(filter(records(q.getBaseId()), ((JGroupQuery) q).getDhtmlFilter(), q.getParameterValues()),
					((JGroupQuery) q).getOnScreenFilter(), q.getParameterValues());
		else if (q instanceof JCrossTableQuery)
			data = filter(filter(records(q.getBaseId()), ((JCrossTableQuery) q).getDhtmlFilter(),
					q.getParameterValues()), ((JCrossTableQuery) q).getOnScreenFilter(), q.getParameterValues());
		else
			throw new DSException("Unknown query " + q);
		if (q instanceof JRawDataQuery || q instanceof JComponentFilterQuery)
			results.put(id, data);
		return data;
	}

	/** The records meeting the condition (all if none; an expression that is not a condition is not applied). */
	private static JDbBufferData filter(JDbBufferData data, IExpression condition, ParameterValueList params)
			throws DSException {
		if (!(condition instanceof IBooleanExpression))
			return data;
		JDbBufferCursor cursor = data.createCursor();
		JRecord record = cursor.createRecord();
		List<Integer> kept = new ArrayList<>();
		for (int i = 1; i <= cursor.size(); i++) {
			record.setPosition(i);
			record.refresh();
			if (((IBooleanExpression) condition).accept(record, params))
				kept.add(i);
		}
		return select(data, kept.stream().mapToInt(Integer::intValue).toArray());
	}

	/** The records at the (1-based) positions. */
	private static JDbBufferData select(JDbBufferData data, int[] positions) throws DSException {
		JDbBufferCursor cursor = data.createCursor();
		JRecord record = cursor.createRecord();
		jet.connect.DbColDesc[] descs = cursor.getRecordModel().getColDescs();
		List<DbValue[]> rows = new ArrayList<>();
		for (int p : positions) {
			record.setPosition(p);
			record.refresh();
			DbValue[] row = new DbValue[descs.length];
			for (int i = 0; i < row.length; i++)
				row[i] = record.getCell(i);
			rows.add(row);
		}
		return new JDbBufferData(columnNames(descs), rows);
	}

	private static String[] columnNames(jet.connect.DbColDesc[] descs) {
		String[] names = new String[descs.length];
		for (int i = 0; i < names.length; i++)
			names[i] = descs[i].colName;
		return names;
	}

	/**
	 * Groups the base's (filtered) records by the group-by columns of the model's levels, top down (a level for each,
	 * also when two levels group by one column).
	 */
	private Group group(JGroupQuery q) throws DSException {
		JDbBufferData data = records(q.getQueryId());
		data = withMeasures(sorts.containsKey(q.getQueryId()) ? sort(data, sorts.get(q.getQueryId())) : data,
				q.getFormulaQueue()); // a buffer of its own (summaries go in it)
		List<String> columns = new ArrayList<>();
		for (GroupModel m = q.getGroupModel(); m != null; m = m.nextGroupModel())
			if (m.getGroupByName().length() > 0)
				columns.add(m.getGroupByName());
		return GroupTool.groupBy(data.createCursor(), columns.toArray(new String[0]));
	}

	/** A copy of the records with a column for each fly measure of the queue, holding its column's values. */
	private static JDbBufferData withMeasures(JDbBufferData data, jet.formula.FormulaQueue queue) throws DSException {
		List<String> names = new ArrayList<>(java.util.Arrays.asList(columnNames(data.getRecordModel().getColDescs())));
		List<String> bases = new ArrayList<>();
		for (Object e : queue == null ? new ArrayList<>() : queue.getFlyFormulas().entrySet())
			if (((Map.Entry) e).getValue() instanceof jet.report.onTheFlyFormula.JetRptFlyMeasure) {
				names.add((String) ((Map.Entry) e).getKey());
				bases.add(((jet.report.onTheFlyFormula.JetRptFlyMeasure) ((Map.Entry) e).getValue()).getRefMappingName());
			}
		JDbBufferCursor cursor = data.createCursor();
		JRecord record = cursor.createRecord();
		List<DbValue[]> rows = new ArrayList<>();
		for (int i = 1; i <= cursor.size(); i++) {
			record.setPosition(i);
			record.refresh();
			DbValue[] row = new DbValue[names.size()];
			for (int c = 0; c < row.length; c++)
				row[c] = record.getCell(c < names.size() - bases.size() ? names.get(c) : bases.get(c - names.size() + bases.size()));
			rows.add(row);
		}
		return new JDbBufferData(names.toArray(new String[0]), rows);
	}

	/**
	 * Row headers: the values of the y columns, each level's values under the one before; column headers: those of
	 * the x columns; cells: the aggregates of the records of a row and a column, for each value and for the totals
	 * of each level (a side without columns: its total only).
	 */
	private CrosstabDataModelImpl crosstab(JCrossTableQuery q) throws DSException {
		JDbBufferData data = records(q.getQueryId());
		CrossTableModel model = q.getCrossTableModel();
		List<String> xs = strings(model.getXColumnNames()), ys = strings(model.getYColumnNames());
		List<String> aggs = strings(model.getAggColumnNames()), funcs = strings(model.getAggFunctions());
		for (int a = 0; a < aggs.size() && q.getFormulaQueue() != null; a++) { // a fly measure: its function of its column
			Object measure = q.getFormulaQueue().getFlyFormulas().get(aggs.get(a).toUpperCase());
			if (measure instanceof jet.report.onTheFlyFormula.JetRptFlyMeasure && a < funcs.size()) {
				aggs.set(a, ((jet.report.onTheFlyFormula.JetRptFlyMeasure) measure).getRefMappingName());
				funcs.set(a, ((jet.report.onTheFlyFormula.JetRptFlyMeasure) measure).getAggFunction());
			}
		}
		JDbBufferCursor cursor = data.createCursor();
		JRecord record = cursor.createRecord();
		Node columns = tree(record, cursor.size(), xs), rows = tree(record, cursor.size(), ys);
		List<Node> xLeaves = new ArrayList<>(), yLeaves = new ArrayList<>();
		leaves(columns, xLeaves);
		leaves(rows, yLeaves);
		DbValue[] totals = new DbValue[aggs.size()];
		CrosstabDataModelImpl ct = new CrosstabDataModelImpl();
		ct.setColHeaderItems(headers(columns, 0));
		ct.setRowHeaderItems(headers(rows, 0));
		Vector aggRows = new Vector();
		for (Node y : yLeaves) {
			Vector rowCells = new Vector();
			for (Node x : xLeaves) {
				List<Integer> positions = new ArrayList<>(y.records);
				positions.retainAll(new java.util.HashSet<>(x.records));
				Vector fields = new Vector();
				for (int a = 0; a < aggs.size(); a++) {
					CTAggFieldImpl field = new CTAggFieldImpl();
					DbValue value = aggregate(record, positions, aggs.get(a), a < funcs.size() ? funcs.get(a) : "Sum");
					if (x == columns && y == rows)
						totals[a] = value;
					field.setValue(DataKit.createWDbValue(value));
					fields.add(field);
				}
				rowCells.add(new CTAggCellImpl(fields, 0, 0, !x.children.isEmpty() || x == columns,
						!y.children.isEmpty() || y == rows));
			}
			CTAggRowImpl row = new CTAggRowImpl();
			row.setAggCells(rowCells);
			aggRows.add(row);
		}
		ct.setAggRows(aggRows);
		ct.setColMetadatas(metas(cursor, xs, null));
		ct.setRowMetadatas(metas(cursor, ys, null));
		ct.setAggMetadatas(metas(cursor, aggs, totals));
		ct.setNull(cursor.size() == 0);
		ct.setCursor(cursor);
		return ct;
	}

	/** A value of a crosstab side: its records and the values of the next level in them (first-seen order). */
	private static final class Node {
		final DbValue value;
		final List<Integer> records = new ArrayList<>();
		final Map<DbValue, Node> children = new LinkedHashMap<>();

		Node(DbValue value) {
			this.value = value;
		}
	}

	/** The side's values: the records split by each column's values in turn, under a node holding them all. */
	private static Node tree(JRecord record, int size, List<String> columns) {
		Node root = new Node(null);
		for (int i = 1; i <= size; i++) {
			record.setPosition(i);
			record.refresh();
			Node node = root;
			node.records.add(i);
			for (String c : columns) {
				node = node.children.computeIfAbsent(record.getCell(c), Node::new);
				node.records.add(i);
			}
		}
		return root;
	}

	/** The side's cells in the order of its headers: a value's own cells, then its total; the node's total last. */
	private static void leaves(Node node, List<Node> out) {
		for (Node child : node.children.values())
			if (child.children.isEmpty())
				out.add(child);
			else
				leaves(child, out);
		out.add(node);
	}

	private static Vector headers(Node node, int depth) {
		Vector cells = new Vector();
		for (Node child : node.children.values()) {
			CTHeaderCellImpl cell = new CTHeaderCellImpl();
			cell.setValue(DataKit.createWDbValue(child.value));
			cell.setDepth(depth);
			cell.setLeaf(child.children.isEmpty());
			if (!child.children.isEmpty())
				cell.setChildHeaderCells(headers(child, depth + 1));
			cells.add(cell);
		}
		return cells;
	}

	private static List<String> strings(Vector v) {
		List<String> out = new ArrayList<>();
		if (v != null)
			for (Object o : v)
				out.add(String.valueOf(o));
		return out;
	}

	/** The columns' metadata; an aggregate's type is that of its values (the total given for it), else the column's. */
	private static List metas(JDbBufferCursor cursor, List<String> columns, DbValue[] totals) {
		List metas = new Vector();
		for (int k = 0; k < columns.size(); k++) {
			String c = columns.get(k);
			WMetaDataImpl m = new WMetaDataImpl();
			m.setColumnName(c);
			int i = cursor.getRecordModel().indexOfCell(c);
			if (totals != null && !totals[k].isNull())
				m.setSqlType(totals[k].getSqlType());
			else if (i >= 0)
				m.setSqlType(cursor.getRecordModel().getColDescs()[i].sqlType);
			metas.add(m);
		}
		return metas;
	}

	/** Sum, Count, Max, Min or Avg of the column over the records at the positions. */
	private static DbValue aggregate(JRecord record, List<Integer> positions, String column, String function) {
		String f = function.toLowerCase();
		if (f.startsWith("count"))
			return new DbInteger(positions.size());
		java.math.BigDecimal sum = java.math.BigDecimal.ZERO;
		DbValue best = null;
		int n = 0;
		boolean integer = true;
		for (int p : positions) {
			record.setPosition(p);
			record.refresh();
			DbValue v = record.getCell(column);
			integer &= v instanceof DbInteger;
			if (v.isNull())
				continue;
			n++;
			if (f.startsWith("max") && (best == null || v.compareTo(best) > 0) || f.startsWith("min")
					&& (best == null || v.compareTo(best) < 0))
				best = v;
			if (v.getValue() instanceof Number)
				sum = sum.add(new java.math.BigDecimal(v.getValue().toString()));
		}
		if (f.startsWith("max") || f.startsWith("min"))
			return best == null ? new DbDecimal(null) : best;
		if (f.startsWith("av")) {
			java.math.BigDecimal avg = n == 0 ? null : sum.divide(java.math.BigDecimal.valueOf(n), 10,
					java.math.RoundingMode.HALF_UP).stripTrailingZeros();
			return new DbDecimal(avg == null || avg.scale() >= 0 ? avg : avg.setScale(0)); // 10, not 1E+1
		}
		if (integer && sum.abs().compareTo(java.math.BigDecimal.valueOf(Integer.MAX_VALUE)) <= 0)
			return new DbInteger(sum.intValue()); // a sum of an INTEGER column keeps its type
		return new DbDecimal(sum);
	}

	/** Runs the raw data query's catalog query through JDBC. */
	private JDbBufferData run(JRawDataQuery q) throws DSException {
		if (q instanceof JDynamicQuery && ((JDynamicQuery) q).getDataDescription() != null
				&& ((JDynamicQuery) q).getDataDescription().getKind() == DataDescription.RESULT_SET)
			return filter(rows(((JDynamicQuery) q).getDataDescription()), q.getFilters(), q.getParameterValues());
		RawDataQueryOption option = q.getOption();
		JetUUniverse universe = catalogs.get(q.getCatalogKey());
		if (universe == null && q instanceof JDataSourceQuery)
			universe = ((JDataSourceQuery) q).getCatalog();
		if (universe == null)
			throw new DSException("No catalog for the query " + q.getQueryName());
		JetUQueriable queriable = universe.getQueriableByResourceName(q.getDataSourceName(), q.getQueryName());
		if (queriable == null)
			throw new DSException(4082, new String[] { q.getDataSourceName(), q.getQueryName() });
		List<JetUFormula> formulas = new ArrayList<>();
		for (int i = 0; q.getMappingNames() != null && i < q.getMappingNames().length; i++) {
			JetUFormula f = universe.getFormula(q.getMappingNames()[i]);
			Object fly = q.getReportFormulas() == null ? null : q.getReportFormulas().get(q.getMappingNames()[i].toUpperCase());
			if (f == null && fly instanceof JetUFormula) // a report's fly formula
				f = (JetUFormula) fly;
			if (f != null)
				formulas.add(f);
		}
		String sql = universe.selectWithFormulas(queriable, formulas.toArray(new JetUFormula[0]));
		List<String> wheres = new ArrayList<>();
		if (q instanceof JDataSourceQuery) {
			addWhere(wheres, ((JDataSourceQuery) q).getWherePortion());
			addWhere(wheres, ((JDataSourceQuery) q).getPolicy());
		}
		if (!wheres.isEmpty())
			sql = "select * from (" + sql + ") W__ where " + String.join(" and ", wheres);
		if (option != null && option.isDistinct())
			sql = "select distinct * from (" + sql + ") D__";
		List names = new ArrayList();
		String jdbcSql = JetUQueriable.toJdbcSql(sql, names);
		JetUConnection conn = queriable.getConnection();
		if (!(conn instanceof JetUJDBCConnection))
			throw new DSException("No JDBC connection for the query " + q.getQueryName());
		List<DbValue[]> rows = new ArrayList<>();
		String[] columns;
		try (Connection c = ((JetUJDBCConnection) conn).openConnection();
				PreparedStatement ps = c.prepareStatement(jdbcSql)) {
			for (int i = 0; i < names.size(); i++)
				ps.setObject(i + 1, parameterValue(universe, q.getParameterValues(), (String) names.get(i)));
			if (option != null && option.getMaxRecords() > 0)
				ps.setMaxRows(option.getMaxRecords());
			try (ResultSet rs = ps.executeQuery()) {
				ResultSetMetaData md = rs.getMetaData();
				columns = new String[md.getColumnCount()];
				for (int i = 0; i < columns.length; i++)
					columns[i] = md.getColumnLabel(i + 1);
				while (rs.next() && (option == null || !option.isNoRecord())) {
					DbValue[] row = new DbValue[columns.length];
					for (int i = 0; i < columns.length; i++)
						row[i] = cell(rs, i + 1, md.getColumnType(i + 1));
					rows.add(row);
				}
			}
		} catch (SQLException e) {
			throw new DSException("Query " + q.getQueryName() + ": " + e.getMessage(), e);
		}
		return filter(new JDbBufferData(columns, rows), q.getFilters(), q.getParameterValues());
	}

	/** The rows of the description's result set (read from its start), each bound column under its mapping name. */
	private static JDbBufferData rows(DataDescription dd) throws DSException {
		MappingNameBindInfo[] bind = dd.getBindInfo();
		String[] columns = new String[bind.length];
		for (int i = 0; i < columns.length; i++)
			columns[i] = bind[i].getMappingName().toUpperCase();
		List<DbValue[]> rows = new ArrayList<>();
		try {
			ResultSet rs = dd.getResultSet();
			if (rs.getType() != ResultSet.TYPE_FORWARD_ONLY)
				rs.beforeFirst(); // a provider's result set is read again when the report runs again
			ResultSetMetaData md = rs.getMetaData();
			while (rs.next()) {
				DbValue[] row = new DbValue[columns.length];
				for (int i = 0; i < columns.length; i++)
					row[i] = cell(rs, bind[i].getFieldIndex(), md.getColumnType(bind[i].getFieldIndex()));
				rows.add(row);
			}
		} catch (SQLException e) {
			throw new DSException("Result set of the query: " + e.getMessage(), e);
		}
		return new JDbBufferData(columns, rows);
	}

	private static void addWhere(List<String> wheres, String where) {
		if (where != null && where.trim().length() > 0)
			wheres.add("(" + where + ")");
	}

	/** The value of the query's parameter of that name, else the catalog parameter's current value. */
	private static Object parameterValue(JetUUniverse universe, ParameterValueList params, String name)
			throws DSException {
		ParamDesc p = params == null ? null : params.getParameter(name);
		if (p != null) {
			Object v = p.getValue();
			return v instanceof DbValue ? ((DbValue) v).getValue() : v;
		}
		JetUParameter up = universe.getParameter(name);
		if (up == null)
			throw new DSException("No parameter @" + name);
		return up.getJavaValue();
	}

	private static DbValue cell(ResultSet rs, int i, int type) throws SQLException {
		switch (type) {
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.INTEGER: {
			int v = rs.getInt(i);
			return rs.wasNull() ? new DbInteger() : new DbInteger(v);
		}
		case Types.BIGINT: {
			long v = rs.getLong(i);
			return rs.wasNull() ? new DbBigInt() : new DbBigInt(v);
		}
		case Types.REAL:
		case Types.FLOAT:
		case Types.DOUBLE: {
			double v = rs.getDouble(i);
			return rs.wasNull() ? new DbDouble() : new DbDouble(v);
		}
		case Types.NUMERIC:
		case Types.DECIMAL:
			return new DbDecimal(rs.getBigDecimal(i));
		case Types.DATE:
			return new DbDate(rs.getDate(i));
		case Types.TIME:
			return new DbTime(rs.getTime(i));
		case Types.TIMESTAMP:
		case Types.TIMESTAMP_WITH_TIMEZONE:
			return new DbTimestamp(rs.getTimestamp(i));
		case Types.BIT:
		case Types.BOOLEAN: {
			boolean v = rs.getBoolean(i);
			return rs.wasNull() ? new DbBit() : new DbBit(v);
		}
		default:
			return new DbChar(rs.getString(i));
		}
	}

	private final Map<Integer, jet.dataservice.api.JDataChannel> channels = new HashMap<>();
	private int nextChannelId = 1;

	/**
	 * Drops a report's hold on the catalog: it stays registered while another report holds it.
	 * @throws DSException when no catalog is registered under the key
	 */
	public synchronized void unregistCatalog(CatalogKey key) throws DSException {
		if (!catalogs.containsKey(key))
			throw new DSException("No catalog is registered under " + key);
		if (catalogHolders.merge(key, -1, Integer::sum) <= 0) {
			catalogHolders.remove(key);
			catalogs.remove(key);
		}
	}

	public com.mirevo.dataservice.relational.IRelationData getRelation(int queryId) throws DSException {
		return new RecordsRelation(records(queryId));
	}

	public synchronized jet.dataservice.api.JDataChannel createDataChannel() {
		jet.dataservice.api.JDataChannel c = new jet.dataservice.api.JDataChannel(nextChannelId++);
		channels.put(c.getId(), c);
		return c;
	}

	public synchronized void destroy(jet.dataservice.api.JDataChannel channel) {
		if (channel != null)
			channels.remove(channel.getId());
	}

	public boolean isEmpty(jet.dataservice.api.JDataChannel channel) throws DSException {
		for (JDbBufferData d : channelRecords(channel, true))
			if (d.createCursor().size() > 0)
				return false;
		return true;
	}

	/** The records of each of the channel's queries under its browse filter (and the on-screen filter, if asked). */
	private List<JDbBufferData> channelRecords(jet.dataservice.api.JDataChannel channel, boolean onScreen)
			throws DSException {
		List<JDbBufferData> all = new ArrayList<>();
		int[] ids = channel.getComponetQueryIds();
		IExpression[] browse = channel.getDhtmlFilters();
		for (int i = 0; i < ids.length; i++) {
			ParameterValueList params = query(ids[i]).getParameterValues();
			JDbBufferData d = filter(records(ids[i]), i < browse.length ? browse[i] : null, params);
			all.add(onScreen ? filter(d, channel.getOnScreenFlt(), params) : d);
		}
		return all;
	}

	public JDbBufferData getFCValueList(jet.dataservice.api.JFilterCtrlInfo[] infos, String column, boolean descending)
			throws DSException {
		return values(infos, column, descending, true, null);
	}

	public DataFragment getFCValueList(jet.dataservice.api.JFilterCtrlInfo[] infos, String column, boolean descending,
			AdapterInfo adapterInfo) throws DSException {
		return extract(getFCValueList(infos, column, descending), adapterInfo);
	}

	public DataFragment getFCValueList(jet.dataservice.api.JFilterCtrlInfo[] infos, String column, boolean descending,
			boolean withUnavailable, AdapterInfo adapterInfo) throws DSException {
		JDbBufferData available = getFCValueList(infos, column, descending);
		if (!withUnavailable)
			return extract(available, adapterInfo);
		JDbBufferData unavailable = values(infos, column, descending, false, valueSet(available));
		return extract(new JDbBufferData[] { available, unavailable }, adapterInfo);
	}

	private static DataFragment extract(Object values, AdapterInfo adapterInfo) throws DSException {
		try {
			return AdapterFactory.createAdapter(adapterInfo).extract(values, adapterInfo);
		} catch (ClassNotFoundException e) {
			throw new DSException("No adapter " + adapterInfo.getAdapterType(), e);
		}
	}

	private static java.util.Set<DbValue> valueSet(JDbBufferData data) throws DSException {
		java.util.Set<DbValue> set = new java.util.HashSet<>();
		JDbBufferCursor cursor = data.createCursor();
		JRecord record = cursor.createRecord();
		for (int i = 1; i <= cursor.size(); i++) {
			record.setPosition(i);
			record.refresh();
			set.add(record.getCell(0));
		}
		return set;
	}

	/**
	 * The distinct values of the column (turned into their group-by-range keys where the info has a special
	 * function for it) in the channels' records: with the on-screen filter, or (onScreen false) those of all the
	 * browse-filtered records not in the excluded set; a second column flags them available (onScreen).
	 */
	private JDbBufferData values(jet.dataservice.api.JFilterCtrlInfo[] infos, String column, boolean descending,
			boolean onScreen, java.util.Set<DbValue> excluded) throws DSException {
		java.util.TreeSet<DbValue> values = new java.util.TreeSet<>(new java.util.Comparator<DbValue>() {
			public int compare(DbValue a, DbValue b) {
				return descending ? b.compareTo(a) : a.compareTo(b);
			}
		});
		for (jet.dataservice.api.JFilterCtrlInfo info : infos) {
			jet.formula.SpecFormulaInfo spi = info.getSpecFormulaInfo(column);
			jet.dataengine.api.expression.calculate.SpecFuncCalculateOperator key = spi == null ? null
					: new jet.dataengine.api.expression.calculate.SpecFuncCalculateOperator(spi);
			for (jet.dataservice.api.JDataChannel channel : info.getDataChannel()) {
				for (JDbBufferData d : channelRecords(channel, onScreen)) {
					JDbBufferCursor cursor = d.createCursor();
					int index = cursor.getRecordModel().indexOfCell(column);
					if (index < 0) // a name of the list (e.g. "customized"): the values of the info's own column
						index = cursor.getRecordModel().indexOfCell(info.getColumns()[0]);
					if (index < 0)
						throw new DSException("No column " + column + " in the records of the filter control");
					JRecord record = cursor.createRecord();
					for (int i = 1; i <= cursor.size(); i++) {
						record.setPosition(i);
						record.refresh();
						DbValue v = record.getCell(index);
						if (key != null)
							v = key.calculate(v);
						if (excluded == null || !excluded.contains(v))
							values.add(v);
					}
				}
			}
		}
		List<DbValue[]> rows = new ArrayList<>();
		for (DbValue v : values)
			rows.add(new DbValue[] { v, new DbBit(onScreen) }); // last column: the value is available
		return new JDbBufferData(new String[] { column, column + "$available" }, rows);
	}
}
