/*
 * Builds a laid-out, paged table (a TableWrapper) for a table report component from a TableObject
 * template and a JSON data snapshot whose "group" and "model" objects hold the values and the
 * column models. createTable drives the work in a fixed order: columns, header rows, then either
 * recursive group rows or plain detail rows, then footer rows, and finally layout. Every row comes
 * from createRowWrapper, which tracks vertical cell merges in the table's MergeControlBlock. Each
 * row is then filled by fillRow, fillCell and createFieldWrapper, which resolve display and real
 * values from the JSON. layoutCells turns the rows into a Matrix, hides invisible columns and
 * rows, cuts rows past the client height, assigns positions and spans, and moves the shared
 * TablePageInfo to the record where the next page starts. The groupIndex and recordPos counters
 * and the groupJson and groupModel fields are shared across these calls and change as groups are
 * entered.
 */
package com.mirevo.web.modules.component.creater;

import com.mirevo.web.beans.ConditionStyle;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.ReportParameter;
import com.mirevo.web.beans.TableDataResult;
import com.mirevo.web.beans.WebRptObject;
import com.mirevo.web.modules.pagereport.service.exporter.components.Matrix;
import com.mirevo.web.beans.table.MergeControlBlock;
import com.mirevo.web.beans.table.Pair;
import com.mirevo.web.beans.table.TableCellObject;
import com.mirevo.web.beans.table.TableCellWrapper;
import com.mirevo.web.beans.table.TableColumnObject;
import com.mirevo.web.beans.table.TableColumnWrapper;
import com.mirevo.web.beans.table.TableFieldObject;
import com.mirevo.web.beans.table.TableFieldWrapper;
import com.mirevo.web.beans.table.TableGroupObject;
import com.mirevo.web.beans.table.TableObject;
import com.mirevo.web.beans.table.TablePageInfo;
import com.mirevo.web.beans.table.TableRowObject;
import com.mirevo.web.beans.table.TableRowWrapper;
import com.mirevo.web.beans.table.TableWrapper;
import com.mirevo.web.modules.component.client.util.RenderUtil;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONObject;

import guitools.toolkit.Unit;

import java.awt.Font;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jet.dataservice.api.adapter.TableDataModel;
import jet.dataservice.api.adapter.WDbValue;
import jet.naming.EnumerationConstant;

/**
 * Each createTable call appends rows and columns to the single TableWrapper made in the
 * constructor and moves the counters below, so the results of one call carry into the next.
 */
public class TableCreater {
	TableObject tableObject;
	JSONObject data;
	TableWrapper table;
	TablePageInfo pageInfo;
	/**
	 * Running number given to group header and footer rows, starting at the page's first record
	 * index and advanced once per header row of an innermost group.
	 */
	int groupIndex = 0;
	/**
	 * Running number given to each detail row wrapper, starting at the page's first record index;
	 * updateRecordIndex turns the last visible one into the next page's start.
	 */
	int recordPos = 0;
	TableDataResult dataResult;
	/**
	 * Read by applyParameterField; set only by the TableDataResult constructor.
	 */
	Collection parameterFields;
	KVMapDef systemFields;
	/**
	 * Lazily built map from system field type name to java.sql.Types code; see
	 * initSystemFieldTypes.
	 */
	JSONObject systemFieldTypes;
	/**
	 * The group object currently being filled: the inner "group" object when the data wraps one,
	 * otherwise the group node itself; reassigned by createTable and by every createGroupRows
	 * call, and used as a fallback by summary fields and by fillRow for group paths.
	 */
	private JSONObject groupJson;
	/**
	 * Model array paired with groupJson; only replaced when a model node has a "group" array, so
	 * otherwise it keeps the value from an outer group.
	 */
	private JSONArray groupModel;

	/**
	 * createTable later calls getJSONObject on data's "group" and "model" keys, so both must be
	 * present before it runs.
	 */
	public TableCreater(TableObject renderObject, JSONObject data, TablePageInfo pageInfo) {
		this.tableObject = renderObject;
		this.data = data;
		this.pageInfo = pageInfo;

		table = new TableWrapper();
		table.setClassName(renderObject.getClassName());
		table.setPageIndex(pageInfo.getPageIndex());
		table.setTotalPage(pageInfo.getTotalPage());
	}

	/**
	 * Only this constructor sets dataResult, parameterFields and systemFields; the record-count
	 * checks, parameter fields and system fields read them.
	 */
	public TableCreater(TableObject renderObject, TableDataResult dataResult, TablePageInfo pageInfo) {
		this(renderObject, (JSONObject) dataResult.toJSONObject(), pageInfo);
		this.dataResult = dataResult;

		this.parameterFields = (Collection) dataResult.getProperty("ParameterFields");
		this.systemFields = (KVMapDef) dataResult.getProperty("SystemFields");
	}

	public JSONObject getData() {
		return data;
	}

	public void setData(JSONObject data) {
		this.data = data;
	}

	/**
	 * The order matters: createColumns must run first because createRowWrapper sizes each row by
	 * the column count and uses the MergeControlBlock made there, and layoutCells must run last
	 * because it lays out every row already added to the table.
	 */
	public TableWrapper createTable() {
		table.setBorderHeight(tableObject.getBorderHeight());
		table.setBorderWidth(tableObject.getBorderWidth());
		table.setPaddingHeight(tableObject.getPaddingHeight());
		table.setPaddingWidth(tableObject.getPaddingWidth());
		table.setClientHeight(tableObject.getClientHeight());
		table.setClientWidth(tableObject.getClientWidth());

		// Both counters start at the page's first record so row numbers are page-wide rather than
		// zero-based per page.
		groupIndex = pageInfo.getCurrentPageRecordIndex();
		recordPos = groupIndex;

		// This local groupJson shadows the field; the field gets the unwrapped group while the
		// local one keeps "subs", "start" and "end" for the loop below.
		JSONObject groupJson = data.getJSONObject("group");
		JSONObject modelJson = data.getJSONObject("model");

		if (groupJson.containsKey("group"))
			this.groupJson = groupJson.getJSONObject("group");
		else
			this.groupJson = groupJson;

		// When the model has no "group" array the field keeps whatever a previous call left there.
		if (modelJson.containsKey("group"))
			groupModel = modelJson.getJSONArray("group");

		createColumns();
		createHeaders();

		TableGroupObject groupObject = tableObject.getTableGroup();

		if (groupObject != null) {
			// The range of top-level groups is inclusive; a negative start becomes 0 and a
			// negative end means the last sub, so start -1 and end -1 with 3 subs give i = 0, 1,
			// 2, while a missing "end" gives 0 and renders only the first sub.
			int start = groupJson.optInt("start", 0);
			JSONArray subs = groupJson.getJSONArray("subs");

			if (start < 0)
				start = 0;
			int end = groupJson.optInt("end", 0);
			if (end < 0)
				end = subs.length() - 1;
			for (int i = start; i <= end; i++) {
				createGroupRows(groupObject, subs.getJSONObject(i), modelJson.getJSONObject("sub"), 0, null);
			}
		} else if (tableObject.hasVisibleDetail() && !isBeyondRecords()) {
			List details = tableObject.getTableDetails();
			TableRowObject rowObj;

			// Rows are emitted record by record, one wrapper per detail template row, so 2 records
			// and 2 detail rows give r0d0, r0d1, r1d0, r1d1 and recordPos advances 4 times, not 2.
			if (groupJson.containsKey("d")) {
				JSONArray ds = groupJson.getJSONArray("d");
				JSONArray m = null;

				if (modelJson.containsKey("d"))
					m = modelJson.getJSONArray("d");

				int size = ds.length();

				for (int i = 0; i < size; i++) {
					for (Iterator iter = details.iterator(); iter.hasNext();) {
						rowObj = (TableRowObject) iter.next();

						TableRowWrapper row = createRowWrapper(table.getMCB(), rowObj);
						JSONObject rowJson = ds.getJSONObject(i);
						// The same record serves as both row data and group data, so summary
						// fields read from the detail row itself; level -1 matches no group name
						// level.
						fillRow(row, rowJson, m, rowJson, m, null, -1);

						row.setRecordPos(recordPos++);
						row.setRecordIndex(rowJson.optInt("reci"));

						if (rowObj.hasLinkFields()) {
							row.setLinkData(rowJson);
							row.setLinkModel(m);
						}
					}
				}
			} else {
				// With no "d" array each detail template gets one row with null data, so only
				// values that need no record, such as text and parameter fields, are filled;
				// recordPos is not advanced here.
				for (Iterator iter = details.iterator(); iter.hasNext();) {
					rowObj = (TableRowObject) iter.next();
					TableRowWrapper row = createRowWrapper(table.getMCB(), rowObj);
					fillRow(row, null, null, null, null, null, -1);
				}
			}
		}

		createFooters();
		layoutCells();

		return table;
	}

