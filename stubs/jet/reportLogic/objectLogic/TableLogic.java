// Stand-in for the report engine's table logic: the table a group panel belongs to, a group's group name field,
// and a table built from a TableInfo or read into one. A table's children are its header rows (JetRptTableHeader),
// groups (JetRptTableGroup: group header rows, inner groups or detail rows, group footer rows), detail rows
// (JetRptTableDetail) and footer rows (JetRptTableFooter); a row's fields are db fields (props "ColumnName",
// "BLColumnName"), labels (JetRptTextField, "Text") and group name fields (JetRptSystemField, "FieldType" 9).
package jet.reportLogic.objectLogic;

import java.util.Map;
import java.util.Vector;

import jet.controls.JetObject;
import jet.report.JetRptDBField;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptSystemField;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.reportLogic.builder.ObjectKit;
import jet.reportLogic.objectInfo.ColumnInfo;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.SortInfo;
import jet.reportLogic.objectInfo.TableInfo;

public class TableLogic extends DataContainerLogic {

	private static final String TEXT_FIELD = "jet.report.JetRptTextField";
	private static final String SYSTEM_FIELD = "jet.report.JetRptSystemField";
	private static final String TABLE_FOOTER = "jet.report.table.JetRptTableFooter";

	/** @return the table the panel is in, or null. */
	public JetObject getTable(JetRptGroupPanel panel) {
		return panel.ancestorOfType(JetRptNewTable.class);
	}

	/** @return the group name field (a system field of type 9) of the group, outside its inner groups, or null. */
	public JetRptSystemField getGroupName(JetObject group) {
		Object found = findGroupName(group);
		return (JetRptSystemField) found;
	}

	private static Object findGroupName(JetObject object) {
		for (Object child : object.getChildren()) {
			if (child instanceof JetRptGroupPanel)
				continue;
			if (ObjectKit.isA(child, SYSTEM_FIELD) && ((JetObject) child).getPropInt("FieldType", -1) == 9)
				return child;
			Object found = findGroupName((JetObject) child);
			if (found != null)
				return found;
		}
		return null;
	}

	// ---- building a table from its info

	private static void addFields(JetObject table, JetObject row, Vector infos) {
		for (Object o : infos) {
			DisplayFieldInfo info = (DisplayFieldInfo) o;
			JetObject field;
			if (info.getFieldType() == DisplayFieldInfo.DBFIELD) {
				field = new JetRptDBField(ObjectKit.uniqueName(table, "DBField"));
				String column = info.getColumnName() != null ? info.getColumnName() : info.getBLName();
				field.setProperty("ColumnName", column);
				if (info.getBLName() != null)
					field.setProperty("BLColumnName", info.getBLName());
				field.afterLoad();
			} else if (info.getFieldType() == DisplayFieldInfo.GROUPNAME) {
				field = ObjectKit.create(SYSTEM_FIELD, ObjectKit.uniqueName(table, "GroupName"));
				field.setProperty("FieldType", Integer.valueOf(9));
			} else {
				field = ObjectKit.create(TEXT_FIELD, ObjectKit.uniqueName(table, "Label"));
				field.setProperty("Text", info.getDisplayName() == null ? "" : info.getDisplayName());
			}
			row.add(field);
			for (Object e : info.getProperties().entrySet())
				ObjectKit.setProperty(field, (String) ((Map.Entry) e).getKey(), ((Map.Entry) e).getValue());
		}
	}

	private static JetObject row(JetObject table, JetObject parent, JetObject row, Vector fields) {
		parent.add(row);
		addFields(table, row, fields);
		return row;
	}

	private static void addDetails(JetObject table, JetObject parent, Vector rowInfo) {
		for (Object o : rowInfo) {
			if (!(o instanceof DetailInfo))
				continue;
			DetailInfo d = (DetailInfo) o;
			JetObject detail = row(table, parent, new JetRptTableDetail(ObjectKit.uniqueName(table, "TableDetail")),
					d.getDisplayInfos());
			if (d.isInvisible())
				detail.setProperty("Invisible", Boolean.TRUE);
		}
	}

	private static String order(int sortType) {
		return sortType == 0 ? "Ascending" : sortType == 1 ? "Descending" : "Original";
	}

	private static void addGroups(JetObject table, JetObject parent, Vector groups, int index, Vector rowInfo) {
		if (index >= groups.size()) {
			addDetails(table, parent, rowInfo);
			return;
		}
		GroupInfo gi = (GroupInfo) groups.get(index);
		JetRptTableGroup group = new JetRptTableGroup(ObjectKit.uniqueName(table, "TableGroup"));
		parent.add(group);
		DisplayFieldInfo gf = gi.getGroupFieldInfo();
		group.groupBy.set(gf.getColumnName() != null ? gf.getColumnName() : gf.getBLName());
		if (gf.getBLName() != null)
			group.setProperty("BLGroupBy", gf.getBLName());
		group.groupOrder.set(order(gi.getSortType()));
		for (Object h : gi.getHeaderInfos())
			row(table, group, new JetRptTableGroupHeader(ObjectKit.uniqueName(table, "TableGroupHeader")),
					((HeaderInfo) h).getDisplayInfos());
		addGroups(table, group, groups, index + 1, rowInfo);
		for (Object f : gi.getFooterInfos())
			row(table, group, new JetRptTableGroupFooter(ObjectKit.uniqueName(table, "TableGroupFooter")),
					((FooterInfo) f).getDisplayInfos());
	}

