/*
 * Turns a data-engine group tree into a chart data model. create() picks one layout from the chart
 * info: motion frames, series by category, a single summary, one point per detail record, or one
 * point per subgroup. Each builder reads either the first record of each group or every record
 * into rows of cloned cells. sortAndFill then orders categories and series by the configured sort
 * and lays values out as cubes indexed [value column][series][category], with matching group-path
 * strings. applyValueDescs next inserts constant columns and averages, and buildCubes last wraps
 * each cell into a chart value object, running conditional evaluation where configured; along the
 * way the builders write SQL types and column attributes back into the chart info's metadata
 * objects, so those are shared, mutated state.
 */
package jet.dataservice.impl.adapter;

import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JParallelDbBuffer;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataservice.api.adapter.AdapterInfo;
import jet.dataservice.api.adapter.ChartInfo;
import jet.dataservice.api.adapter.WDbValue;
import jet.dataservice.api.adapter.WMetaData;
import jet.dataservice.api.adapter.chart.ConditionValueObject;
import jet.dataservice.api.adapter.chart.ExpressionContext;
import jet.dataservice.impl.adapter.chart.CalculatingManagerImpl;
import jet.dataservice.impl.adapter.chart.ChartArithmeticCalKit;
import jet.dataservice.impl.adapter.chart.ChartColumnDesc;
import jet.dataservice.impl.adapter.chart.ChartValueObjectImpl;
import jet.dataservice.impl.adapter.chart.ExpressionContextImpl;

public class ChartDataModelCreator {

	/**
	 * Label of the single category used when the chart has neither a category nor detail rows.
	 */
	public static final String REPORT_TITLE = "Report";

	private ChartInfo chartInfo;

	/**
	 * True when series metadata exists; series then take precedence over every other non-motion
	 * layout.
	 */
	private boolean hasSeries;

	private boolean detail;

	/**
	 * Only a non-detail chart without a category takes the summary path.
	 */
	private boolean noCategory;

	/**
	 * Column names taken from the value metadata at construction; later insertions into valueMeta
	 * do not change this array.
	 */
	private String[] columnNames;

	/**
	 * The list returned by chartInfo.getValues(); applyValueDescs inserts entries into it and the
	 * row readers overwrite the SQL types of its entries.
	 */
	private List valueMeta;

	/**
	 * Its SQL type and pattern are set from the data while a model is built.
	 */
	private WMetaDataImpl categoryMeta;

	private WMetaDataImpl seriesMeta;

	/**
	 * One calculator reused by every buildValues call; each call sets its condition and context
	 * again before evaluating.
	 */
	private CalculatingManagerImpl calcManager = null;

	/**
	 * Expression contexts keyed by the Integer value-column position, filled by buildCubes.
	 */
	private Map expressionContexts = null;

	/**
	 * Conditional settings keyed by Integer value-column position; a position without an entry
	 * gets plain value objects.
	 */
	private Map conditionValues = null;

	private ChartColumnDesc categoryDesc = null;

	private ChartColumnDesc seriesDesc = null;

	/**
	 * Descriptions of every value column, constant ones (value type 1) included; value type 2
	 * marks an averaged column.
	 */
	private ChartColumnDesc[] valueDescs = null;

	/**
	 * Metadata for the motion axis; only its SQL type is set, from each frame's group value.
	 */
	private WMetaDataImpl motionMeta;

	private boolean motionChart;
	/**
	 * Root of the group tree; create() starts every layout here.
	 */
	private Group rootGroup = null;

	/**
	 * Copies the chart settings into fields; the values list must be non-null, since its size is
	 * read without a check.
	 */
	@SuppressWarnings("unchecked")
	public ChartDataModelCreator(Group rootGroup, AdapterInfo info) {
		this.rootGroup = rootGroup;
		this.chartInfo = (ChartInfo) info.getDataContainerInfo();
		this.valueMeta = chartInfo.getValues();
		categoryMeta = (WMetaDataImpl) chartInfo.getCategory();
		seriesMeta = (WMetaDataImpl) chartInfo.getSeries();
		detail = chartInfo.isDetail();
		hasSeries = seriesMeta != null;
		noCategory = chartInfo.getCategory() == null && !detail;

		int count = valueMeta.size();
		columnNames = new String[count];
		for (int i = 0; i < count; i++) {
			columnNames[i] = ((WMetaData) valueMeta.get(i)).getColumnName();
		}
		categoryDesc = chartInfo.getCategoryDesc();
		seriesDesc = chartInfo.getSeriesDesc();
		valueDescs = chartInfo.getValuesDesc();
		expressionContexts = new HashMap();
		conditionValues = chartInfo.getConditionValueObject();
		calcManager = new CalculatingManagerImpl();

		this.motionMeta = (WMetaDataImpl) chartInfo.getMotion();
		this.motionChart = chartInfo.isMotionChart();
	}