	/**
	 * True only when the page's first record index is strictly greater than the total, e.g. 101
	 * against 100 is true and 100 against 100 is false; a missing data model gives false.
	 */
	private boolean isBeyondRecords() {
		boolean result = false;

		TableDataModel dataModel = dataResult.getDataModel();
		if (dataModel == null)
			result = false;
		else {
			if (pageInfo.getCurrentPageRecordIndex() > dataModel.getTotalRecordCount())
				result = true;
		}

		return result;
	}

	/**
	 * False only on page 1 when first index plus records per page reaches the total, e.g. 0 + 50
	 * >= 40; every other page reports true.
	 */
	private boolean hasMorePages() {
		boolean result = true;
		TableDataModel dataModel = dataResult.getDataModel();
		if (pageInfo.getPageIndex() == 1
				&& pageInfo.getCurrentPageRecordIndex() + pageInfo.getRecordNum() >= dataModel.getTotalRecordCount()) {
			result = false;
		}
		return result;
	}

	private void createColumns() {
		List cols = tableObject.getTableCols();
		// One merge slot per column, shared by every row created afterwards.
		MergeControlBlock mcb = new MergeControlBlock(cols.size());
		table.setMCB(mcb);
		int size = cols.size();
		for (int index = 0; index < size; index++) {
			TableColumnObject colObj = (TableColumnObject) cols.get(index);

			TableColumnWrapper col = new TableColumnWrapper(index);

			WebRptObject wrapper = colObj.getTemplate();
			// Widths come from the template's ColumnWidth in report units converted to pixels;
			// fillRow may widen autofit columns later.
			col.setWidth(Unit.convertUnitToPixel(RenderUtil.getIntProperty(wrapper, "ColumnWidth")));

			col.setInstanceName(wrapper.getInstanceName());
			col.setAutoFit(colObj.isAutofit());
			col.setInvisible(colObj.isInVisible());
			col.setColType(colObj.getType());

			table.addColumn(col);
		}
	}

	/**
	 * Header rows are filled with no row or group data at level 0, so database fields in headers
	 * get no record value.
	 */
	private void createHeaders() {
		int CurPos = data.optInt("curPos", 0);
		JSONObject groupJson = data.getJSONObject("group");
		JSONObject modelJson = data.getJSONObject("model");
		List headers = tableObject.getTableHeaders();
		JSONObject sampleModel = modelJson;
		// Walks the "sub" chain to the innermost model and the first sub at each group level, then
		// takes the first detail row, giving the page's first record as link data for headers.
		while (sampleModel.containsKey("sub")) {
			sampleModel = sampleModel.getJSONObject("sub");
		}
		JSONArray dModel = null;
		JSONObject sampleGroup = groupJson;
		while (sampleGroup.containsKey("subs")) {
			sampleGroup = sampleGroup.getJSONArray("subs").getJSONObject(0);
		}
		if (sampleGroup.containsKey("d"))
			sampleGroup = sampleGroup.getJSONArray("d").getJSONObject(0);
		if (sampleModel.containsKey("d"))
			dModel = sampleModel.getJSONArray("d");
		for (Iterator iter = headers.iterator(); iter.hasNext();) {
			TableRowObject rowObj = (TableRowObject) iter.next();
			WebRptObject template = rowObj.getTemplate();
			boolean isRepeat = RenderUtil.getBoolProperty(template, "repeat");
			// curPos 0 or 1 always emits headers; from curPos 2 on only rows whose template
			// "repeat" property is true are emitted.
			if (CurPos > 1 && !isRepeat)
				continue;
			TableRowWrapper row = createRowWrapper(table.getMCB(), rowObj);
			fillRow(row, null, null, null, null, null, 0);
			row.setGroupPath(groupJson.optString("groupPath", ""));
			if (rowObj.hasLinkFields()) {
				row.setLinkData(sampleGroup);
				row.setLinkModel(dModel);
			}
		}
	}

	/**
	 * Footers are emitted only on the page that reaches the end of the data, and they are filled
	 * from the page's last record.
	 */
	private void createFooters() {
		boolean flag = false;

		JSONObject groupJson = data.getJSONObject("group");
		JSONObject modelJson = data.getJSONObject("model");

		int curPos = data.optInt("curPos", 0);
		// With details, footers appear when curPos + recNum passes "total" (41 + 10 = 51 > 50), or
		// always when "total" is missing or 0; without details the test is curPos + recNum >=
		// "totalLeafGroup".
		if (tableObject.hasVisibleDetail()) {
			if (data.optInt("total", 0) > 0) {
				if (curPos + data.optInt("recNum", 0) > data.optInt("total", 0))
					flag = true;
			} else
				flag = true;
		} else {
			if (curPos + data.optInt("recNum", 0) >= data.optInt("totalLeafGroup", 0))
				flag = true;
		}

		if (flag) {
			List footers = tableObject.getTableFooters();

			JSONArray m = null;
			if (modelJson.containsKey("group"))
				m = modelJson.getJSONArray("group");

			JSONObject group = null;
			if (groupJson.containsKey("group"))
				group = groupJson.getJSONObject("group");

			JSONObject sampleModel = modelJson;
			while (sampleModel.containsKey("sub")) {
				sampleModel = sampleModel.getJSONObject("sub");
			}

			JSONArray dModel = null;
			JSONObject sampleGroup = groupJson;
			// Unlike createHeaders this walk takes the last sub at every level and then the last
			// detail row, so the sample is the last record on the page.
			while (sampleGroup.containsKey("subs")) {
				JSONArray subs = sampleGroup.getJSONArray("subs");
				sampleGroup = subs.getJSONObject(subs.length() - 1);
			}
			if (sampleGroup.containsKey("d")) {
				JSONArray ds = sampleGroup.getJSONArray("d");
				sampleGroup = ds.getJSONObject(ds.length() - 1);
			}
			if (sampleModel.containsKey("d"))
				dModel = sampleModel.getJSONArray("d");

			for (Iterator iter = footers.iterator(); iter.hasNext();) {
				TableRowObject rowObj = (TableRowObject) iter.next();
				TableRowWrapper row = createRowWrapper(table.getMCB(), rowObj);
				// The last record is row data and the outer "group" object, when present, is group
				// data for summary fields.
				fillRow(row, sampleGroup, dModel, group, m, null, -1);
				row.setGroupPath(groupJson.optString("groupPath", ""));
				if (rowObj.hasLinkFields()) {
					row.setLinkData(sampleGroup);
					row.setLinkModel(dModel);
				}
			}
		}
	}

	/**
	 * Works on a matrix of rows by columns whose row order is the order in which rows were added
	 * to the table.
	 */
	private void layoutCells() {
		Matrix cells = buildCellMatrix();
		List cols = new ArrayList();
		List rows = new ArrayList();
		List tableCols = table.getCols();

		int totalRowsHeight = 0;
		int totalColsWidth = 0;

		int x = 0, y = 0;
		int m = cells.getM();
		int n = cells.getN();

		// Invisible columns are merged out of the matrix; visible ones are kept in cols in their
		// original order, which is the column order the positioning loop below indexes by j.
		for (int i = 0; i < n; i++) {
			TableColumnWrapper col = (TableColumnWrapper) tableCols.get(i);
			if (col.isInvisible())
				cells.mergeCol(i);
			else {
				cols.add(col);
				totalColsWidth += col.getWidth();
			}
		}

		// When the visible columns are wider than the client width, the table width is clamped to
		// the client width and 22 is added to the height already used before any row is counted.
		table.setWidth(totalColsWidth + table.getBorderWidth() + table.getPaddingWidth());
		if (totalColsWidth > tableObject.getClientWidth()) {
			totalRowsHeight += 22;
			table.setWidth(tableObject.getClientWidth());
		}

		// Rows whose slots are all null are skipped; rows that would reach or exceed the client
		// height end the page, e.g. client height 100, 80 used and a 20-high row gives 100 >= 100,
		// so that row and every later row are emptied.
		for (int i = 0; i < m; i++) {
			List rowCells = cells.getRowElements(i);
			TableRowWrapper row = firstRowWrapper(rowCells);
			if (row == null)
				continue;

			row.setWidth(totalColsWidth);
			int rowHeight = row.getHeight();
			// Before an all-invisible row is merged away, its cells are pointed at the next row's
			// wrapper, so a span that starts in the hidden row still has a row for its height and
			// index.
			if (isRowInvisible(rowCells)) { // row invisible
				if (i + 1 < m) {
					List nextRowCells = cells.getRowElements(i + 1);
					linkRowWrappers(rowCells, nextRowCells);
				}
				cells.mergeRow(i);
			} else if (totalRowsHeight + rowHeight >= tableObject.getClientHeight()) { // beyond height
				for (int j = i; j < m; j++) {
					cells.emptyRow(j);
				}
				break;
			} else {
				rows.add(row);
				totalRowsHeight += rowHeight;
			}
		}
		table.setHeight(totalRowsHeight + table.getBorderHeight() + table.getPaddingHeight());

		// updateRecordIndex may lower M again by trimming trailing rows, so m and n are read again
		// below.
		cells.compress();
		updateRecordIndex(cells, rows);

		m = cells.getM();
		n = cells.getN();
		int yheight = 0;

		// x runs left to right adding each visible column's width, including empty slots; y
		// advances by the height of the first cell's row in each matrix row, so a row with no
		// cells adds nothing.
		for (int i = 0; i < m; i++) {
			for (int j = 0; j < n; j++) {
				TableCellWrapper cell = (TableCellWrapper) cells.getElement(i, j);
				TableColumnWrapper col = (TableColumnWrapper) cols.get(j);
				if (cell == null) {
					x += col.getWidth();
					continue;
				} else {
					TableRowWrapper row = cell.getRowWrapper();
					yheight = yheight > 0 ? yheight : row.getHeight();
					cell.setX(x);
					cell.setY(y);
					cell.setHeight(row.getHeight());
					cell.setWidth(col.getWidth());
					cell.setRowIndex(i);
					cell.setColIndex(j);
					row.setrIndex(i);
					// Span computation replaces the single-row height and single-column width set
					// just above.
					if (cell.getRowSpan() > 1) {
						computeRowSpan(cells, cell, i);
					}
					if (cell.getColSpan() > 1) {
						computeColSpan(cells, cell, j, cols);
					}
					x += col.getWidth();
				}
			}
			x = 0;
			y += yheight;
			yheight = 0;
		}

		table.setHtmlTableModel(cells);
	}