	/** @return a new table (not in a report yet) showing what the info says. */
	public JetRptNewTable createTable(TableInfo info) {
		JetRptNewTable table = new JetRptNewTable("Table1");
		if (!info.isInheritDataSet() && info.getDataSet() instanceof JetObject)
			table.setDataSetName(((JetObject) info.getDataSet()).getInstName());
		if (!info.isStyleInherit() && info.getStyle() != null)
			table.setProperty("StyleName", info.getStyle());
		for (Object h : info.getHeaderInfos())
			row(table, table, new JetRptTableHeader(ObjectKit.uniqueName(table, "TableHeader")),
					((HeaderInfo) h).getDisplayInfos());
		addGroups(table, table, info.getGroupInfos(), 0, info.getRowInfo());
		for (Object f : info.getFooterInfos())
			row(table, table, ObjectKit.create(TABLE_FOOTER, ObjectKit.uniqueName(table, "TableFooter")),
					((FooterInfo) f).getDisplayInfos());
		for (Object o : table.descendantsOfType(JetRptDBField.class))
			table.addColumn(((JetObject) o).getInstName(), false);
		return table;
	}

	// ---- reading a table into its info

	private static DisplayFieldInfo fieldInfo(JetObject field) {
		if (field instanceof JetRptDBField) {
			String column = field.getPropString("ColumnName");
			String bl = field.getPropString("BLColumnName");
			return new DisplayFieldInfo(bl != null ? bl : column, column, field.getPropString("DisplayName"),
					DisplayFieldInfo.DBFIELD);
		}
		if (ObjectKit.isA(field, SYSTEM_FIELD))
			return new DisplayFieldInfo(null, null, field.getInstName(), field.getPropInt("FieldType", -1));
		if (ObjectKit.isA(field, TEXT_FIELD))
			return new DisplayFieldInfo(null, null, field.getPropString("Text"), DisplayFieldInfo.LABEL);
		return null;
	}

	private static void fields(JetObject object, Vector infos) {
		for (Object child : object.getChildren()) {
			DisplayFieldInfo info = fieldInfo((JetObject) child);
			if (info != null)
				infos.add(info);
			else
				fields((JetObject) child, infos);
		}
	}

	private static Vector fields(JetObject row) {
		Vector infos = new Vector();
		fields(row, infos);
		return infos;
	}

	private static int sortType(String order) {
		return "Ascending".equalsIgnoreCase(order) ? 0 : "Descending".equalsIgnoreCase(order) ? 1 : 3;
	}

	private static void readRows(JetObject parent, TableInfo info) {
		for (Object o : parent.getChildren()) {
			JetObject child = (JetObject) o;
			if (child instanceof JetRptTableDetail && parent instanceof JetRptNewTable) // a child of the info, so it can be replaced
				info.addChild(new DetailInfo(fields(child), child.getPropBoolean("Invisible"), false, false));
			else if (child instanceof JetRptTableDetail)
				info.getRowInfo().add(new DetailInfo(fields(child), child.getPropBoolean("Invisible"), false, false));
			else if (child instanceof JetRptTableGroup)
				readGroup((JetRptTableGroup) child, info);
		}
	}

	private static void readGroup(JetRptTableGroup group, TableInfo info) {
		String column = group.groupBy.get();
		String bl = group.getPropString("BLGroupBy");
		DisplayFieldInfo field = new DisplayFieldInfo(bl != null ? bl : column, column, group.getInstName(),
				DisplayFieldInfo.GROUPNAME);
		GroupInfo gi = new GroupInfo(field, sortType(group.groupOrder.get()));
		gi.setSpecialFunction(group.getSpecialFunction());
		gi.setCreateGroupColumn(group.getPropBoolean("CreateGroupColumn"));
		gi.setCombineGroupHeader(group.getPropBoolean("CombineGroupHeader"));
		Vector sortBy = group.sortBy.getObject() instanceof Vector ? (Vector) group.sortBy.getObject() : new Vector();
		Vector sortOrder = group.sortOrder.getObject() instanceof Vector ? (Vector) group.sortOrder.getObject() : new Vector();
		for (int i = 0; i < sortBy.size(); i++)
			gi.addSortInfo(new SortInfo(String.valueOf(sortBy.get(i)),
					sortType(i < sortOrder.size() ? String.valueOf(sortOrder.get(i)) : "Ascending")));
		int selectType = group.selectType.get();
		if (selectType != 0)
			gi.setAdvOption(new GroupInfo.AdvOption(String.valueOf(selectType), group.selectN.get(), 0,
					group.bNKeepOthers, group.sNOthersName));
		for (Object o : group.getChildren()) {
			if (o instanceof JetRptTableGroupHeader)
				gi.addHeaderInfo(new HeaderInfo(fields((JetObject) o)));
			else if (o instanceof JetRptTableGroupFooter)
				gi.addFooterInfo(new FooterInfo(fields((JetObject) o)));
		}
		info.addGroupInfo(gi);
		readRows(group, info);
	}

	/** @return what the table shows: data set, style, header/footer rows, groups (outer first), detail rows, columns. */
	public TableInfo getTableInfo(JetRptNewTable table) {
		String style = table.getPropString("StyleName");
		TableInfo info = new TableInfo(table.getDataSet(), style, new Vector());
		info.setInheritDataSet(table.dataSetName.get() == null);
		for (Object o : table.getChildren()) {
			JetObject child = (JetObject) o;
			if (child instanceof JetRptTableHeader)
				info.addHeaderInfo(new HeaderInfo(fields(child)));
			else if (ObjectKit.isA(child, TABLE_FOOTER))
				info.addFooterInfo(new FooterInfo(fields(child)));
		}
		readRows(table, info);
		for (int i = 0; i < table.getColumNum(); i++) {
			ColumnInfo column = new ColumnInfo(1);
			column.setProperty("Invisible", String.valueOf(table.getTableColumn(i).getInvisible()));
			info.addColumnInfo(column);
		}
		return info;
	}
}