	/**
	 * Branches are tested in order, so a chart with series goes through createMotion even when it
	 * is also detail or has no category; a motion chart never reaches createSummary, not even per
	 * frame.
	 */
	public ChartDataModelImpl create() throws DSException {
		ChartDataModelImpl rtn = null;

		if (this.motionChart) {
			rtn = createMotionModel(rootGroup);
		} else {
			if (hasSeries) {
				rtn = createMotion(rootGroup);
			} else if (noCategory) {
				rtn = createSummary(rootGroup);
			} else if (detail) {
				rtn = createDetail(rootGroup);
			} else {
				rtn = createGrouped(rootGroup);
			}
		}

		rtn.setChartInfo(chartInfo);

		return rtn;
	}

	/*
	 * Builds the model from every record of the group.
	 * 
	 * @return ChartDataModelImpl
	 */
	private ChartDataModelImpl createDetail(Group group) throws DSException {
		// The group must be fully loaded before its buffer is read. Without a plain buffer, the
		// record comes from the parallel buffer keyed on the category column; either way one
		// record object is moved across all rows.
		ChartDataModelImpl rtn = new ChartDataModelImpl();

		group.waitWholeReady();

		JDbBufferCursor buffer = group.getDbBuffer();

		JParallelDbBuffer parabuffer = null;

		JRecord record = null;

		if (buffer == null) {
			parabuffer = group.getParaDbBuffer();
		} else {
			try {
				record = buffer.createRecord();
			} catch (DSException ex) {
				throw ex;
			}
		}

		String categoryTitle = categoryMeta.getColumnName();

		if (null != parabuffer) {
			try {
				record = parabuffer.createRecord(parabuffer
						.getIndexByField(categoryTitle));
			} catch (Exception ex) {
				throw (new RuntimeException(ex));
			}
		}

		List categories = new ArrayList();
		List series = null;
		List cubes = new ArrayList();
		List cells = new ArrayList();
		Vector gPaths = new Vector();
		DbValue cellValue;
		// k counts records so that only the first record decides the category SQL type.
		int k = 0;
		boolean useSysTime = chartInfo.isUseSysTime();
		int UST_index = -1;
		if (useSysTime) {
			// the system time is held in the last column of the record
			UST_index = buffer.getRecordModel().getColDescs().length - 1;
		}

		// All records share one series row: gPaths holds a single list whose entries are the value
		// rows, one per record, so category i maps to row i.
		int[] Indexes = group.allRecords();
		List row = new ArrayList();
		gPaths.add(row);
		for (int end = Indexes.length, i = 0; i < end; i++) {
			record.setPosition(Indexes[i]);
			record.refresh(true);

			// With system time the category value comes from that column instead of the category
			// column.
			if (useSysTime) {
				cellValue = (DbValue) record.getCell(UST_index).clone();
			} else {
				cellValue = readCell(categoryTitle, record);
			}
			cells.add(cellValue);

			row
					.add(readRow(columnNames,
							record));
			if (k == 0) {
				int iType = cellValue.getSqlType();
				categoryMeta.setSqlType(iType);
			}
			k++;
		}

		// 添加X轴样式变量
		if (categoryMeta.getSqlType() == Types.CHAR
				|| categoryMeta.getSqlType() == Types.VARCHAR) {
			// Only text categories get the X encoding pattern.
			categoryMeta.addPattern(chartInfo.getEncodingX());
		}

		// No series and no group paths here, so sortAndFill yields one series row per value
		// column.
		sortAndFill(cells, // category values
				null, // series values
				gPaths, // value rows
				null, // group paths
				categories, series, cubes, null);

		rtn.setCategories(categories);
		rtn.setSeries(series);

		// Value descriptions are applied after sorting, so constant and averaged columns are built
		// against the final category and series counts.
		applyValueDescs(categories, series, cubes, valueDescs);

		List forms = buildCubes(categories, series, cubes);
		rtn.setCubes(forms);

		return rtn;
	}