	/**
	 * Scans the laid-out rows from the bottom to find where the next page starts, then updates
	 * pageInfo and its last-page flag; if no row decides, the current record index is kept.
	 */
	private void updateRecordIndex(Matrix cells, List rows) {
		int recIndex = pageInfo.getRecordIndex();
		TableRowWrapper footerRow;
		int size = rows.size();
		TableGroupObject tGroup = tableObject.getTableGroup();
		// Descends to the innermost group, whose footers are the ones that follow detail rows.
		while ((tGroup != null) && (tGroup.getGroup() != null)) {
			tGroup = tGroup.getGroup();
		}
		for (int i = size - 1; i >= 0; i--) {
			footerRow = (TableRowWrapper) rows.get(i);
			if (tableObject.hasVisibleDetail()) {
				// Each trailing group header is removed from the bottom of the matrix and from the
				// table height, so a page does not end on a header with no details.
				if (footerRow.getObjectType().equals("GroupHeader")) {
					table.setHeight(table.getHeight() - footerRow.getHeight());
					cells.setM(cells.getM() - 1);
					continue;
				} else if (footerRow.getObjectType().equals("TableDetail")) {
					// recordPos is 0-based over the whole data, so the last visible record plus
					// one is the next page's first record.
					recIndex = footerRow.getRecordPos() + 1;
					if (isRecordEnd(dataResult.getDataModel(), recIndex)) {
						TableRowWrapper lastRow = (TableRowWrapper) rows.get(rows.size() - 1);
						// Reaching the end of the records requires at least one table footer
						// template; if that footer is visible and is not yet the last row, the
						// page is marked as not last so the next page can show the footer.
						TableRowObject footer = (TableRowObject) tableObject.getTableFooters().get(0);
						if (footer.isInvisible()
								|| lastRow.getInstanceName().equals(footer.getTemplate().getInstanceName())) {
							break;
						} else {
							pageInfo.updatePageInfo(recIndex);
							pageInfo.setLastPage(false);
							return;
						}
					} else if (tGroup != null) {
						if (isGroupEnd(footerRow.getGroupPath(), footerRow.getRecordIndex())) {
							TableRowObject gfooter = (TableRowObject) tGroup.getGroupFooters().get(0);
							TableRowWrapper lastRow = (TableRowWrapper) rows.get(rows.size() - 1);
							if (gfooter.isInvisible()
									|| lastRow.getInstanceName().equals(gfooter.getTemplate().getInstanceName()))
								break;
							else {
								--recIndex;
								table.setHeight(table.getHeight() - footerRow.getHeight());
								cells.setM(cells.getM() - 1);
							}
						}
						break;
					}
					break;
				}
			} else if (footerRow.getGroupIndex() > -1) {
				// Without details, the last group row that has a group index sets the next start
				// to that index plus one.
				recIndex = footerRow.getGroupIndex() + 1;
				break;
			}
		}
		pageInfo.updatePageInfo(recIndex);
		updateLastPage();
	}

	/**
	 * No data result or no data model means a single last page; otherwise the page is last once
	 * the record index reaches the total, where with detail the total is count + 1, e.g. 100
	 * records give 101, so index 101 is last and 100 is not.
	 */
	private void updateLastPage() {
		if (dataResult == null) {
			pageInfo.setLastPage(true);
			return;
		}
		int totalRec = Integer.MAX_VALUE;
		int recIndex = pageInfo.getRecordIndex();

		TableDataModel dataModel = dataResult.getDataModel();
		if (dataModel == null)
			pageInfo.setLastPage(true);
		else {
			if (dataModel.getTableInfo().hasDetail())
				totalRec = dataModel.getTotalRecordCount() + 1;
			else
				totalRec = dataModel.getTotalLeafGroupCnt();

			if (recIndex >= totalRec)
				pageInfo.setLastPage(true);
			else
				pageInfo.setLastPage(false);
		}
	}

	/**
	 * Uses the same totals as updateLastPage; a missing data model also sets the last-page flag as
	 * a side effect and then reports false.
	 */
	private boolean isRecordEnd(TableDataModel dataModel, int recIndex) {
		int totalRec = Integer.MAX_VALUE;

		if (dataModel == null) {
			pageInfo.setLastPage(true);
			return false;
		} else {
			if (dataModel.getTableInfo().hasDetail())
				totalRec = dataModel.getTotalRecordCount() + 1;
			else
				totalRec = dataModel.getTotalLeafGroupCnt();

			if (recIndex >= totalRec)
				return true;
			else
				return false;
		}
	}

	private boolean isGroupEnd(String groupPath, int groupIndex) {
		return false;
	}

	/**
	 * Depth-first search: returns this node if its groupPath matches, otherwise the first match
	 * found among "subs" in order, or null.
	 */
	private JSONObject findGroupByPath(JSONObject group, String groupPath) {
		if (group.optString("groupPath").equals(groupPath))
			return group;
		JSONArray subs = group.optJSONArray("subs");
		if (subs != null) {
			for (int i = 0, size = subs.length(); i < size; i++) {
				JSONObject subGroup = findGroupByPath(subs.getJSONObject(i), groupPath);
				if (subGroup != null)
					return subGroup;
			}
		}
		return null;
	}

	/**
	 * Grows a cell's span downward while the next matrix row's cells all lie inside the cell's
	 * template range, from its yIndex up to but not including its rowRange.
	 */
	private void computeRowSpan(Matrix element, TableCellWrapper cell, int index) {
		List rowCells;
		int height = cell.getRowWrapper().getHeight();
		int rowSpan = 1;
		int m = element.getM();
		int n = index + 1;

		for (; n < m; n++) {
			rowCells = element.getRowElements(n);
			int yIndex1 = maxYIndex(rowCells);
			int yIndex2 = minYIndex(rowCells);
			// With yIndex 2 and rowRange 5, a row whose cells have yIndex 3 joins the span; a row
			// with yIndex 5 stops it because 5 <= 5; an empty row gives min MAX_VALUE and max 0,
			// so it joins and adds height 0.
			if (cell.getCellObj().getyIndex() >= yIndex2 || cell.getCellObj().getRowRange() <= yIndex1)
				break;
			rowSpan++;
			height += getRowHeight(rowCells);
		}

		cell.setHeight(height);
		cell.setRowSpan(rowSpan);
	}

	/**
	 * Height of a matrix row is taken from its first non-null cell's row wrapper; an all-empty row
	 * counts as 0.
	 */
	private int getRowHeight(List rowCells) {
		TableRowWrapper rowWrapper = firstRowWrapper(rowCells);

		if (rowWrapper != null)
			return rowWrapper.getHeight();
		else
			return 0;
	}

	/**
	 * Returns Integer.MAX_VALUE when every slot is null.
	 */
	private int minYIndex(List cells) {
		int result = Integer.MAX_VALUE;
		for (int i = 0, size = cells.size(); i < size; i++) {
			TableCellWrapper cell = (TableCellWrapper) cells.get(i);
			if (cell == null)
				continue;
			int yIndex = cell.getyIndex();
			result = yIndex < result ? yIndex : result;
		}
		return result;
	}

	/**
	 * Returns 0 both when every slot is null and when all indices are 0.
	 */
	private int maxYIndex(List cells) {
		int result = 0;
		for (int i = 0, size = cells.size(); i < size; i++) {
			TableCellWrapper cell = (TableCellWrapper) cells.get(i);
			if (cell == null)
				continue;
			int yIndex = cell.getyIndex();
			result = yIndex > result ? yIndex : result;
		}
		return result;
	}

	/**
	 * Unlike computeRowSpan this loop does not stop at the first column that fails; it skips
	 * columns whose highest xIndex reaches the cell's colRange and keeps testing the rest.
	 */
	private void computeColSpan(Matrix cells, TableCellWrapper cell, int index, List tableCols) {
		int width = ((TableColumnWrapper) tableCols.get(index)).getWidth();
		int n = cells.getN();
		int colSpan = 1;

		for (int j = index + 1; j < n; j++) {
			List colCells = cells.getColCells(j);
			int maxX = maxXIndex(colCells);
			// With colRange 3 starting at column 1, column 2 (max x 2) joins while columns 3 and 4
			// are skipped; an all-empty column has max 0 and joins.
			if (cell.getCellObj().getColRange() <= maxX)
				continue;
			colSpan++;
			width += ((TableColumnWrapper) tableCols.get(j)).getWidth();
		}

		cell.setWidth(width);
		cell.setColSpan(colSpan);
	}

	private int maxXIndex(List cells) {
		int result = 0;
		for (int i = 0, size = cells.size(); i < size; i++) {
			TableCellWrapper cell = (TableCellWrapper) cells.get(i);
			if (cell == null)
				continue;
			int xIndex = cell.getxIndex();
			result = xIndex > result ? xIndex : result;
		}
		return result;
	}

	private TableRowWrapper firstRowWrapper(List rowCells) {
		for (Iterator iter = rowCells.iterator(); iter.hasNext();) {
			TableCellWrapper cell = (TableCellWrapper) iter.next();
			if (cell != null)
				return cell.getRowWrapper();
		}
		return null;
	}

	/**
	 * Nothing changes when the next row has no cells, leaving the hidden row's cells on their own
	 * wrapper.
	 */
	private void linkRowWrappers(List currentRowCells, List nextRowCells) {
		TableRowWrapper nextRowWrapper = firstRowWrapper(nextRowCells);
		if (nextRowWrapper == null)
			return;
		for (Iterator iter = currentRowCells.iterator(); iter.hasNext();) {
			TableCellWrapper cell = (TableCellWrapper) iter.next();
			if (cell != null)
				cell.setRowWrapper(nextRowWrapper);
		}
	}

	/**
	 * A row counts as invisible when no non-null cell is visible, which includes a row made only
	 * of null slots.
	 */
	private boolean isRowInvisible(List rowCells) {
		for (Iterator iter = rowCells.iterator(); iter.hasNext();) {
			TableCellWrapper cell = (TableCellWrapper) iter.next();
			if ((cell != null) && !cell.getCellObj().isrInvisible())
				return false;
		}
		return true;
	}

	/**
	 * Cells hidden in a single row or column are left out, but hidden cells that span several rows
	 * or columns stay so the merged area keeps its anchor.
	 */
	private Matrix buildCellMatrix() {
		List rows = table.getRows();
		Matrix result = new Matrix(rows.size(), table.getCols().size());
		for (int j = 0, size = rows.size(); j < size; j++) {
			TableRowWrapper row = (TableRowWrapper) rows.get(j);
			TableCellWrapper[] cells = row.getCells();
			for (int i = 0, length = cells.length; i < length; i++) {
				TableCellWrapper cell = cells[i];
				if (cell == null)
					continue;
				if (cell.getCellObj().isrInvisible() && (cell.getRowSpan() == 1))
					continue;
				if (cell.getCellObj().iscInvisible() && (cell.getColSpan() == 1))
					continue;
				result.setElement(j, i, cell);
			}
		}
		return result;
	}

	/**
	 * Fills every cell, records its column and row indices, then grows a word-wrapped row to its
	 * tallest single-row cell and an autofit column to its widest single-column cell, so spanning
	 * cells never drive these sizes.
	 */
	private void fillRow(TableRowWrapper rowWrapper, JSONObject rowJson, JSONArray model, JSONObject groupJson,
			JSONArray groupModel, Map groupNames, int level) {
		TableCellWrapper[] cells = rowWrapper.getCells();
		int length = cells.length;
		for (int i = 0; i < length; i++) {
			TableCellWrapper cell = cells[i];
			if (cell != null) {
				fillCell(cell, cell.getCellObj(), rowJson, model, groupJson, groupModel, groupNames, level);
				TableColumnWrapper col = (TableColumnWrapper) table.getCols().get(i);
				cell.setColIndex(i);
				cell.setxIndex(i);
				cell.setyIndex(rowWrapper.getYIndex());
				rowWrapper.addCell(cell, i);
				if (rowWrapper.isWordWrap() && (cell.getRowSpan() == 1)) {
					rowWrapper.setHeight(Math.max(rowWrapper.getHeight(), cell.getHeight()));
				}
				if (col.isAutoFit() && (cell.getColSpan() == 1))
					col.setWidth(Math.max(col.getWidth(), cell.getWidth()));
			}
		}
		// The group path comes from the shared groupJson field, so callers that set their own path
		// afterwards override it.
		if (this.groupJson != null && this.groupJson.containsKey("groupPath"))
			rowWrapper.setGroupPath(this.groupJson.optString("groupPath", ""));
	}

	/**
	 * The row is appended to the table before its cells exist, so table row order is creation
	 * order, which layout and record indexing rely on.
	 */
	private TableRowWrapper createRowWrapper(MergeControlBlock mcb, TableRowObject rowObj) {
		TableRowWrapper rowWrapper = new TableRowWrapper(table.getCols().size());
		rowWrapper.setClassName(rowObj.getClassName());

		table.addRow(rowWrapper);

		rowWrapper.setInvisible(rowObj.isInvisible());
		rowWrapper.setYIndex(rowObj.getyIndex());
		rowWrapper.setWordWrap(rowObj.isWordWrap());

		WebRptObject wrapper = rowObj.getTemplate();
		rowWrapper.setHeight(rowObj.getHeight());
		rowWrapper.setInstanceName(wrapper.getInstanceName());
		rowWrapper.setObjectType(rowObj.getType());

		rowWrapper.setBorderHeight(rowObj.getBorderHeight());
		rowWrapper.setBorderWidth(rowObj.getBorderWidth());
		rowWrapper.setPaddingHeight(rowObj.getPaddingHeight());
		rowWrapper.setPaddingWidth(rowObj.getPaddingWidth());

		TableCellObject[] cio = rowObj.getCells();
		int length = cio.length;

		for (int i = 0; i < length; i++) {
			TableCellObject cellObj = cio[i];
			if (cellObj == null)
				continue;

			// Cells hidden in a one-row span are dropped, and cells hidden in a one-column span
			// are dropped unless the next cell is visible.
			if (cellObj.isrInvisible() && (cellObj.getRowNum() == 1))
				continue;

			if (cellObj.iscInvisible() && (cellObj.getColNum() == 1) && !cellObj.isNextVisible())
				continue;

			rowWrapper.addCell(new TableCellWrapper(cellObj, rowWrapper), i);
		}

		// Per column, the merge block keeps a condition (a Pair holding a start row S, an end E, a
		// join flag, a last flag and the row that last touched it) and the anchor cell whose
		// rowSpan grows as later rows fall inside [S, E).
		length = mcb.getLength();
		for (int index = 0; index < length; index++) {
			Pair cond = mcb.getConds()[index];
			TableCellWrapper previousCell = mcb.getCells()[index];
			TableCellWrapper currentCell = rowWrapper.getCells()[index];
			// condition is blank
			if (cond == null) {
				if (currentCell != null) {
					TableCellObject cellObj = currentCell.getCellObj();
					if ((cellObj.getRowNum() > 1) || cellObj.isJoinMerge()) {
						cond = new Pair(cellObj.getyIndex(), cellObj.getRowNum(), cellObj.isJoinMerge());
						cond.setyIndex(rowObj.getyIndex());
						mcb.putCond(index, cond);
						mcb.getCells()[index] = currentCell;
					}
				}
			} else { // condition is not blank
				// previous row merge is over
				if (cond.isLast() && (cond.getyIndex() != rowObj.getyIndex()) && !cond.isJoin()) {
					mcb.getCells()[index] = null;
					previousCell = null;
				}
				// can merge to previous row
				if ((cond.getS() <= rowObj.getyIndex()) && (rowObj.getyIndex() < cond.getE())) {
					if (previousCell != null) { // previously exist the cell
						previousCell.setRowSpan(previousCell.getRowSpan() + 1);
						rowWrapper.getCells()[index] = null;

						// last merging cell
						if ((previousCell.getCellObj().getRowRange() - rowObj.getyIndex()) == 1) {
							cond.setLast(true);
						}

						cond.setyIndex(rowObj.getyIndex());
					} else { // might exist cell in the rowObj table
						// this cell is invisible, but you need a wrapper to
						// display the content
						if (currentCell == null) {
							TableCellObject cellObj = ((TableRowObject) rowObj.getTable().getTableRows().get(cond.getS()))
									.getCells()[index];
							currentCell = new TableCellWrapper(cellObj, rowWrapper);
							if (!rowObj.isInvisible())
								rowWrapper.getCells()[index] = currentCell;
						}

						mcb.getCells()[index] = currentCell;
						cond.setLast(false);
						cond.setyIndex(rowObj.getyIndex());
					}
				} else {
					// get the cell
					if (currentCell == null) {
						// Outside the active range the block is asked for another condition
						// covering this row; a cell built from it is treated like a template cell
						// below.
						cond = mcb.getCond(index, rowObj.getyIndex());
						if (cond != null) {
							TableCellObject cellObj = ((TableRowObject) rowObj.getTable().getTableRows().get(cond.getS()))
									.getCells()[index];
							currentCell = new TableCellWrapper(cellObj, rowWrapper);
							if (!rowObj.isInvisible())
								rowWrapper.getCells()[index] = currentCell;
						}
					}

					if (currentCell != null) {
						if ((currentCell.getCellObj().getRowNum() > 1) || currentCell.getCellObj().isJoinMerge()) {
							cond = new Pair(currentCell.getCellObj().getyIndex(),
									currentCell.getCellObj().getRowNum(), currentCell.getCellObj().isJoinMerge());
							cond.setyIndex(rowObj.getyIndex());
							mcb.putCond(index, cond);
							mcb.getCells()[index] = currentCell;
						} else {
							// A single-row cell ends tracking in this slot by clearing the anchor.
							mcb.getCells()[index] = null;
						}
					}
				}
			}

		}
		return rowWrapper;
	}