	/**
	 * Return single value
	 * 
	 * @param group
	 *            single group
	 * @return ChartDataModelImpl
	 */
	private ChartDataModelImpl createSummary(Group group) throws DSException {
		ChartDataModelImpl rtn = new ChartDataModelImpl();
		group.waitWholeReady();

		JDbBufferCursor buffer = group.getDbBuffer();

		JRecord record = null;

		// Summary reads only the plain buffer; a parallel buffer is rejected.
		if (buffer == null) {
			throw new RuntimeException("Report chart couldn't support HDS.");
		} else {
			try {
				record = buffer.createRecord();
			} catch (DSException ex) {
				throw ex;
			}
		}

		List categories = new ArrayList();
		List cubes = new ArrayList();

		// Only the first available record is read; its values stand for the whole group.
		group.peekFirstAvailRecord(record);
		record.refresh(false);

		WDbValueImpl categoryCell = new WDbValueImpl();
		categoryCell.setString(REPORT_TITLE);

		categories.add(categoryCell);
		int size = columnNames.length;
		// Each value column becomes its own cube with one series row and one cell, e.g. two value
		// columns give [[[v0]],[[v1]]] against the single Report category.
		for (int i = 0; i < size; i++) {
			List subCells = new ArrayList();
			List subForm = new ArrayList();
			DbValue datacell = readCell(columnNames[i], record);

			WMetaDataImpl metaData = (WMetaDataImpl) valueMeta.get(i);
			int iType = datacell.getSqlType();
			metaData.setSqlType(iType);

			subCells.add(DataKit.createWDbValue(datacell));

			subForm.add(subCells);
			cubes.add(subForm);
		}

		// This path skips applyValueDescs and buildCubes, so the cubes hold WDbValue cells
		// directly rather than chart value objects.
		rtn.setCategories(categories);
		rtn.setCubes(cubes);

		return rtn;
	}

	/**
	 * Return one category per subgroup of the given group, with no series.
	 * 
	 * @param group
	 * @return ChartDataModelImpl
	 */
	private ChartDataModelImpl createGrouped(Group group) throws DSException {
		ChartDataModelImpl rtn = new ChartDataModelImpl();
		group.waitWholeReady();

		JDbBufferCursor buffer = group.getDbBuffer();

		JParallelDbBuffer parabuffer = null;

		JRecord record = null;

		if (buffer == null) {
			parabuffer = group.getParaDbBuffer();
		} else {
			try {
				record = buffer.createRecord();
			} catch (DSException ex) {
				throw ex;
			}
		}

		List categories = new ArrayList();
		List series = null;
		List cubes = new ArrayList();
		List cells = new ArrayList();
		Vector gPaths = new Vector();
		List sortedGPaths = new ArrayList();
		List expGPaths = new ArrayList();

		// The category column name is compared with the group's group-by field to tell whether
		// this group is itself one category.
		String categoryTitle = chartInfo.getCategory().getColumnName();// groupnamecolumn
		
		// 非运动图，处理分组的交叉表
		if ((!motionChart) && (group.getGroupByName().equals(categoryTitle))) {

			// Here the group itself is the single category: one row from its first record and one
			// group path.
			List subgPaths = new ArrayList();
			gPaths.add(subgPaths);

			DbValue gval = group.getGroupName();
			cells.add(gval);

			int sqltype = gval.getSqlType();
			categoryMeta.setSqlType(sqltype);
			// 反写X轴的描述
			applyDesc(categoryDesc, gval.getSqlType(), 255, gval.getPrecision(), gval
					.getScale(), gval.getColDesc().nullable, gval.isCurrency());

			group.peekFirstAvailRecord(record);
			record.refresh(false);
			List subCells = readRow(columnNames, record);
			subgPaths.add(subCells);

			Vector expGroup = new Vector();
			expGroup
					.add(DataKit.intArrayToString(group.getGroupPath(false)));

			expGPaths.add(expGroup);
		} else {

			// Otherwise each available subgroup is one category, and its first record supplies
			// that category's values.
			if (null != parabuffer) {
				try {
					record = parabuffer.createRecord(parabuffer
							.getIndexByField(categoryTitle));
				} catch (DSException ex) {
					throw (ex);
				}
			}

			Vector subGroups = group.getAvailSubgroups();
			if (subGroups != null) {
				List subgPaths = new ArrayList();
				gPaths.add(subgPaths);

				Vector expGroup = new Vector();
				// One series row of path strings parallel to cells, so before sorting category i's
				// path is expGroup[i].
				expGPaths.add(expGroup);

				int size = subGroups.size();
				for (int i = 0; i < size; i++) {
					Group subGroup = (Group) subGroups.get(i);

					expGroup.add(DataKit.intArrayToString(subGroup.getGroupPath(false)));

					List subCells = null;
					DbValue gval = subGroup.getGroupName();
					cells.add(gval);
					// Only the first subgroup sets the category SQL type, while applyDesc runs for
					// every subgroup, so the last one's attributes remain.
					if (i == 0) {
						int sqltype = gval.getSqlType();
						categoryMeta.setSqlType(sqltype);
					}
					// 反写X轴的描述
					applyDesc(categoryDesc, gval.getSqlType(), 255, gval.getPrecision(),
							gval.getScale(), gval.getColDesc().nullable, gval
									.isCurrency());

					subGroup.peekFirstAvailRecord(record);
					record.refresh(false);
					subCells = readRow(columnNames, record);
					subgPaths.add(subCells);

				}
			}
		}
		if (categoryMeta.getSqlType() == Types.CHAR
				|| categoryMeta.getSqlType() == Types.VARCHAR) {
			categoryMeta.addPattern(chartInfo.getEncodingX());
		}

		// expGPaths goes in as the unsorted paths and sortedGPaths comes back reordered to match
		// the sorted categories.
		sortAndFill(cells, // category values
				null, // series values
				gPaths, // value rows
				expGPaths, // group paths
				categories, series, cubes, sortedGPaths);

		rtn.setCategories(categories);
		rtn.setSeries(series);
		rtn.setGroupPath(sortedGPaths);

		applyValueDescs(categories, series, cubes, valueDescs);

		List forms = buildCubes(categories, series, cubes);
		rtn.setCubes(forms);

		return rtn;
	}