	/**
	 * Recursively emits one group: its headers, then either its sub-groups or its detail rows,
	 * then its footers when the group ends on this page.
	 */
	private void createGroupRows(TableGroupObject group, JSONObject gd, JSONObject gm, int level, Map groupNames) {
		// A fresh copy of the level-to-names map, so sibling groups never see each other's names
		// while each inner group still sees its ancestors' names.
		Map currentGroupNames = new Hashtable();

		if (groupNames != null) {
			Set keys = groupNames.keySet();
			for (Iterator iter = keys.iterator(); iter.hasNext();) {
				int key = ((Integer) iter.next()).intValue();
				currentGroupNames.put(key, groupNames.get(key));
			}
		}

		// Every group node must carry an "n" array; it becomes the names for this level.
		currentGroupNames.put(level, gd.getJSONArray("n"));

		if (gd.containsKey("group"))
			this.groupJson = gd.getJSONObject("group");
		else
			this.groupJson = gd;
		if (gm.containsKey("group"))
			this.groupModel = gm.getJSONArray("group");

		JSONObject originData = null;
		JSONObject originGroupData = null;
		JSONArray dModel = null;
		JSONArray groupModel = null;

		JSONObject sampleModel = gm;
		while (sampleModel.containsKey("sub")) {
			sampleModel = sampleModel.getJSONObject("sub");
		}
		// The innermost "d" model serves both as the detail model and as the group model fallback;
		// this local groupModel shadows the field.
		if (sampleModel.containsKey("d")) {
			groupModel = sampleModel.getJSONArray("d");
			dModel = groupModel;
		}
		JSONObject sampleGroup = gd;
		while (sampleGroup.containsKey("subs")) {
			sampleGroup = sampleGroup.getJSONArray("subs").getJSONObject(0);
		}
		// originData is the last record of the first leaf and headers use it; originGroupData,
		// found by the walk below, is the last record of the last leaf and footers use it.
		if (sampleGroup.containsKey("d")) {
			JSONArray ds = sampleGroup.getJSONArray("d");
			originData = ds.getJSONObject(ds.length() - 1);
		}
		sampleGroup = gd;
		while (sampleGroup.containsKey("subs")) {
			JSONArray subs = sampleGroup.getJSONArray("subs");
			sampleGroup = subs.getJSONObject(subs.length() - 1);
		}
		if (sampleGroup.containsKey("d")) {
			JSONArray ds = sampleGroup.getJSONArray("d");
			originGroupData = ds.getJSONObject(ds.length() - 1);
		}

		TableGroupObject subGroup = group.getGroup();
		List groupHeaders = group.getGroupHeaders();
		for (Iterator iter = groupHeaders.iterator(); iter.hasNext();) {
			TableRowObject rowObj = (TableRowObject) iter.next();
			WebRptObject template = rowObj.getTemplate();
			// The template's "repeat" property must be a JSON object with a boolean "v"; it is
			// read when deciding whether to hide the header.
			JSONObject property = (JSONObject) template.getPropertyByName("repeat");
			TableRowWrapper row = createRowWrapper(table.getMCB(), rowObj);
			JSONObject target = originData;
			JSONArray m = groupModel;
			if (gd.containsKey("group"))
				target = gd.getJSONObject("group");
			if (gm.containsKey("group"))
				m = gm.getJSONArray("group");
			// The groupIndex from the data is set first, but the counter value set after fillRow
			// replaces it.
			if (gd.containsKey("groupIndex"))
				row.setGroupIndex(gd.optInt("groupIndex", -1));
			fillRow(row, originData, groupModel, target, m, currentGroupNames, level);
			row.setGroupPath(gd.optString("groupPath", ""));
			row.setGroupIndex(groupIndex);

			if (rowObj.hasLinkFields()) {
				row.setLinkData(originData);
				row.setLinkModel(groupModel);
			}
			// Only innermost groups advance the counter, once per header row, so two header rows
			// use two indices; footers later take groupIndex - 1.
			if (subGroup == null)
				groupIndex++;
			// A header on a page that does not begin at the group's first record is hidden unless
			// "repeat" is true.
			if (!isPageStart(gd) && !property.getBoolean("v")) {
				row.setInvisible(true);
			}
		}

		if (subGroup != null) {
			// Same inclusive range rule as in createTable: negative start becomes 0 and negative
			// end means the last sub.
			int start = gd.optInt("start", 0);
			int end = gd.optInt("end", 0);
			JSONArray subs = gd.getJSONArray("subs");
			if (start < 0)
				start = 0;
			if (end < 0)
				end = subs.length() - 1;
			for (int i = start; i <= end; i++) {
				// Each sub-group uses the nested "sub" model one level deeper and inherits the
				// names collected so far.
				createGroupRows(subGroup, subs.getJSONObject(i), gm.getJSONObject("sub"), level + 1, currentGroupNames);
			}
		} else if (tableObject.hasVisibleDetail() && !isBeyondRecords()) {
			List details = tableObject.getTableDetails();
			TableRowObject rowObj;

			if (gd.containsKey("d")) {
				JSONArray ds = gd.getJSONArray("d");
				JSONArray m = null;

				if (gm.containsKey("d"))
					m = gm.getJSONArray("d");

				int size = ds.length();

				for (int i = 0; i < size; i++) {
					for (Iterator iter = details.iterator(); iter.hasNext();) {
						rowObj = (TableRowObject) iter.next();

						TableRowWrapper row = createRowWrapper(table.getMCB(), rowObj);
						JSONObject rowJson = ds.getJSONObject(i);
						fillRow(row, rowJson, m, rowJson, m, currentGroupNames, level);

						row.setRecordPos(recordPos++);
						row.setRecordIndex(rowJson.optInt("reci"));

						row.setGroupPath(gd.optString("groupPath", ""));

						if (rowObj.hasLinkFields()) {
							row.setLinkData(rowJson);
							row.setLinkModel(m);
						}
					}
				}
			} else {
				// Without a "d" array one placeholder row per detail template is still created and
				// numbered.
				for (Iterator iter = details.iterator(); iter.hasNext();) {
					rowObj = (TableRowObject) iter.next();
					TableRowWrapper row = createRowWrapper(table.getMCB(), rowObj);
					fillRow(row, null, null, null, null, currentGroupNames, level);
					row.setRecordPos(recordPos++);
					row.setGroupPath(gd.optString("groupPath", ""));
				}
			}
		}

		List groupFooters = group.getGroupFooters();

		for (Iterator iter = groupFooters.iterator(); iter.hasNext();) {
			TableRowObject footerObj = (TableRowObject) iter.next();
			// isLastGroupRecord gives the same answer for every footer, so either all footers of
			// this group appear or none do.
			if (isLastGroupRecord(gd, null)) {
				JSONObject target = originGroupData;
				JSONArray m = dModel;

				TableRowWrapper row = createRowWrapper(table.getMCB(), footerObj);

				if (gd.containsKey("groupIndex"))
					row.setGroupIndex(gd.optInt("groupIndex", 0));

				if (gd.containsKey("group"))
					target = gd.getJSONObject("group");

				if (gm.containsKey("group"))
					m = gm.getJSONArray("group");

				// Footers take the last record of the group's last leaf as row data, while
				// summaries prefer the group's own "group" object and model when present.
				fillRow(row, originGroupData, dModel, target, m, currentGroupNames, level);

				row.setGroupIndex(groupIndex - 1);
				row.setGroupPath(gd.optString("groupPath", ""));
				if (footerObj.hasLinkFields()) {
					row.setLinkData(originGroupData);
					row.setLinkModel(dModel);
				}
			}
		}
	}