	/**
	 * @param group
	 *            grouped by series, then by category
	 * @return Cubes
	 */
	private ChartDataModelImpl createMotion(Group group) throws DSException {
		ChartDataModelImpl rtn = new ChartDataModelImpl();
		group.waitWholeReady();

		JDbBufferCursor buffer = group.getDbBuffer();

		JParallelDbBuffer parabuffer = null;

		JRecord record = null;

		// The group is expected to hold series subgroups, each split into category subgroups; a
		// parallel-buffer record is keyed on the series column.
		if (buffer == null) {
			parabuffer = group.getParaDbBuffer();
		} else {
			try {
				record = buffer.createRecord();
			} catch (DSException ex) {
				throw ex;
			}
		}

		if (null != parabuffer) {
			String seriesName = chartInfo.getSeries().getColumnName();
			try {
				record = parabuffer.createRecord(parabuffer
						.getIndexByField(seriesName.toString()));
			} catch (DSException ex) {
				throw ex;
			}
		}

		List categories = new ArrayList();
		List series = new ArrayList();
		List cubes = new ArrayList();
		Vector temp = null;
		List cells = new ArrayList();
		Vector tempPaths = null;
		List gPaths = new ArrayList();

		List categoryName = new ArrayList();
		List seriesName = new ArrayList();

		// The first pass gathers series names in group order and the distinct category names over
		// all series, since a series may lack some categories.
		Vector subGroups1 = group.getAvailSubgroups();
		Group subGroup1 = null;
		DbValue subCell1;
		Vector subGroups2;
		Group subGroup2 = null;
		DbValue subCell2;
		int inedex = -1;

		int lastCategoryIndex = -1;
		Vector allGPaths = new Vector();

		int size1 = subGroups1.size();
		for (int i = 0; i < size1; i++) {
			subGroup1 = (Group) subGroups1.get(i);
			subCell1 = subGroup1.getGroupName();

			if (i == 0) {
				int sqltype = subCell1.getSqlType();

				seriesMeta.setSqlType(sqltype);
				// 反写Z轴的描述
				applyDesc(seriesDesc, subCell1.getSqlType(), 255, subCell1.getPrecision(),
						subCell1.getScale(), subCell1.getColDesc().nullable, subCell1
								.isCurrency());
			}
			seriesName.add(subCell1);

			subGroups2 = subGroup1.getAvailSubgroups();
			int size2 = subGroups2.size();
			for (int j = 0; j < size2; j++) {
				subGroup2 = (Group) subGroups2.get(j);
				subCell2 = subGroup2.getGroupName();

				if (j == 0) {
					int sqltype = subCell2.getSqlType();

					categoryMeta.setSqlType(sqltype);
					// 反写X轴的描述
					applyDesc(categoryDesc, subCell2.getSqlType(), 255, subCell2
							.getPrecision(), subCell2.getScale(), subCell2.getColDesc().nullable,
							subCell2.isCurrency());
				}

				// indexOf compares with equals; if that throws ClassCastException the value is
				// added as new and its future index is remembered for the second pass.
				try {
					inedex = categoryName.indexOf(subCell2);
				} catch (ClassCastException ex) {
					inedex = -1;
					lastCategoryIndex = categoryName.size();
				}
				if (inedex == -1) {
					categoryName.add(subCell2);
				}
			}
		}// all category names and all series names

		// The second pass gives each series a Vector sized to all categories and puts each row in
		// its category's slot, e.g. categories [A,B,C] and a series holding only A and C give
		// [rowA, null, rowC].
		int size = subGroups1.size();
		for (int i = 0; i < size; i++) {
			subGroup1 = (Group) subGroups1.get(i);

			tempPaths = new Vector();
			tempPaths.setSize(categoryName.size());
			allGPaths.add(tempPaths);

			temp = new Vector();
			temp.setSize(categoryName.size());
			cells.add(temp);

			subGroups2 = subGroup1.getAvailSubgroups();
			int subLen = subGroups2.size();
			for (int subIndex = 0; subIndex < subLen; subIndex++) {
				subGroup2 = (Group) subGroups2.get(subIndex);

				subCell2 = subGroup2.getGroupName();

				subGroup2.peekFirstAvailRecord(record);

				record.refresh(false);

				try {
					inedex = categoryName.indexOf(subCell2);
				} catch (ClassCastException ex) {

					// Falls back to the index recorded in the first pass.
					inedex = lastCategoryIndex;
				}

				List aRow = readRow(columnNames, record);
				temp.setElementAt(aRow, inedex);

				// The group path goes into the same slot as its row, so paths and values stay
				// aligned.
				tempPaths.setElementAt(DataKit.intArrayToString(subGroup2
						.getGroupPath(false)), inedex);

			}
		}

		if (categoryMeta.getSqlType() == Types.CHAR
				|| categoryMeta.getSqlType() == Types.VARCHAR) {
			categoryMeta.addPattern(chartInfo.getEncodingX());
		}

		if (seriesMeta.getSqlType() == Types.CHAR
				|| seriesMeta.getSqlType() == Types.VARCHAR) {
			seriesMeta.addPattern(chartInfo.getEncodingZ());
		}

		// Slots left null become null cells in sortAndFill.
		sortAndFill(categoryName, // category values
				seriesName, // series values
				cells, // value rows
				allGPaths, // group paths
				categories, series, cubes, gPaths);

		rtn.setCategories(categories);
		rtn.setSeries(series);

		applyValueDescs(categories, series, cubes, valueDescs);

		List forms = buildCubes(categories, series, cubes);
		rtn.setCubes(forms);

		rtn.setGroupPath(gPaths);

		return rtn;
	}

	/**
	 * Builds one model per motion subgroup.
	 * 
	 * @param g
	 * 
	 * @return ChartDataModelImpl
	 */
	private ChartDataModelImpl createMotionModel(Group g) throws DSException {
		// Each available subgroup of the root is one frame; its model is built by the same
		// builders used for static charts, chosen by series and detail.
		ChartDataModelImpl rtn = new ChartDataModelImpl();

		g.waitWholeReady();
		Vector childGroups = g.getAvailSubgroups();

		int size = childGroups.size();
		for (int i = 0; i < size; i++) {
			// 动画图元数据
			ChartDataModelImpl rmodel = null;

			Group aSubgroup = (Group) childGroups.get(i);

			if (hasSeries) {
				rmodel = this.createMotion(aSubgroup);
			} else {
				if (detail) {
					rmodel = this.createDetail(aSubgroup);
				} else {
					rmodel = this.createGrouped(aSubgroup);
				}
			}

			rtn.addMotionDataModel(rmodel);

			// The frame's group value becomes its motion label, in the same order as the frame
			// models.
			WDbValue wcell = DataKit.createWDbValue(aSubgroup
					.getGroupValue());
			if (motionMeta != null && wcell != null) {
				motionMeta.setSqlType(aSubgroup.getGroupValue().getSqlType());
			}

			rtn.addMotion(wcell);
		}

		return rtn;
	}