	/**
	 * Copies the template cell's box metrics and grows the cell to fit its fields; the matching
	 * column and row templates are looked up by the cell's x and y indices.
	 */
	private void fillCell(TableCellWrapper cell, TableCellObject cellObj, JSONObject rowJson, JSONArray model, JSONObject groupJson,
			JSONArray groupModel, Map groupNames, int level) {
		if ((cell == null) || (cellObj == null))
			return;

		cell.setClassName(cellObj.getClassName());
		TableColumnObject column = (TableColumnObject) tableObject.getTableCols().get(cellObj.getxIndex());
		TableRowObject row = (TableRowObject) tableObject.getTableRows().get(cellObj.getyIndex());
		cell.setInstanceName(cellObj.getTemplate().getInstanceName());
		cell.setWidth(cellObj.getWidth());
		cell.setHeight(cellObj.getHeight());
		cell.setBorderHeight(cellObj.getBorderHeight());
		cell.setBorderWidth(cellObj.getBorderWidth());
		cell.setPaddingHeight(cellObj.getPaddingHeight());
		cell.setPaddingWidth(cellObj.getPaddingWidth());

		for (Iterator iter = cellObj.getFields().iterator(); iter.hasNext();) {
			TableFieldObject field = (TableFieldObject) iter.next();
			TableFieldWrapper fieldWrapper = createFieldWrapper(field, column, rowJson, model, groupJson, groupModel,
					groupNames, level);
			cell.addField(fieldWrapper);
			// An autofit field in an autofit column widens the cell to the field width plus cell
			// padding and border, never shrinking it; otherwise a positive field border width is
			// increased by one.
			if (column.isAutofit() && fieldWrapper.isAutoFit())
				cell.setWidth(Math.max(fieldWrapper.getWidth() + cell.getPaddingWidth() + cell.getBorderWidth(),
						cell.getWidth()));
			else {
				int width = fieldWrapper.getBorderWidth();
				if (width > 0)
					fieldWrapper.setBorderWidth(width + 1);
			}
			// Word-wrapped template rows grow the cell height the same way; otherwise a positive
			// field border height is increased by one.
			if (row.isWordWrap()) {
				cell.setHeight(Math.max(fieldWrapper.getHeight() + cell.getPaddingHeight() + cell.getBorderHeight(), cell
						.getHeight()));
			} else {
				int height = fieldWrapper.getBorderHeight();
				if (height > 0)
					fieldWrapper.setBorderHeight(height + 1);
			}
		}
	}

	/**
	 * Builds one field from its template: box metrics and position first, then conditional style,
	 * which can widen borders, then the value by object type, and alignment last so it sees the
	 * final size.
	 */
	private TableFieldWrapper createFieldWrapper(TableFieldObject fieldObj, TableColumnObject columnObj, JSONObject rowJson,
			JSONArray model, JSONObject groupJson, JSONArray groupModel, Map groupNames, int level) {
		TableFieldWrapper fieldWrapper = new TableFieldWrapper();
		fieldWrapper.setClassName(fieldObj.getClassName());
		fieldWrapper.setAutoFit(fieldObj.isAutoFit());
		fieldWrapper.setWordWrap(fieldObj.isWordWrap());
		fieldWrapper.setWidth(fieldObj.getWidth());
		fieldWrapper.setHeight(fieldObj.getHeight());
		fieldWrapper.setBorderHeight(fieldObj.getBorderHeight());
		fieldWrapper.setBorderWidth(fieldObj.getBorderWidth());
		fieldWrapper.setPaddingHeight(fieldObj.getPaddingHeight());
		fieldWrapper.setPaddingWidth(fieldObj.getPaddingWidth());
		fieldWrapper.setPosition(RenderUtil.getStringProperty(fieldObj.getTemplate(), "position"));
		fieldWrapper.setX(Unit.convertUnitToPixel(RenderUtil.getIntProperty(fieldObj.getTemplate(), "X")));
		fieldWrapper.setY(Unit.convertUnitToPixel(RenderUtil.getIntProperty(fieldObj.getTemplate(), "Y")));

		WebRptObject template = fieldObj.getTemplate();
		fieldWrapper.setInstanceName(template.getInstanceName());
		fieldWrapper.setBlColName(RenderUtil.getStringProperty(template, "BLColumnName"));

		applyConditionStyle(fieldWrapper, template, rowJson, model);

		String objectType = template.getObjectType();

		if (objectType.equals("jet.report.JetRptDBField")) { // DBField
			applyDbField(fieldWrapper, template, rowJson, model, groupJson, groupModel);
		} else if (objectType.equals("jet.report.JetRptTextField")) {// TextField
			fieldWrapper.setFieldType("TextField");
			applyTextField(fieldWrapper, template);
		} else if (objectType.equals("jet.report.JetRptParameterField")) {// ParameterField
			applyParameterField(fieldWrapper, template, groupJson, groupModel);
			fieldWrapper.setFieldType("ParameterField");
		} else if (objectType.equals("jet.report.JetRptPicture") || objectType.equals("jet.report.ole.JetRptOLEObject")) {// Picture
		} else if (objectType.equals("jet.report.JetRptSystemField")) {// SystemField
			String fieldType = RenderUtil.getStringProperty(template, "FieldType");
			// A group name is filled only when the names map has an entry for the current level.
			if ((fieldType != null) && fieldType.equals("GroupName") && (groupNames != null)
					&& groupNames.containsKey(level)) { // GroupName
				fieldWrapper.setFieldType("GroupName");
				WebRptObject columnTemplate = columnObj.getTemplate();
				String dataEvaluationSetting = RenderUtil.getStringProperty(template, "DataEvaluationSetting");
				JSONObject bindGroupLevel = (JSONObject) columnTemplate.getPropertyByName("BindGroupLevel");
				// With "Current Column" evaluation and a BindGroupLevel on the column template,
				// that level's "v" (default -1) replaces the current level before the lookup.
				if ((dataEvaluationSetting != null) && dataEvaluationSetting.equalsIgnoreCase("Current Column")
						&& (bindGroupLevel != null))
					level = bindGroupLevel.optInt("v", -1);
				if (groupNames.containsKey(level))
					applyDisplayValues(fieldWrapper, template, (JSONArray) groupNames.get(level));
			} else {
				fieldWrapper.setFieldType("SystemField");
				applySystemField(fieldWrapper, template, groupJson, groupModel);
			}
		} else if (objectType.equals("jet.report.paragraph.build.JetRptParaTextSegment")) {// Paragraph
		}

		updateAlignment(fieldWrapper, template);
		fieldWrapper.setHasLink(fieldObj.isHasLink());
		return fieldWrapper;
	}