	// wraps each value form into chart value objects, applying the
	// configured conditions where present
	private List buildCubes(List categories, List series, List cubes)
			throws DSException {
		// complete expression context
		int size = -1;
		// First, for each conditioned value column, a context is made from the category
		// description, the series description and that column's description, in that order, and
		// the condition's percentage flag is copied onto the column's description.
		Integer position = null;
		for (Iterator it = conditionValues.keySet().iterator(); it.hasNext();) {
			List brothers = new ArrayList();

			position = (Integer) it.next();
			if (null != categoryDesc) {
				brothers.add(categoryDesc);
			}

			if (null != seriesDesc) {
				brothers.add(seriesDesc);
			}

			brothers.add(valueDescs[position.intValue()]);

			boolean perc = ((ConditionValueObject) conditionValues.get(position)).usePercentage();
			valueDescs[position.intValue()].setUsePercentage(perc);
			ExpressionContextImpl conditionContext = new ExpressionContextImpl(
					brothers);
			expressionContexts.put(position, conditionContext);
		}

		// Then each cube, one per value column, is wrapped; no condition or fill type 2 gives
		// plain value objects, other fill types are evaluated cell by cell.
		List forms = new ArrayList();

		size = cubes.size();
		List form;
		for (int i = 0; i < size; i++) {
			form = (List) cubes.get(i);

			Object position1 = Integer.valueOf(i);
			ConditionValueObject conditionObject = (ConditionValueObject) conditionValues
					.get(position1);
			if (null == conditionObject || conditionObject.getFillType() == 2) {
				List structList = toValueObjects(form);
				forms.add(structList);
			} else {
				// Indexing valueDescs by cube index relies on applyValueDescs having inserted
				// constant cubes at their own positions.
				int calDataType = valueDescs[i].getDataType();
				List structList = buildValues(conditionObject,
						(ExpressionContext) expressionContexts.get(position1),
						categories, series,
						form, calDataType);
				forms.add(structList);
			}
		}

		return forms;
	}

	/**
	 * Evaluates the condition for each cell of one cube and keeps the original value together with
	 * the matching condition items.
	 */
	@SuppressWarnings("unchecked")
	private List buildValues(ConditionValueObject conditionVO,
			ExpressionContext context, List categories, List series,
			List form, int calDataType) throws DSException {
		List structValues = new ArrayList();
		ExpressionContext exContext = context;

		// set parameter
		calcManager.setConditionalContrObj(conditionVO);
		calcManager.setExpressionContext(exContext);

		boolean bUpperLowerHalt = conditionVO.usePercentage();

		// category, series and value; without series only category and value
		int columnNumber = ((seriesDesc == null) ? 2 : 3);

		// 判断表格维数
		if (categoryDesc == null) {
			// Without a category description only the value is passed, whatever the series
			// setting.
			columnNumber = 1;
		}

		// form is [series][category]: the outer index selects the series value and the inner one
		// the category, despite the loop variable names.
		int rowNum = form.size();
		for (int froNo = 0; froNo < rowNum; froNo++) {
			List destRows = (List) form.get(froNo);
			List destRow = new ArrayList();

			int cellNum = destRows.size();
			for (int row = 0; row < cellNum; row++) {

				WDbValue wDbValue = (WDbValue) destRows.get(row);
				WDbValue dValue = wDbValue;

				// With percentages, the value computed from the row and the cell is used only for
				// the condition test; the stored value stays the original cell.
				if (bUpperLowerHalt) {
					dValue = ChartArithmeticCalKit.calculatePercent(destRows,
							wDbValue, calDataType);
				}

				// Item include Category,Series,Value partly.
				WDbValue columnValues[] = new WDbValue[columnNumber];
				// The argument array follows the context's description order: category, series,
				// value.
				if (columnNumber == 1) {
					columnValues[0] = dValue;
				} else {

					columnValues[0] = (WDbValue) categories.get(row);
					if (columnNumber == 3) {
						columnValues[1] = (WDbValue) series.get(froNo);
						columnValues[2] = dValue;

					} else {
						columnValues[1] = dValue;
					}

				}

				List calResult = calcManager.calculateCondition(columnValues);
				ChartValueObjectImpl structValue = new ChartValueObjectImpl();

				structValue.setValue(wDbValue);

				structValue
						.setConditionValueItem(conditionVO.getFilteredItems(calResult));

				structValue.setDefaultProperties(conditionVO.getDefaultProperties());

				destRow.add(structValue);
			}
			structValues.add(destRow);
		}

		return structValues;
	}

	@SuppressWarnings("unchecked")
	private List toValueObjects(List forms) throws DSException {
		// Keeps the [series][category] shape and wraps each cell with no condition items.
		List values = new ArrayList();

		WDbValue wDbValue;

		List destRow, srcRow;

		int froNo = 0, rowNum = forms.size();
		for (; froNo < rowNum; froNo++) {
			srcRow = (List) forms.get(froNo);

			destRow = new ArrayList();

			for (int i = 0, cellNum = srcRow.size(); i < cellNum; i++) {
				wDbValue = (WDbValue) srcRow.get(i);

				ChartValueObjectImpl structValue = new ChartValueObjectImpl();

				structValue.setValue(wDbValue);
				destRow.add(structValue);
			}
			values.add(destRow);
		}

		return values;
	}

	private void applyValueDescs(List list1, List list2, List forms,
			ChartColumnDesc[] array) {
		// Runs in index order, so inserting a constant cube at i shifts later cubes and metadata
		// right, keeping cube i aligned with description i.
		int crtColNum = array.length;
		for (int i = 0; i < crtColNum; i++) {
			ChartColumnDesc desc = array[i];
			int iValueType = desc.getValueType();
			// constant value column
			if (iValueType == 1) {
				WMetaDataImpl metaData = new WMetaDataImpl();

				metaData.setSqlType(Types.DOUBLE);
				metaData.setColumnName(desc.getAliasName());

				desc.setDataType(Types.DOUBLE);

				// 模拟一个cube
				List newForm = new ArrayList();

				// A constant column becomes a [series count or 1][category count] block of one
				// value, e.g. 2 series and 3 categories give two rows of three copies.
				double value = desc.getAvgConstantValue();

				int lSize = (list2 == null) ? 1 : list2.size();
				int hSize = list1.size();
				for (int k = 0; k < lSize; k++) {
					List subForm = new ArrayList();
					for (int m = 0; m < hSize; m++) {
						// 生成常量值
						WDbValueImpl cv = new WDbValueImpl();
						cv.setDouble(value);
						subForm.add(cv);
					}
					newForm.add(subForm);
				}
				forms.add(i, newForm);
				valueMeta.add(i, metaData);
			} else if (iValueType == 2) {
				List form = (List) forms.get(i);
				// The average is computed with the description's original data type, which is only
				// then switched to DOUBLE; reversing these steps would average with DOUBLE.
				forms.set(i, ChartArithmeticCalKit.calculteAVG(form, desc.getDataType()));
				desc.setDataType(Types.DOUBLE);
			}
		}
	}

	private void applyDesc(ChartColumnDesc desc, int datatype, int length,
			int precision, int scale, int nullable, boolean isCurrency) {
		// Callers pass 255 as the length for axis columns and 32 for value columns.
		desc.setDataType(datatype);
		desc.setLength(length);
		desc.setPrecision(precision);
		desc.setScale(scale);
		desc.setNullable(nullable);
		desc.setCurrency(isCurrency);
	}

	private DbValue readCell(String columnTitle, JRecord record) {
		DbValue cellValue = null;

		// Returns null when the record has no such column; otherwise a clone rather than the
		// record's own cell object.
		if (record.indexOfCell(columnTitle) != -1) {
			cellValue = record.getCell(columnTitle);

			cellValue = (DbValue) cellValue.clone();
		}
		return cellValue;
	}

	private List readRow(String[] columnTitles,
			JRecord record) {
		List row = new ArrayList();

		int len = columnTitles.length;

		// Value column i is matched to the i-th non-constant description; averaged columns report
		// DOUBLE in the metadata while the description still gets the cell's own type, which
		// applyValueDescs later averages with.
		for (int i = 0; i < len; i++) {

			DbValue cellValue = readCell(columnTitles[i], record);
			row.add(cellValue);

			ChartColumnDesc colDesc = visibleDesc(i);

			WMetaDataImpl metaData = null;
			if (colDesc.getValueType() == 2) {
				metaData = (WMetaDataImpl) valueMeta.get(i);
				metaData.setSqlType(Types.DOUBLE);
			} else {
				metaData = (WMetaDataImpl) (valueMeta.get(i));
				metaData.setSqlType(cellValue.getSqlType());
			}

			applyDesc(colDesc, cellValue.getSqlType(), 32, cellValue
					.getPrecision(), cellValue.getScale(), cellValue
					.getColDesc().nullable, cellValue.isCurrency());
		}

		return row;
	}

	private DbValue cellAt(List form, // List
			int column, int series, int category) {
		// Looks up groupPaths[series][category][column]; a null series or category entry makes
		// this throw NullPointerException, which sortAndFill turns into an empty cell.
		List subForm = (List) form.get(series);

		List row = (List) subForm.get(category);

		Object o = row.get(column);

		return (DbValue) o;
	}

	// value descriptions without the constant value columns
	@SuppressWarnings("unchecked")
	private ChartColumnDesc visibleDesc(int index) {
		// Rebuilds the filtered list on each call, e.g. value types [0,1,2] give [desc0, desc2],
		// so index 1 maps to desc2.
		List visible = new ArrayList();
		for (int i = 0, end = valueDescs.length; i < end; i++) {
			ChartColumnDesc cDesc = valueDescs[i];
			if (cDesc.getValueType() != 1) {
				visible.add(cDesc);
			}
		}
		return (ChartColumnDesc) visible.get(index);
	}