	/**
	 * Applies per-record style overrides only when both row data and model are present and the
	 * template has a non-empty ConditionalFormatList.
	 */
	private void applyConditionStyle(TableFieldWrapper fieldWrapper, WebRptObject template, JSONObject rowJson, JSONArray m) {
		if ((rowJson == null) || (m == null))
			return;
		String cf = RenderUtil.getStringProperty(template, "ConditionalFormatList");
		if ((cf != null) && (cf.length() > 0)) {
			// Values in "vs" line up with the model by index; element 0 of each value array is the
			// condition value for the model column at that index.
			JSONArray vs = rowJson.getJSONArray("vs");
			ConditionStyle style = new ConditionStyle();
			fieldWrapper.setStyle(style);
			int strokeWidth = Unit.convertUnitToPixel(RenderUtil.getIntProperty(template, "BorderWidth")), textVertical = 0, textHorizontal = 0;

			JSONObject cs;
			String pCoON, coN;
			int length = m.length();
			for (int index = 0; index < length; index++) {
				cs = m.getJSONObject(index);
				pCoON = vs.getJSONArray(index).getString(0);
				coN = cs.getString("coln");

				// Each model column's "coln" is compared, ignoring case, with the "r" part of each
				// style property in turn, and only the first matching property is applied; a font
				// size that is not a number throws NumberFormatException.
				if (coN.equalsIgnoreCase(RenderUtil.getStringProperty(template, "Background", "r"))) {
					style.setBgColor(RenderUtil.getColor(pCoON));
				} else if (coN.equalsIgnoreCase(RenderUtil.getStringProperty(template, "Foreground", "r"))) {
					style.setFontColor(RenderUtil.getColor(pCoON));
				} else if (coN.equalsIgnoreCase(RenderUtil.getStringProperty(template, "FontFace", "r"))) {
					style.setFontFamily(pCoON);
				} else if (coN.equalsIgnoreCase(RenderUtil.getStringProperty(template, "FontSize", "r"))) {
					style.setFontSize(Integer.parseInt(pCoON));
				} else if (coN.equalsIgnoreCase(RenderUtil.getStringProperty(template, "Italic", "r"))) {
					style.setItalic(Boolean.parseBoolean(pCoON));
				} else if (coN.equalsIgnoreCase(RenderUtil.getStringProperty(template, "Bold", "r"))) {
					style.setBold(Boolean.parseBoolean(pCoON));
				} else if (coN.equalsIgnoreCase(RenderUtil.getStringProperty(template, "Underline", "r"))) {
					style.setUnderline(Boolean.parseBoolean(pCoON));
				} else if (coN.equalsIgnoreCase(RenderUtil.getStringProperty(template, "BottomLine", "r"))) {
					// Each visible border side adds the template stroke width, e.g. visible left
					// and right lines with stroke 1 give 2, and the field border becomes the
					// larger of that and its current value.
					pCoON = RenderUtil.getConditonFormatBorder(Integer.parseInt(pCoON));
					if (!pCoON.isEmpty() && !pCoON.equalsIgnoreCase("none"))
						textVertical += strokeWidth;
					style.setBorderBottom(pCoON);
				} else if (coN.equalsIgnoreCase(RenderUtil.getStringProperty(template, "LeftLine", "r"))) {
					pCoON = RenderUtil.getConditonFormatBorder(Integer.parseInt(pCoON));
					if (!pCoON.isEmpty() && !pCoON.equalsIgnoreCase("none"))
						textHorizontal += strokeWidth;
					style.setBorderLeft(pCoON);
				} else if (coN.equalsIgnoreCase(RenderUtil.getStringProperty(template, "RightLine", "r"))) {
					pCoON = RenderUtil.getConditonFormatBorder(Integer.parseInt(pCoON));
					if (!pCoON.isEmpty() && !pCoON.equalsIgnoreCase("none"))
						textHorizontal += strokeWidth;
					style.setBorderRight(pCoON);
				} else if (coN.equalsIgnoreCase(RenderUtil.getStringProperty(template, "TopLine", "r"))) {
					pCoON = RenderUtil.getConditonFormatBorder(Integer.parseInt(pCoON));
					if (!pCoON.isEmpty() && !pCoON.equalsIgnoreCase("none"))
						textVertical += strokeWidth;
					style.setBorderTop(pCoON);
				}
			}

			fieldWrapper.setBorderWidth(Math.max(textHorizontal, fieldWrapper.getBorderWidth()));
			fieldWrapper.setBorderHeight(Math.max(textVertical, fieldWrapper.getBorderHeight()));
		}
	}

	/**
	 * Uses only the first parameter whose name matches the template's "Parameter" ignoring case;
	 * no match leaves both values as empty strings.
	 */
	private void applyParameterField(TableFieldWrapper fieldWrapper, WebRptObject template, JSONObject rowJson, JSONArray m) {
		String disp = "";
		String real = "";
		String format = RenderUtil.getStringProperty(template, "Format");
		String paramName;

		Iterator iter = parameterFields.iterator();
		ReportParameter param;
		int sqlType;
		List values;
		while (iter.hasNext()) {
			param = (ReportParameter) iter.next();
			paramName = param.getName();

			if (!RenderUtil.getStringProperty(template, "Parameter").equalsIgnoreCase(paramName))
				continue;

			if (param.isAllSelected()) {
				disp = "All";
				real = "All";
			} else {
				values = param.getCurrentDisplayValues();
				sqlType = param.getSqlType();

				// An empty template Format falls back to the parameter's own pattern.
				if (format.isEmpty())
					format = param.getFormatPattern();

				for (Iterator iterator = values.iterator(); iterator.hasNext();) {
					WDbValue value = (WDbValue) iterator.next();

					// Multiple values are joined with commas in list order, e.g. 1 and 2 give
					// "1,2"; the display side is formatted and the real side is not.
					if (disp.length() > 0) {
						disp += ",";
						real += ",";
					}

					disp += RenderUtil.value2FormattedString(value, sqlType, format);
					real += RenderUtil.value2UnFormattedlString(value, sqlType);
				}
			}

			break;
		}

		fieldWrapper.setReal(real);
		fieldWrapper.setDisp(disp);

		updateSizeByText(fieldWrapper, RenderUtil.getFont(template));
	}

	private void applySystemField(TableFieldWrapper fieldWrapper, WebRptObject template, JSONObject rowJson,
			JSONArray model) {
		String disp;
		String real;
		String fieldType = RenderUtil.getStringProperty(template, "FieldType");
		// The real value is the system field map's entry for the template FieldType, formatted
		// with the template Format as the SQL type from the lazily built table, VARCHAR when
		// unlisted.
		real = systemFields.get(fieldType).toString();

		int type;
		String pattern = RenderUtil.getStringProperty(template, "Format");
		if (systemFieldTypes == null)
			initSystemFieldTypes();
		type = systemFieldTypes.optInt(fieldType, Types.VARCHAR);

		disp = RenderUtil.value2FormattedString(real, type, pattern);

		fieldWrapper.setDisp(disp);
		fieldWrapper.setReal(real);

		updateSizeByText(fieldWrapper, RenderUtil.getFont(template));
	}

	/**
	 * Maps three entries of the shared constant array to SQL types; any other system field type
	 * falls back to VARCHAR at lookup.
	 */
	private void initSystemFieldTypes() {
		systemFieldTypes = new JSONObject();
		String[] types = EnumerationConstant.SYSTEM_FIELD_TYPE;
		systemFieldTypes.put(types[1], Types.VARCHAR);
		systemFieldTypes.put(types[6], Types.DATE);
		systemFieldTypes.put(types[7], Types.TIME);
	}

	private void applyDbField(TableFieldWrapper fieldWrapper, WebRptObject template, JSONObject rowJson, JSONArray m,
			JSONObject groupJson, JSONArray groupModel) {
		boolean isSummary = RenderUtil.getBoolProperty(template, "IsSummary");

		// Summary fields read the group data and group model when given, otherwise the row's own;
		// detail fields always read the row.
		if (isSummary) {
			fieldWrapper.setFieldType("SummaryField");
			if (groupJson != null)
				rowJson = groupJson;
			if (groupModel != null)
				m = groupModel;
		} else
			fieldWrapper.setFieldType("DetailField");

		String cN = RenderUtil.getStringProperty(template, "RuntimeColumnName");
		String pattern = RenderUtil.getStringProperty(template, "Format");
		JSONArray output = findPatternValues(rowJson, m, cN, pattern);
		// A summary not found in the given data is looked up again in the shared groupJson and
		// groupModel of the current group.
		if ((output == null) && isSummary) {
			output = findPatternValues(this.groupJson, this.groupModel, cN, pattern);
		}

		// When nothing is found the display and real values stay unset and sizing runs on them as
		// they are.
		if (output != null) {
			fieldWrapper.setDisp(output.optString(0, ""));
			fieldWrapper.setReal(output.optString(1, ""));
		}

		updateSizeByText(fieldWrapper, RenderUtil.getFont(template));
	}