	/*
	 * Sorts categories and series and lays out the value rows and the group
	 * paths in that order.
	 */
	@SuppressWarnings("unchecked")
	private void sortAndFill(List cells, List series, List groupPaths,
			List seriesGPaths, List rowCategories, List rowSeries,
			List forms, List expGPaths) {
		// Sort codes: 0 keeps input order, 1 ascending, 2 descending, as implemented in sort.
		int categoryOrder = chartInfo.getSortX();
		int seriesOrder = chartInfo.getSortZ();

		// fill categories in order
		int[] catIndexes = sort(cells, categoryOrder);

		// A null series list gives null indexes here, replaced below.
		int[] seriesIndexes = sort(series, seriesOrder);

		int lenCats = (cells == null) ? 0 : cells.size();

		for (int i = 0; i < lenCats; i++) {
			DbValue cellValue = (DbValue) (cells.get(catIndexes[i]));
			rowCategories.add(DataKit.createWDbValue(cellValue));
		}

		int lenSeries = (series == null) ? 0 : series.size();

		for (int i = 0; i < lenSeries; i++) {
			DbValue dbValue = (DbValue) (series.get(seriesIndexes[i]));
			rowSeries.add(DataKit.createWDbValue(dbValue));
		}

		// An empty series list gets a null placeholder and index 0 so each value column still has
		// one row; rowSeries was filled before this and stays empty.
		if (series != null && series.size() == 0) {
			seriesIndexes = new int[1];
			seriesIndexes[0] = 0;
			series.add(null);
		}
		if (series == null) {
			seriesIndexes = new int[1];
			seriesIndexes[0] = 0;
		}

		//接下来，顺序输出
		int cellCol = columnNames.length;
		// Output is forms[valueColumn][seriesRow][category] in sorted order, e.g. category order
		// [2,0,1] makes output column 0 read source category 2.
		for (int cellRow = 0; cellRow < cellCol; cellRow++) {
			List destRow = new ArrayList();
			forms.add(destRow);

			int rowNum = (series == null) ? 1 : series.size();
			for (int row = 0; row < rowNum; row++) {
				List subForm = new ArrayList();
				destRow.add(subForm);

				int columnNum = (cells == null) ? 0 : cells.size();
				for (int column = 0; column < columnNum; column++) {
					DbValue cellValue = null;
					// Missing series or category slots become empty cells here.
					try {
						cellValue = cellAt(groupPaths,
								cellRow,
								seriesIndexes[row],
								catIndexes[column]);
					} catch (NullPointerException ex) {
						cellValue = null;
					}

					subForm.add(DataKit.createWDbValue(cellValue));
				}
			}
		}

		// Path strings are reordered the same way, one list per sorted series row; without series,
		// only row 0 is read.
		if (null != seriesGPaths) {
			int rows = (series == null) ? 1 : series.size();
			for (int row = 0; row < rows; row++) {
				List destRow = (List) seriesGPaths.get(row);

				int columnNum = (cells == null) ? 0 : cells.size();
				List subExpGPaths = new ArrayList();
				expGPaths.add(subExpGPaths);
				for (int column = 0; column < columnNum; column++) {
					Object cellValue = null;
					cellValue = (String) ((List) seriesGPaths.get(seriesIndexes[row]))
							.get(catIndexes[column]);

					subExpGPaths.add(cellValue);
				}
			}
		}
	}

	// sort values with DbValue method compareTo
	// return pos[]
	public int[] sort(List values, int order) {
		// Returns a permutation of indexes, or null for a null list, and leaves the values list
		// unchanged.
		int[] pos = null;
		if (values != null) {
			int size = values.size();

			pos = new int[size];

			// clear pos, fill ordinal
			for (int i = 0; i < size; i++) {
				pos[i] = i;
			}

			if (order == 0) {
				return pos;
			}

			// Bubble sort on the index array, repeating passes until one makes no swap. It swaps
			// only when compareTo returns exactly 1 for order 1 or -1 for order 2, so equal values
			// keep their order. E.g. [B,A,C] ascending: B against A swaps to [1,0,2], B against C
			// does not, the next pass makes no swap, giving [1,0,2].
			boolean exchange = true;
			int p;
			while (exchange) {
				exchange = false;
				for (int end = size - 1, i = 0; i < end; i++) {

					DbValue left = (DbValue) (values.get(pos[i]));
					int flag = left.compareTo((DbValue) (values
							.get(pos[i + 1])));

					if (((order == 1) && (flag == 1))
							|| ((order == 2) && (flag == -1))) {
						p = pos[i];
						pos[i] = pos[i + 1];
						pos[i + 1] = p;
						exchange = true;
					}
				}
			}
		}

		return pos;
	}

}