	/**
	 * Returns a two-item array of display then real value for column cN in format pattern, or null
	 * when data or model is missing or no match exists.
	 */
	private JSONArray findPatternValues(JSONObject rowJson, JSONArray model, String cN, String pattern) {
		if ((rowJson == null) || (model == null))
			return null;
		int m = 0, length = model.length();
		JSONObject columnModel;
		while (m < length) {
			columnModel = model.getJSONObject(m);
			// The first model column whose "coln" matches ignoring case decides the result; if its
			// "patterns" list lacks the pattern the search returns null without trying later
			// columns.
			if (columnModel.optString("coln", "").equalsIgnoreCase(cN)) {
				JSONArray patterns = columnModel.getJSONArray("patterns");
				int size = patterns.length();
				int index = 0;
				for (; index < size; index++) {
					if (patterns.optString(index, "").equalsIgnoreCase(pattern))
						break;
				}

				if (index == size)
					return null;
				else {
					// With patterns ["", "#,##0"] and pattern "#,##0" the index is 1, so value
					// array [a, b, c] gives display b and real c, the last element.
					JSONArray output = new JSONArray();
					JSONArray vs = rowJson.getJSONArray("vs").getJSONArray(m);
					output.put(vs.getString(index));
					output.put(vs.getString(vs.length() - 1));
					return output;
				}
			}
			m++;
		}
		return null;
	}

	private void applyTextField(TableFieldWrapper fieldWrapper, WebRptObject template) {
		String text = RenderUtil.getStringProperty(template, "Text");
		fieldWrapper.setReal(text);
		fieldWrapper.setDisp(text);

		updateSizeByText(fieldWrapper, RenderUtil.getFont(template));
	}

	/**
	 * Autofit sets the width to the measured text plus padding and border, never shrinking it;
	 * word wrap then measures height at that already widened width, so the order of the two steps
	 * matters.
	 */
	private static void updateSizeByText(TableFieldWrapper fieldWrapper, Font f) {
		String text = fieldWrapper.getDisp();
		int m;
		if (fieldWrapper.isAutoFit()) {
			m = RenderUtil.getCharWidth(text, f);
			fieldWrapper.setRealWidth(m);
			fieldWrapper.setWidth(Math.max(
					fieldWrapper.getRealWidth() + fieldWrapper.getPaddingWidth() + fieldWrapper.getBorderWidth(),
					fieldWrapper.getWidth()));
		}
		if (fieldWrapper.isWordWrap()) {
			m = RenderUtil.getCharHeight(text, f, fieldWrapper.getWidth());
			fieldWrapper.setRealHeight(m);
			fieldWrapper.setHeight(Math.max(
					fieldWrapper.getRealHeight() + fieldWrapper.getPaddingHeight() + fieldWrapper.getBorderHeight(),
					fieldWrapper.getHeight()));
		}
	}

	/**
	 * Sets text offsets inside the field from its alignment properties; "top" and "left" leave the
	 * offsets untouched.
	 */
	private static void updateAlignment(TableFieldWrapper fieldWrapper, WebRptObject template) {
		String verticalAlign = RenderUtil.getStringProperty(template, "VerticalAlignment");
		int paddingHeights, actualHeight, margin = 0, length = 0;

		if (!verticalAlign.equalsIgnoreCase("top")) { // Vertical Alignment
			// The inner height is height minus border and padding; the text height is one line of
			// the sample text, or the wrapped display text measured at the inner width when word
			// wrap is on.
			paddingHeights = fieldWrapper.getHeight() - fieldWrapper.getBorderHeight() - fieldWrapper.getPaddingHeight();
			Font f = RenderUtil.getFont(template);
			length = RenderUtil.getCharHeight("test", f);
			if (fieldWrapper.isWordWrap())
				length = RenderUtil.getCharHeight(fieldWrapper.getDisp(), f, fieldWrapper.getWidth()
						- fieldWrapper.getBorderWidth() - fieldWrapper.getPaddingWidth());

			// E.g. height 30, border 2, padding 4 give 24; a 12-high line gives 6 when centred and
			// 12 at the bottom; only positive margins are set, and other values leave the offset
			// unchanged.
			if (verticalAlign.equalsIgnoreCase("center"))
				margin = (paddingHeights - length) / 2;
			else if (verticalAlign.equalsIgnoreCase("bottom"))
				margin = paddingHeights - length;

			if (margin > 0)
				fieldWrapper.setTextY(margin);
		}

		String horizontalAlign = RenderUtil.getStringProperty(template, "HorizontalAlignment");

		// Horizontal offsets use the inner width the same way, and any value other than "center"
		// or "right" gives offset 0.
		if (!horizontalAlign.equalsIgnoreCase("left")) { // Horizontal Alignment
			paddingHeights = fieldWrapper.getWidth() - fieldWrapper.getBorderWidth() - fieldWrapper.getPaddingWidth();
			Font f = RenderUtil.getFont(template);
			actualHeight = RenderUtil.getCharWidth(fieldWrapper.getDisp(), f);
			// only text at least as wide as the client area gets an explicit offset
			if (actualHeight < paddingHeights || fieldWrapper.isWordWrap())
				return;

			if (horizontalAlign.equalsIgnoreCase("center"))
				margin = (paddingHeights - actualHeight) / 2;
			else if (horizontalAlign.equalsIgnoreCase("right"))
				margin = paddingHeights - actualHeight;
			else
				margin = 0;

			fieldWrapper.setTextX(margin);
		}
	}

	/**
	 * The first element is shown and the last is the real value, so a one-element array gives the
	 * same value for both.
	 */
	private void applyDisplayValues(TableFieldWrapper fieldWrapper, WebRptObject template, JSONArray m) {
		fieldWrapper.setDisp(m.getString(0));
		fieldWrapper.setReal(m.getString(m.length() - 1));

		updateSizeByText(fieldWrapper, RenderUtil.getFont(template));
	}

	/**
	 * Looks only at the first leaf: true when its first shown row is record 0, and also true when
	 * there is no "d" array or start or end is out of range.
	 */
	private boolean isPageStart(JSONObject groupJson) {
		while (groupJson.containsKey("subs")) {
			groupJson = groupJson.getJSONArray("subs").getJSONObject(0);
		}
		if (groupJson.containsKey("d")) {
			JSONArray ds = groupJson.getJSONArray("d");
			int start = groupJson.optInt("start", 0);
			int end = groupJson.optInt("end", 0);
			int length = ds.length();

			if ((0 <= start) && (start < length) && (0 <= end) && (end < length)) {
				JSONObject rowData = ds.getJSONObject(start);
				return rowData.optInt("recPos", 0) == 0;
			} else
				return true;
		} else
			return true;
	}

	/**
	 * An innermost group ends here when its row at "end" has recPos childrenNum - 1, e.g. 5
	 * children and recPos 4; a nested group ends when every child ends and its last child's
	 * groupIndex is childrenNum - 1; missing data or an out-of-range start or end counts as ended.
	 */
	private boolean isLastGroupRecord(JSONObject groupData, JSONObject parent) {
		JSONObject group = groupData;
		if (group.containsKey("subs")) {
			boolean result = true;
			JSONArray subs = group.getJSONArray("subs");
			int size = subs.length();
			for (int i = 0; i < size; i++) {
				JSONObject child = subs.getJSONObject(i);
				if (!isLastGroupRecord(child, group)) {
					result = false;
					break;
				}
			}
			result = result && (subs.getJSONObject(subs.length() - 1).optInt("groupIndex", 0) == group
					.optInt("childrenNum", 0) - 1);
			return result;
		} else if (group.containsKey("d")) {
			JSONArray ds = group.getJSONArray("d");
			int start = group.optInt("start", 0);
			int end = group.optInt("end", 0);
			int length = ds.length();

			if ((0 <= start) && (start < length) && (0 <= end) && (end < length)) {
				JSONObject rowData = ds.getJSONObject(end);
				return rowData.optInt("recPos", 0) == group.optInt("childrenNum", 0) - 1;
			} else
				return true;
		} else {
			return true;
		}
	}

	/**
	 * Builds the group path tree from the whole "group" object, not only the unwrapped inner
	 * group.
	 */
	public JSONObject getGroupPath() {
		JSONObject groups = buildGroupPathTree(data.getJSONObject("group"));
		return groups;
	}

	/**
	 * Keeps each node's groupPath and only the last of its names, and recurses into "subs" in
	 * order.
	 */
	private JSONObject buildGroupPathTree(JSONObject n) {
		JSONObject groupPathTree = new JSONObject();
		groupPathTree.put("groupPath", n.optString("groupPath", ""));
		if (n.containsKey("n")) {
			JSONArray names = n.getJSONArray("n");
			groupPathTree.put("n", names.optString(names.length() - 1));
		}
		if (n.containsKey("subs")) {
			JSONArray groupPathArray = new JSONArray();
			JSONArray subs = n.getJSONArray("subs");
			int size = subs.length();
			for (int i = 0; i < size; i++) {
				groupPathArray.add(buildGroupPathTree(subs.getJSONObject(i)));
			}
			groupPathTree.put("subs", groupPathArray);
		}
		return groupPathTree;
	}
}
