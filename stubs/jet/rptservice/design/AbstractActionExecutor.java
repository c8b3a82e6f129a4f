// Stand-in for the report engine's executor of structure actions on a report view. execute() records the view's
// tree for undo (ActionManagerForService), does the action the type names on the tree and gives back the
// changed objects as an AbstractActionRst. Types done here: 0 undo, 1 redo, 22 rotate a crosstab, 23 pivot
// crosstab headers, 25/62 insert/remove crosstab headers, 24/61 insert/remove crosstab measures,
// 31/32/34/35 go to detail (or, with "drill_source", go to a dimension), 51 pivot a table group header,
// 52 move a table column, 58 resize a table column or row, 140 move a table group,
// 56 move "comp_name" into "to_container_name", 82/84 set the browse sort/filter of "comp_name" in the view
// center, 88 apply a style, 97 give the chart "comp_name" the definition "chart_infomation", 99 remove
// "comp_name", 115 set the properties of "multiple_component_properties_info", 125 do the "sub_action_params"
// one after the other, 127 remove the drill condition of "comp_name", 141 refresh the
// containers in "comp_name"; 57 resize, 74 remove db fields, 75/76 insert/remove a table column, 26/112 group a
// table (by a column / a detail column), 63/113 remove a table group, 53/54 merge/split tabular cells, 134 clear a
// filter control, 132 go back/forward in the filter selections (133 selects), 94/95 insert a crosstab/chart; 56 without a container moves by offsets;
// 73/105/122/128/129/130/131/142 insert db fields, a picture, a multimedia object, a parameter form, parameter
// controls, a filter control, a navigation bar, a map; 138 change a filter control's columns; 135 save a report link;
// 90/91 turn a crosstab into a chart and back; 119 rebuild a table from a table info; 121 aggregate a measure in a
// table's footer; any other type with "comp_name" and a "properties" map sets those properties.
package jet.rptservice.design;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import com.mirevo.validation.ValidationException;

import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.report.JetRptDataContainer;
import jet.report.JetRptFilterControl;
import jet.report.JetRptSortContainer;
import jet.reportLogic.action.ActionException;
import jet.reportLogic.action.ActionResultInfo;
import jet.reportLogic.objectInfo.MultiCompPropsParamInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.service.ActionManagerForService;
import jet.reportLogic.service.ActionResult;
import jet.reportLogic.service.DataContainerActionResult;
import jet.reportLogic.service.DataSetActionResult;
import jet.reportLogic.service.EditPropService;
import jet.reportLogic.service.EditService;
import jet.reportLogic.service.ReportSetActionResult;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.api.infocenter.IReportViewCenter;
import jet.rptservice.api.infocenter.InfoCenterProvider;
import jet.rptservice.engine.infocenter.DataContainerNode;
import jet.universe.JetUUniverse;

public abstract class AbstractActionExecutor {

	protected ActionParameter actionParam;
	protected Hashtable props;
	protected IReportViewCenter rptViewCenter;
	protected JetRptReport report;
	protected JetRptReport view;
	protected ActionManagerForService am;
	protected int actionEnv;
	protected EditService editService = new EditService();
	protected EditPropService editPropService = new EditPropService();
	protected DataContainerNode dcNodeRoot;
	protected HashMap hmDataSetInfo = new HashMap();

	public AbstractActionExecutor(ActionParameter para) {
		this.actionParam = para;
		this.props = para.getParams();
	}

	protected abstract int getBusinessType();

	protected abstract void prepareLocalEnv();

	protected abstract void cleanUpEnvironment();

	protected abstract void beforeAction();

	protected void afterAction(ReportSetActionResult rstActionRst) throws JRScheduleException {
	}

	protected abstract AbstractActionRst genActionRst(List performedActions, String rootReportName, String viewName)
			throws JRScheduleException;

	public abstract ActionResult[] genFinalActionResults(String rootReportViewName, String currentViewName,
			DataContainerActionResult[] dcResults, DataSetActionResult[] dsResults) throws JRScheduleException;

	protected abstract JetUUniverse getUniverse();

	protected abstract InfoCenterProvider getActionInfoCenterProvider();

	protected abstract Vector LinkToDetail() throws ActionException;

	protected abstract Vector changeRptStyle() throws ActionException, JRScheduleException;

	protected abstract List getClearFCNames(JetRptFilterControl fc, List clearFcNames)
			throws ConditionException, DSException, JRScheduleException;

	protected List genValidationContexts(ActionParser parser) {
		return new ArrayList();
	}

	protected BlSecurityValidationContext genNormalaBlSecurityValidationContext(String userName, JetRptReportSet rptSet,
			String blName, int permission) {
		return new BlSecurityValidationContext(userName, rptSet, blName, permission);
	}

	public void validateAction(int actionType, ActionParameter parameter, ActionParser parser) throws ValidationException {
		for (Object context : genValidationContexts(parser))
			((BlSecurityValidationContext) context).validate();
	}

	/** The root of the tree the report is in (its report set), which undo records. */
	protected JetObject treeRoot() {
		JetObject root = report;
		while (root.getParent() != null)
			root = root.getParent();
		return root;
	}

	/** Keeps the state of every data set of the report set, to tell after the action which ones changed. */
	protected void backupEnvironment(InfoCenterProvider infoCenter) {
		hmDataSetInfo = new HashMap();
		for (Object child : treeRoot().getChildren())
			if (child instanceof JetRptDataSet)
				hmDataSetInfo.put(((JetObject) child).getInstName(), new BackupDataSetInfo((JetObject) child));
	}

	/** The data set centers are rebuilt by the engine after the action (genFinalActionResults): nothing is kept here. */
	protected void clearDataSetCenters(InfoCenterProvider infoCenter) {
	}

	protected Hashtable dataSetActionRstToHash(DataSetActionResult[] results) {
		Hashtable h = new Hashtable();
		if (results != null)
			for (DataSetActionResult r : results)
				putDataSetActionRst(h, r);
		return h;
	}

	/** Keeps one result per data set: the one of the higher data level. */
	protected void putDataSetActionRst(Hashtable h, DataSetActionResult r) {
		DataSetActionResult old = (DataSetActionResult) h.get(r.getObjectName());
		if (old == null || Integer.bitCount(r.getDataLevel()) > Integer.bitCount(old.getDataLevel()))
			h.put(r.getObjectName(), r);
	}

	public AbstractActionRst execute() throws ConditionException, JRScheduleException, ActionException {
		int type = actionParam.getActionType();
		beforeAction();
		List actions = null;
		AbstractActionRst rst;
		boolean recorded = false;
		try {
			if (type == 0 || type == 1) {
				actions = undoRedo(type == 0);
			} else {
				am.recordAction(rptViewCenter, treeRoot());
				recorded = true;
				actions = perform(type);
			}
			rst = genActionRst(actions, rptViewCenter.getRptName(), rptViewCenter.getViewName()); // refused: put back
		} catch (ActionException | JRScheduleException | ConditionException | RuntimeException e) {
			if (recorded)
				am.rollback();
			if (recorded && actions != null) // the engine's infos took the refused tree: they read the one put back
				genFinalActionResults(rptViewCenter.getRptName(), rptViewCenter.getViewName(), null, null);
			cleanUpEnvironment();
			throw e;
		}
		cleanUpEnvironment();
		afterAction(rst.getReportSetActionResult());
		return rst;
	}

	/** Undo or redo: the tree is put back, every data container of the report is rebuilt. */
	private List undoRedo(boolean undo) throws ActionException {
		JetObject root = undo ? am.undo() : am.redo();
		if (root == null)
			throw new ActionException(undo ? "nothing to undo" : "nothing to redo");
		List containers = new ArrayList();
		ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(report, JetRptDataContainer.class, containers);
		List actions = new ArrayList();
		for (Object dc : containers)
			actions.add(new ActionResultInfo((JetObject) dc, 3, 31));
		return actions;
	}

	private List named(String key) throws ActionException {
		Object names = props.get(key);
		Collection list = names instanceof Collection ? (Collection) names
				: names instanceof Object[] ? java.util.Arrays.asList((Object[]) names)
				: names == null ? new ArrayList() : java.util.Collections.singletonList(names);
		List objects = new ArrayList();
		for (Object name : list) {
			JetObject object = view.nameToObject(String.valueOf(name));
			if (object == null)
				throw new ActionException("no component " + name + " in report " + rptViewCenter.getRptName());
			objects.add(object);
		}
		return objects;
	}

	/**
	 * Go to a dimension: the group (or crosstab header) "drill_source" is in (else the container's innermost group)
	 * groups by the column "drill_destination" from now on; the values of "value_info" (an IBusinessActionValueInfo),
	 * if any, become the container's drill condition (each column equal to its value).
	 */
	private List goTo() throws ActionException {
		String dimension = (String) props.get("drill_destination");
		JetObject source = view.nameToObject(String.valueOf(props.get("drill_source")));
		if (dimension == null || source == null)
			throw new ActionException("no dimension " + dimension + " to go to from " + props.get("drill_source"));
		JetObject dc = source instanceof JetRptDataContainer ? source : source.ancestorOfType(JetRptDataContainer.class);
		JetObject by = source instanceof jet.report.JetRptGroupPanel || source instanceof jet.report.JetRptCTHdDBField ? source
				: source.ancestorOfType(jet.report.JetRptGroupPanel.class);
		if (by == null) {
			Vector groups = dc.descendantsOfType(jet.report.JetRptGroupPanel.class);
			if (groups.isEmpty())
				throw new ActionException("no group in " + dc.getInstName() + " to go to " + dimension);
			by = (JetObject) groups.lastElement();
		}
		if (by instanceof jet.report.JetRptCTHdDBField) {
			((jet.report.JetRptCTHdDBField) by).columnName.set(dimension);
			by.afterLoad();
		} else {
			((jet.report.JetRptGroupPanel) by).groupBy.set(dimension);
			((jet.report.JetRptGroupPanel) by).sNGroupBy = dimension;
		}
		Object info = props.get("value_info");
		if (info instanceof jet.rptservice.api.IBusinessActionValueInfo
				&& ((jet.rptservice.api.IBusinessActionValueInfo) info).getValueList() != null) {
			List conditions = new ArrayList();
			for (Object v : ((jet.rptservice.api.IBusinessActionValueInfo) info).getValueList()) {
				jet.rptservice.api.IBusinessValue value = (jet.rptservice.api.IBusinessValue) v;
				conditions.add(new jet.dataengine.api.expression.tuple.Comparison(
						new jet.dataengine.api.expression.variable.ColumnReference(value.getMappingName()), "=", value.getValue()));
			}
			if (!conditions.isEmpty())
				dc.setProperty("DrillExpression", conditions.size() == 1 ? conditions.get(0)
						: new jet.dataengine.api.expression.tuple.LogicExpression(jet.dataengine.api.expression.tuple.LogicExpression.AND,
								(jet.dataengine.api.expression.IExpression[]) conditions.toArray(new jet.dataengine.api.expression.IExpression[0])));
		}
		List actions = new ArrayList();
		actions.add(new ActionResultInfo(dc, 3, 31));
		return actions;
	}

	/**
	 * Moves the group "source_group_name" of the table's chain of nested groups to the place of
	 * "destination_group_name": above it ("if_up" true or 1) or below it. Each group keeps its own rows (headers
	 * before the inner group, footers after); the innermost group gets the rows the innermost one had.
	 */
	private ActionResultInfo moveGroup(JetObject table) throws ActionException {
		List chain = new ArrayList();
		for (JetObject at = table; ; ) {
			Vector inner = at.childrenOfType(jet.report.table.JetRptTableGroup.class);
			if (inner.isEmpty())
				break;
			at = (JetObject) inner.get(0);
			chain.add(at);
		}
		JetObject source = view.nameToObject(String.valueOf(props.get("source_group_name")));
		JetObject target = view.nameToObject(String.valueOf(props.get("destination_group_name")));
		if (!chain.contains(source) || !chain.contains(target))
			throw new ActionException("no groups " + props.get("source_group_name") + " and "
					+ props.get("destination_group_name") + " in " + table.getInstName());
		JetObject top = (JetObject) chain.get(0);
		JetObject holder = top.getParent();
		int at = holder.getChildren().indexOf(top);
		// each group's own rows, before and after its inner group; the innermost group's rows are the details
		Map before = new HashMap(), after = new HashMap();
		for (Object g : chain) {
			List b = new ArrayList(), a = new ArrayList();
			boolean seen = false;
			for (Object c : new ArrayList(((JetObject) g).getChildren())) {
				if (c instanceof jet.report.table.JetRptTableGroup)
					seen = true;
				else
					(seen ? a : b).add(c);
				((JetObject) g).remove((JetObject) c);
			}
			before.put(g, b);
			after.put(g, a);
		}
		List details = new ArrayList(), headers = new ArrayList(), footers = new ArrayList();
		JetObject last = (JetObject) chain.get(chain.size() - 1);
		for (Object c : (List) before.get(last))
			(c instanceof jet.report.table.JetRptTableGroupHeader ? headers
					: c instanceof jet.report.table.JetRptTableGroupFooter ? footers : details).add(c);
		before.put(last, headers);
		after.put(last, footers);
		holder.remove(top);
		chain.remove(source);
		boolean up = "true".equalsIgnoreCase(String.valueOf(props.get("if_up"))) || "1".equals(String.valueOf(props.get("if_up")));
		chain.add(chain.indexOf(target) + (up ? 0 : 1), source);
		JetObject parent = holder;
		for (int i = 0; i < chain.size(); i++) {
			JetObject g = (JetObject) chain.get(i);
			if (parent == holder)
				holder.insert(at, g);
			else
				parent.add(g);
			for (Object c : (List) before.get(g))
				g.add((JetObject) c);
			parent = g;
		}
		for (Object c : details)
			parent.add((JetObject) c);
		for (int i = chain.size() - 1; i >= 0; i--) // footers close their group after its inner group
			for (Object c : (List) after.get(chain.get(i)))
				((JetObject) chain.get(i)).add((JetObject) c);
		return new ActionResultInfo(table, 3, 31);
	}

	/**
	 * The crosstab's levels: each side's headers get the depths 0, 1, ... in order; its total fields follow them: a
	 * side of n headers has the total texts of the depths 0 to n - 1 (one when it has none: its total), a new one "Total".
	 */
	private void levels(JetObject crosstab, List rows, List columns) {
		for (List axis : new List[] { rows, columns })
			for (int d = 0; d < axis.size(); d++) {
				jet.report.JetRptCTHdDBField header = (jet.report.JetRptCTHdDBField) axis.get(d);
				header.isXheader.set(axis == columns);
				header.depth.set(d);
				header.afterLoad();
			}
		boolean[][] have = { new boolean[Math.max(rows.size(), 1)], new boolean[Math.max(columns.size(), 1)] };
		for (Object o : crosstab.descendantsOfType(jet.report.JetRptCTHdTextField.class)) {
			jet.report.JetRptCTHdTextField total = (jet.report.JetRptCTHdTextField) o;
			boolean[] side = have[total.isXheader.get() ? 1 : 0];
			if (total.depth.intValue() < side.length)
				side[total.depth.intValue()] = true;
			else
				ObjectLogicFactory.getBasicComponentLogic().remove(total);
		}
		for (int x = 0; x < 2; x++)
			for (int d = 0; d < have[x].length; d++)
				if (!have[x][d]) {
					jet.report.JetRptCTHdTextField total = new jet.report.JetRptCTHdTextField(freshName(x == 1 ? "ColTotal" : "RowTotal"));
					total.isXheader.set(x == 1);
					total.depth.set(d);
					total.text.set("Total");
					crosstab.add(total);
				}
	}

	/** Sets each property of the map (name -> value) on the object. */
	private static void setAll(JetObject object, Map properties) {
		for (Object e : properties.entrySet())
			object.setProperty(String.valueOf(((Map.Entry) e).getKey()), ((Map.Entry) e).getValue());
	}

	/** @return the pixels the action parameter "key" gives, in engine units; none when it is not given. */
	private int units(String key, int none) {
		return props.get(key) == null ? none : guitools.toolkit.Unit.convertPixelToUnit(Integer.parseInt(String.valueOf(props.get(key))));
	}

	/**
	 * @return a new table, crosstab or chart (not in the report yet) built from the action parameter "infoKey" names
	 *         ("table_infomation", "crosstab_infomation", else "chart_infomation" with its category, series and
	 *         motion group infos and style)
	 */
	private JetObject newContainer(String infoKey) {
		Object info = props.get(infoKey);
		return (JetObject) ("table_infomation".equals(infoKey)
				? new jet.reportLogic.builder.CreateTableActionBuilder((jet.reportLogic.objectInfo.TableInfo) info, null).build()
				: "crosstab_infomation".equals(infoKey)
						? new jet.reportLogic.builder.CreateCrossTabActionBuilder((jet.reportLogic.objectInfo.CrosstableInfo) info, null).build()
						: new jet.reportLogic.builder.CreateChartActionBuilder((chart.ChartDefinition) info,
								(jet.reportLogic.objectInfo.GroupInfo) props.get("chart_category_group_info"),
								(jet.reportLogic.objectInfo.GroupInfo) props.get("chart_series_group_info"),
								(jet.reportLogic.objectInfo.GroupInfo) props.get("chart_motion_group_info"), null,
								(String) props.get("style_name"), false).build()).doAction().get(0);
	}

	/** @return the name, else the name with the first number 1, 2 ... that no object of the view has. */
	private String freshName(String name) {
		String fresh = name;
		for (int n = 1; view.nameToObject(fresh) != null; n++)
			fresh = name + n;
		return fresh;
	}

	/** Does the action of the type on the tree; @return the ActionResultInfos of the changed objects. */
	protected List perform(int type) throws ActionException, JRScheduleException, ConditionException {
		List actions = new ArrayList();
		switch (type) {
		case 31:
		case 32:
		case 34:
		case 35:
			if (props.containsKey("drill_source"))
				return goTo();
			return LinkToDetail();
		case 140: // move the table group "source_group_name" above ("if_up") or below "destination_group_name"
			for (Object o : named("comp_name"))
				actions.add(moveGroup((JetObject) o));
			return actions;
		case 51: { // pivot a table group header: "direction" 97 shows "source_group_header_name" beside
			// "destination_group_header_name" (prop "Inline" true), 96 in its own row again
			JetObject source = view.nameToObject(String.valueOf(props.get("source_group_header_name")));
			JetObject target = view.nameToObject(String.valueOf(props.get("destination_group_header_name")));
			if (!(source instanceof jet.report.table.JetRptTableGroupHeader) || !(target instanceof jet.report.table.JetRptTableGroupHeader))
				throw new ActionException("no group headers " + props.get("source_group_header_name") + " and "
						+ props.get("destination_group_header_name") + " to pivot");
			source.setProperty("Inline", Boolean.valueOf("97".equals(String.valueOf(props.get("direction")))));
			for (Object o : named("comp_name"))
				actions.add(new ActionResultInfo((JetObject) o, 3, 31));
			return actions;
		}
		case 58: // resize the column "column_index" (the cells of that index in each row) or the row "row_index" of
			// table "comp_name" to "size" pixels
			for (Object o : named("comp_name")) {
				JetObject table = (JetObject) o;
				int units = guitools.toolkit.Unit.convertPixelToUnit(Integer.parseInt(String.valueOf(props.get("size"))));
				List rows = new ArrayList(table.descendantsOfType(jet.report.table.JetRptTableRowObject.class));
				Object column = props.get("column_index"), row = props.get("row_index");
				if (column != null)
					for (Object r : rows) {
						Vector cells = ((JetObject) r).getChildren();
						int x = Integer.parseInt(String.valueOf(column));
						if (x < 0 || x >= cells.size())
							throw new ActionException("no column " + x + " in " + table.getInstName());
						((JetObject) cells.get(x)).setProperty("Width", Integer.valueOf(units));
					}
				if (row != null) {
					int y = Integer.parseInt(String.valueOf(row));
					if (y < 0 || y >= rows.size())
						throw new ActionException("no row " + y + " in " + table.getInstName());
					((JetObject) rows.get(y)).setProperty("Height", Integer.valueOf(units));
				}
				actions.add(new ActionResultInfo(table, 3, 31));
			}
			return actions;
		case 88:
			return changeRptStyle();
		case 99:
			for (Object o : named("comp_name")) {
				ActionResultInfo info = new ActionResultInfo((JetObject) o, 2, 31);
				ObjectLogicFactory.getBasicComponentLogic().remove((JetObject) o);
				actions.add(info);
			}
			return actions;
		case 56: {
			String to = (String) props.get("to_container_name");
			JetObject target = to == null ? null : view.nameToObject(to);
			if (target == null && to != null)
				throw new ActionException("no container " + to + " to move to");
			for (Object o : named("comp_name")) {
				JetObject object = (JetObject) o;
				if (target == null) { // no container: moved by "horizontal_size", "vertical_size" (units) where it is
					object.setProperty("X", Integer.valueOf(object.getPropInt("X", 0) + (int) Double.parseDouble(String.valueOf(props.get("horizontal_size")))));
					object.setProperty("Y", Integer.valueOf(object.getPropInt("Y", 0) + (int) Double.parseDouble(String.valueOf(props.get("vertical_size")))));
					actions.add(new ActionResultInfo(object, 3, 1));
					continue;
				}
				actions.add(new ActionResultInfo(object, 2, 31));
				ObjectLogicFactory.getBasicComponentLogic().remove(object);
				ObjectLogicFactory.getBasicComponentLogic().add(target, object);
				actions.add(new ActionResultInfo(object, 1, 31));
			}
			return actions;
		}
		case 107: { // give the field (or map) "field_name" the conditional formats "condition_format_info"
			JetObject object = view.nameToObject(String.valueOf(props.get("field_name")));
			if (!(object instanceof jet.report.conditionalFormatting.ConditionalFormatable))
				throw new ActionException("no field or map " + props.get("field_name") + " in report " + rptViewCenter.getRptName());
			ObjectLogicFactory.getConditionalFormattingLogic().setConditionalFormatting(
					(jet.report.conditionalFormatting.ConditionalFormatable) object, (Object[]) props.get("condition_format_info"));
			actions.add(new ActionResultInfo(object, 3, 1));
			return actions;
		}
		case 84: // browse filter of a container: "filter_expression" (none removes it)
		case 82: // browse sort of a container: "sort_container" (none removes it)
			for (Object o : named("comp_name")) {
				String dc = ((JetObject) o).getInstName();
				if (type == 84)
					rptViewCenter.setBrowseFilter(dc, (IBooleanExpression) props.get("filter_expression"));
				else
					rptViewCenter.setBrowsSortContainer(dc, (JetRptSortContainer) props.get("sort_container"));
				actions.add(new ActionResultInfo((JetObject) o, 4, 31));
			}
			return actions;
		case 115: { // set the properties of components: "multiple_component_properties_info"
			Object infos = props.get("multiple_component_properties_info");
			if (!(infos instanceof MultiCompPropsParamInfo[]))
				throw new ActionException("no component properties to set");
			for (MultiCompPropsParamInfo info : (MultiCompPropsParamInfo[]) infos) {
				JetObject object = view.nameToObject(info.getCompName());
				if (object == null)
					throw new ActionException("no component " + info.getCompName() + " in report " + rptViewCenter.getRptName());
				setAll(object, info.getProperties());
				actions.add(new ActionResultInfo(object, 3, 1));
			}
			return actions;
		}
		case 52: { // move the column "from_index" of the rows of table "comp_name" before/after ("is_before") "to_index"
			for (Object o : named("comp_name")) {
				JetObject table = (JetObject) o;
				List rows = new ArrayList(table.childrenOfType(jet.report.table.JetRptTableRowObject.class));
				if (rows.isEmpty())
					rows.add(table);
				int from = Integer.parseInt(String.valueOf(props.get("from_index")));
				int to = Integer.parseInt(String.valueOf(props.get("to_index")));
				boolean before = !"false".equals(String.valueOf(props.get("is_before")));
				for (Object row : rows) {
					Vector cells = ((JetObject) row).getChildren();
					if (from < 0 || from >= cells.size() || to < 0 || to >= cells.size())
						throw new ActionException("no column " + from + " or " + to + " in " + table.getInstName());
					Object moved = cells.remove(from);
					int at = to - (from < to ? 1 : 0) + (before ? 0 : 1);
					cells.add(Math.min(at, cells.size()), moved);
				}
				actions.add(new ActionResultInfo(table, 3, 31));
			}
			return actions;
		}
		case 121: { // the measure "field_name" (a fly measure of the table's data, by name or display name) aggregated
			// over the rows of the table "comp_name": a field of it in the table's footer (made if none), column "column_index"
			for (Object o : named("comp_name")) {
				JetObject table = (JetObject) o;
				jet.reportset.DataSet data = table instanceof JetRptDataContainer ? ((JetRptDataContainer) table).getDataSet() : null;
				jet.report.onTheFlyFormula.Scope scope = data == null ? null : new jet.report.onTheFlyFormula.Scope(report, data);
				String name = String.valueOf(props.get("field_name"));
				Object node = scope == null ? null : scope.getBLNodeByBLQualifyName(name);
				if (!(node instanceof jet.report.onTheFlyFormula.JetRptFlyMeasure) && scope != null)
					node = scope.getBLNodeByQualifiedDisplayName(name);
				if (!(table instanceof jet.report.table.JetRptNewTable) || !(node instanceof jet.report.onTheFlyFormula.JetRptFlyMeasure))
					throw new ActionException("no table " + table.getInstName() + " or measure " + name + " of its data to aggregate");
				int columns = 0, at = Integer.parseInt(String.valueOf(props.get("column_index")));
				for (Object r : table.descendantsOfType(jet.report.table.JetRptTableRowObject.class))
					columns = Math.max(columns, ((JetObject) r).getChildren().size());
				if (at < 0 || at >= columns)
					throw new ActionException("no column " + at + " in " + table.getInstName());
				Vector footers = table.childrenOfType(jet.report.table.JetRptTableFooter.class);
				JetObject footer = footers.isEmpty() ? null : (JetObject) footers.get(0);
				if (footer == null)
					table.add(footer = new jet.report.table.JetRptTableFooter(jet.reportLogic.builder.ObjectKit.uniqueName(report, "TableFooter")));
				while (footer.getChildren().size() <= at) { // the columns before it stay empty
					JetObject empty = new jet.report.JetRptTextField(jet.reportLogic.builder.ObjectKit.uniqueName(report, "Label"));
					empty.setProperty("Text", "");
					footer.add(empty);
				}
				jet.report.onTheFlyFormula.JetRptFlyMeasure measure = (jet.report.onTheFlyFormula.JetRptFlyMeasure) node;
				JetObject field = new jet.report.JetRptDBField(jet.reportLogic.builder.ObjectKit.uniqueName(report, "DBField"));
				field.setProperty("ColumnName", measure.getMappingName());
				field.setProperty("BLColumnName", measure.getBLQualifyName());
				field.afterLoad();
				JetObject old = (JetObject) footer.getChildren().get(at);
				if (old instanceof jet.report.JetRptTextField && "".equals(old.getPropString("Text")))
					footer.remove(old); // an empty column of the footer takes it
				footer.insert(at, field);
				actions.add(new ActionResultInfo(table, 3, 31));
			}
			return actions;
		}
		case 23: { // move the crosstab headers "dimension_names" to the rows ("if_row" true) or columns at "position_index"
			boolean toRow = "true".equals(String.valueOf(props.get("if_row"))) || "1".equals(String.valueOf(props.get("if_row")));
			int position = props.get("position_index") == null ? 0 : Integer.parseInt(String.valueOf(props.get("position_index")));
			Object names = props.get("dimension_names");
			List dims = names instanceof Object[] ? java.util.Arrays.asList((Object[]) names) : new ArrayList();
			for (Object o : named("comp_name")) {
				JetObject crosstab = (JetObject) o;
				List rows = new ArrayList(), columns = new ArrayList(), moved = new ArrayList();
				for (Object h : crosstab.descendantsOfType(jet.report.JetRptCTHdDBField.class)) {
					jet.report.JetRptCTHdDBField header = (jet.report.JetRptCTHdDBField) h;
					if (dims.contains(header.getInstName()) || dims.contains(header.columnName.get()))
						moved.add(header);
					else
						(header.isXheader.get() ? columns : rows).add(header);
				}
				java.util.Comparator byDepth = java.util.Comparator.comparingInt(h -> ((jet.report.JetRptCTHdDBField) h).depth.intValue());
				rows.sort(byDepth);
				columns.sort(byDepth);
				List target = toRow ? rows : columns;
				target.addAll(Math.max(0, Math.min(position, target.size())), moved);
				levels(crosstab, rows, columns);
				actions.add(new ActionResultInfo(crosstab, 3, 31));
			}
			return actions;
		}
		case 22: // rotate the crosstabs "comp_name": row headers become column headers and the other way round
			for (Object o : named("comp_name")) {
				JetObject crosstab = (JetObject) o;
				for (Object h : crosstab.descendantsOfType(jet.report.JetRptCTHdDBField.class)) {
					jet.report.JetRptCTHdDBField header = (jet.report.JetRptCTHdDBField) h;
					header.isXheader.set(!header.isXheader.get());
					header.afterLoad();
				}
				for (Object t : crosstab.descendantsOfType(jet.report.JetRptCTHdTextField.class))
					((jet.report.JetRptCTHdTextField) t).isXheader.set(!((jet.report.JetRptCTHdTextField) t).isXheader.get());
				for (Object a : crosstab.descendantsOfType(jet.report.JetRptCTAggField.class)) {
					jet.report.JetRptCTAggField agg = (jet.report.JetRptCTAggField) a;
					int x = agg.xdepth.get();
					agg.xdepth.set(agg.ydepth.get());
					agg.ydepth.set(x);
				}
				actions.add(new ActionResultInfo(crosstab, 3, 31));
			}
			return actions;
		case 25: // insert crosstab headers of the columns "dimension_names" on the rows ("if_row" true) or columns at "position_index"
		case 62: // remove the crosstab headers "dimension_names" (names or columns) of the crosstab "comp_name"
			for (Object o : named("comp_name")) {
				JetObject crosstab = (JetObject) o;
				boolean toRow = "true".equals(String.valueOf(props.get("if_row"))) || "1".equals(String.valueOf(props.get("if_row")));
				List dims = java.util.Arrays.asList((Object[]) props.get("dimension_names"));
				List rows = new ArrayList(), columns = new ArrayList(), added = new ArrayList();
				for (Object h : crosstab.descendantsOfType(jet.report.JetRptCTHdDBField.class)) {
					jet.report.JetRptCTHdDBField header = (jet.report.JetRptCTHdDBField) h;
					if (type == 62 && (dims.contains(header.getInstName()) || dims.contains(header.columnName.get())))
						ObjectLogicFactory.getBasicComponentLogic().remove(header);
					else
						(header.isXheader.get() ? columns : rows).add(header);
				}
				if (type == 25)
					for (Object column : dims) {
						jet.report.JetRptCTHdDBField header = new jet.report.JetRptCTHdDBField(freshName("CTHd" + column), 0, 0, String.valueOf(column));
						crosstab.add(header);
						added.add(header);
					}
				java.util.Comparator byDepth = java.util.Comparator.comparingInt(h -> ((jet.report.JetRptCTHdDBField) h).depth.intValue());
				rows.sort(byDepth);
				columns.sort(byDepth);
				List target = toRow ? rows : columns;
				int position = props.get("position_index") == null ? target.size() : Integer.parseInt(String.valueOf(props.get("position_index")));
				target.addAll(Math.max(0, Math.min(position, target.size())), added);
				levels(crosstab, rows, columns);
				actions.add(new ActionResultInfo(crosstab, 3, 31));
			}
			return actions;
		case 24: // insert crosstab measures summing the columns "measure_name" at "position_index" among the measures
		case 61: // remove the crosstab measures "measure_name" (names or the columns they sum) of the crosstab "comp_name"
			for (Object o : named("comp_name")) {
				JetObject crosstab = (JetObject) o;
				List names = java.util.Arrays.asList((Object[]) props.get("measure_name"));
				Vector measures = crosstab.descendantsOfType(jet.report.JetRptCTAggField.class);
				if (type == 61) {
					for (Object a : measures)
						if (names.contains(((JetObject) a).getInstName()) || names.contains(((JetObject) a).getPropString("RelativeField")))
							ObjectLogicFactory.getBasicComponentLogic().remove((JetObject) a);
				} else {
					int position = props.get("position_index") == null ? measures.size() : Integer.parseInt(String.valueOf(props.get("position_index")));
					int at = position < measures.size() && position >= 0 ? crosstab.getChildren().indexOf(measures.get(position))
							: measures.isEmpty() ? crosstab.getChildren().size() : crosstab.getChildren().indexOf(measures.lastElement()) + 1;
					for (Object column : names) {
						jet.report.JetRptCTAggField agg = new jet.report.JetRptCTAggField(freshName("CTSum" + column));
						agg.setProperty("ColumnName", String.valueOf(column));
						agg.setProperty("RelativeField", String.valueOf(column));
						crosstab.insert(at++, agg);
					}
				}
				measures = crosstab.descendantsOfType(jet.report.JetRptCTAggField.class);
				for (int i = 0; i < measures.size(); i++) // the measures are numbered in order
					((jet.report.JetRptCTAggField) measures.get(i)).index.set(i);
				actions.add(new ActionResultInfo(crosstab, 3, 31));
			}
			return actions;
		case 97: { // give the chart "comp_name" the definition "chart_infomation" (the props of its chart object)
			Object def = props.get("chart_infomation");
			if (!(def instanceof chart.ChartDefinition))
				throw new ActionException("no chart definition to give");
			JetObject from = ((chart.ChartDefinition) def).getChart();
			for (Object o : named("comp_name")) {
				JetObject object = (JetObject) o;
				object.getProperties().keySet().retainAll(from.getProperties().keySet()); // props the definition dropped
				for (Object e : from.getProperties().entrySet())
					object.setProperty(String.valueOf(((Map.Entry) e).getKey()),
							((jet.controls.JetProperty) ((Map.Entry) e).getValue()).getObject());
				if (object instanceof jet.report.chart.JetRptChartPlatform)
					jet.reportLogic.builder.CreateChartActionBuilder.bindRuntimeColumns((jet.report.chart.JetRptChartPlatform) object, (chart.ChartDefinition) def);
				actions.add(new ActionResultInfo(object, 3, 31));
			}
			return actions;
		}
		case 92: { // insert a new table built from "table_infomation" into the container "parent_container" at "x", "y"
			// (pixels); a table with no data set of its own takes the container's
			JetObject container = view.nameToObject(String.valueOf(props.get("parent_container")));
			Object info = props.get("table_infomation");
			if (container == null || !(info instanceof jet.reportLogic.objectInfo.TableInfo))
				throw new ActionException("no container " + props.get("parent_container") + " or table to insert in report "
						+ rptViewCenter.getRptName());
			JetObject table = newContainer("table_infomation");
			int x = units("x", 0), y = units("y", 0);
			new jet.reportLogic.builder.InsertOtherObjectActionBuilder(report, container, table, -1, x, y).build().doAction();
			actions.add(new ActionResultInfo(table, 1, 31));
			return actions;
		}
		case 104: { // insert the fields "field_ifno" (DisplayFieldInfos) into the container "comp_name": a special field
			// (type 37: a system field of the info's system field type) or a label showing the info's display name
			JetObject container = view.nameToObject(String.valueOf(props.get("comp_name")));
			Object infos = props.get("field_ifno");
			if (container == null || !(infos instanceof jet.reportLogic.objectInfo.DisplayFieldInfo[]))
				throw new ActionException("no container " + props.get("comp_name") + " or field to insert in report "
						+ rptViewCenter.getRptName());
			for (jet.reportLogic.objectInfo.DisplayFieldInfo info : (jet.reportLogic.objectInfo.DisplayFieldInfo[]) infos) {
				jet.report.JetRptObject field;
				if (info.getFieldType() == 37) {
					field = new jet.report.JetRptSystemField(jet.reportLogic.builder.ObjectKit.uniqueName(report, "SystemField"));
					field.setProperty("FieldType", Integer.valueOf(info.getSystemFieldType()));
				} else {
					field = new jet.report.JetRptTextField(jet.reportLogic.builder.ObjectKit.uniqueName(report, "Label"));
					field.setProperty("Text", info.getDisplayName() == null ? "" : info.getDisplayName());
				}
				setAll(field, info.getProperties());
				field.width.setUnit(info.getWidth());
				field.height.setUnit(info.getHeight());
				new jet.reportLogic.builder.InsertOtherObjectActionBuilder(report, container, field, -1, info.getX(), info.getY())
						.build().doAction();
				actions.add(new ActionResultInfo(field, 1, 31));
			}
			return actions;
		}
		case 125: { // the actions of "sub_action_params" (IActionParameters) one after the other
			Object subs = props.get("sub_action_params");
			Hashtable own = props;
			try {
				for (Object o : subs instanceof List ? (List) subs : new ArrayList()) {
					jet.rptservice.api.IActionParameter sub = (jet.rptservice.api.IActionParameter) o;
					props = new Hashtable(own);
					props.putAll(sub.getParams());
					actions.addAll(perform(sub.getOp()));
				}
			} finally {
				props = own;
			}
			return actions;
		}
		case 57: // resize the components "comp_name" to "horizontal_size" x "vertical_size" (units; none keeps that side)
			for (Object o : named("comp_name")) {
				JetObject object = (JetObject) o;
				for (String[] side : new String[][] { { "horizontal_size", "Width" }, { "vertical_size", "Height" } })
					if (props.get(side[0]) != null && String.valueOf(props.get(side[0])).trim().length() > 0)
						object.setProperty(side[1], Integer.valueOf((int) Double.parseDouble(String.valueOf(props.get(side[0])))));
				actions.add(new ActionResultInfo(object, 3, 1));
			}
			return actions;
		case 74: // remove the fields "field_names" (names or the columns they show) of the container "comp_name"
		case 75: // insert the columns "field_ifno" (DisplayFieldInfos) at "column_index" (before it unless "is_before"
			// false) of each row of the table "comp_name": a db field in detail rows, a label with the column elsewhere
		case 76: // remove the column "column_index" (the cell of that index in each row) of the table "comp_name"
			for (Object o : named("comp_name")) {
				JetObject dc = (JetObject) o;
				if (type == 74) {
					List names = java.util.Arrays.asList((Object[]) props.get("field_names"));
					for (Object f : dc.descendantsOfType(jet.report.JetRptDBField.class))
						if (names.contains(((JetObject) f).getInstName()) || names.contains(((JetObject) f).getPropString("ColumnName")))
							ObjectLogicFactory.getBasicComponentLogic().remove((JetObject) f);
				} else
					for (Object r : dc.descendantsOfType(jet.report.table.JetRptTableRowObject.class)) {
						JetObject row = (JetObject) r;
						int at = Integer.parseInt(String.valueOf(props.get("column_index")));
						if (type == 76) {
							if (at < 0 || at >= row.getChildren().size())
								throw new ActionException("no column " + at + " in " + dc.getInstName());
							row.remove((JetObject) row.getChildren().get(at));
							continue;
						}
						at = Math.max(0, Math.min(row.getChildren().size(), at + ("false".equals(String.valueOf(props.get("is_before"))) ? 1 : 0)));
						for (jet.reportLogic.objectInfo.DisplayFieldInfo info : (jet.reportLogic.objectInfo.DisplayFieldInfo[]) props.get("field_ifno")) {
							JetObject field;
							if (row instanceof jet.report.table.JetRptTableDetail) {
								field = new jet.report.JetRptDBField(jet.reportLogic.builder.ObjectKit.uniqueName(report, "DBField"));
								field.setProperty("ColumnName", info.getBLName());
								field.afterLoad();
							} else {
								field = new jet.report.JetRptTextField(jet.reportLogic.builder.ObjectKit.uniqueName(report, "Label"));
								field.setProperty("Text", info.getBLName());
							}
							setAll(field, info.getProperties());
							row.insert(at++, field);
						}
					}
				actions.add(new ActionResultInfo(dc, 3, 31));
			}
			return actions;
		case 26: // group the rows of the table "comp_name" by the column "group_name": a new innermost group
		case 112: // the column "column_index" of the detail rows of the table "comp_name" becomes a new innermost group
			for (Object o : named("comp_name")) {
				JetObject table = (JetObject) o, holder = table;
				for (Vector inner; !(inner = holder.childrenOfType(jet.report.table.JetRptTableGroup.class)).isEmpty(); )
					holder = (JetObject) inner.get(0);
				List details = new ArrayList(holder.childrenOfType(jet.report.table.JetRptTableDetail.class));
				String column = (String) props.get("group_name");
				JetObject moved = null;
				if (type == 112) {
					int at = Integer.parseInt(String.valueOf(props.get("column_index")));
					Vector cells = details.isEmpty() ? new Vector() : ((JetObject) details.get(0)).getChildren();
					if (at < 0 || at >= cells.size() || !(cells.get(at) instanceof jet.report.JetRptDBField))
						throw new ActionException("no db field at column " + at + " of " + table.getInstName());
					moved = (JetObject) cells.get(at);
					column = moved.getPropString("ColumnName");
					((JetObject) details.get(0)).remove(moved);
				}
				if (column == null)
					throw new ActionException("no column to group " + table.getInstName() + " by");
				jet.report.table.JetRptTableGroup group = new jet.report.table.JetRptTableGroup(jet.reportLogic.builder.ObjectKit.uniqueName(report, "TableGroup"));
				group.groupBy.set(column);
				group.sNGroupBy = column;
				JetObject header = new jet.report.table.JetRptTableGroupHeader(jet.reportLogic.builder.ObjectKit.uniqueName(report, "TableGroupHeader"));
				if (moved == null) {
					moved = new jet.report.JetRptDBField(jet.reportLogic.builder.ObjectKit.uniqueName(report, "DBField"));
					moved.setProperty("ColumnName", column);
					moved.afterLoad();
				}
				header.add(moved);
				group.add(header);
				int at = details.isEmpty() ? holder.getChildren().size() : holder.getChildren().indexOf(details.get(0));
				for (Object d : details) {
					holder.remove((JetObject) d);
					group.add((JetObject) d);
				}
				holder.insert(at, group);
				actions.add(new ActionResultInfo(table, 3, 31));
			}
			return actions;
		case 63: // remove the table groups "dimension_names" (names or the columns they group by) of the table "comp_name"
		case 113: // the group at "column_index" (outer first) of the table "comp_name" goes: its column back to the details
			for (Object o : named("comp_name")) {
				JetObject table = (JetObject) o;
				Vector groups = table.descendantsOfType(jet.report.table.JetRptTableGroup.class);
				List names = type == 63 ? java.util.Arrays.asList((Object[]) props.get("dimension_names")) : new ArrayList();
				for (int i = 0; i < groups.size(); i++) {
					jet.report.table.JetRptTableGroup group = (jet.report.table.JetRptTableGroup) groups.get(i);
					if (type == 63 ? !names.contains(group.getInstName()) && !names.contains(group.groupBy.get())
							: i != Integer.parseInt(String.valueOf(props.get("column_index"))))
						continue;
					JetObject holder = group.getParent();
					int at = holder.getChildren().indexOf(group);
					List back = new ArrayList();
					for (Object c : new ArrayList(group.getChildren())) {
						group.remove((JetObject) c);
						if (!(c instanceof jet.report.table.JetRptTableGroupHeader || c instanceof jet.report.table.JetRptTableGroupFooter))
							holder.insert(at++, (JetObject) c);
						else if (type == 113)
							back.addAll(((JetObject) c).descendantsOfType(jet.report.JetRptDBField.class));
					}
					holder.remove(group);
					Vector details = table.descendantsOfType(jet.report.table.JetRptTableDetail.class);
					for (Object f : back)
						if (!details.isEmpty()) {
							((JetObject) f).getParent().remove((JetObject) f);
							((JetObject) details.get(0)).insert(0, (JetObject) f);
						}
				}
				actions.add(new ActionResultInfo(table, 3, 31));
			}
			return actions;
		case 53: // merge the cells "cell_ids" (names) of the tabular "comp_name": the first (top left) spans them all
			// and takes the others' objects
		case 54: // split the cell "cell_id" of the tabular "comp_name" into cells of the parts "x_percentage" (of its
			// width) and "y_percentage" (of its height); the first keeps its objects
			for (Object o : named("comp_name")) {
				JetObject tabular = (JetObject) o;
				List cells = new ArrayList();
				Object ids = props.get(type == 53 ? "cell_ids" : "cell_id");
				for (Object id : ids instanceof Object[] ? (Object[]) ids : new Object[] { ids }) {
					JetObject cell = view.nameToObject(String.valueOf(id));
					if (!(cell instanceof jet.report.tabular.JetRptTabularCell) || cell.getParent() != tabular)
						throw new ActionException("no cell " + id + " in " + tabular.getInstName());
					cells.add(cell);
				}
				cells.sort(java.util.Comparator.comparingInt((Object c) -> ((jet.report.tabular.JetRptTabularCell) c).startY.get())
						.thenComparingInt(c -> ((jet.report.tabular.JetRptTabularCell) c).startX.get()));
				jet.report.tabular.JetRptTabularCell first = (jet.report.tabular.JetRptTabularCell) cells.get(0);
				if (type == 53) {
					int right = 0, bottom = 0;
					for (Object c : cells) {
						jet.report.tabular.JetRptTabularCell cell = (jet.report.tabular.JetRptTabularCell) c;
						right = Math.max(right, cell.startX.get() + cell.colSpan.get());
						bottom = Math.max(bottom, cell.startY.get() + cell.rowSpan.get());
						if (cell != first) {
							for (Object child : new ArrayList(cell.getChildren())) {
								cell.remove((JetObject) child);
								first.add((JetObject) child);
							}
							tabular.remove(cell);
						}
					}
					first.colSpan.set(right - first.startX.get());
					first.rowSpan.set(bottom - first.startY.get());
				} else {
					double[] xs = props.get("x_percentage") instanceof double[] ? (double[]) props.get("x_percentage") : new double[] { 1 };
					double[] ys = props.get("y_percentage") instanceof double[] ? (double[]) props.get("y_percentage") : new double[] { 1 };
					int w = first.width.getUnit(), h = first.height.getUnit(), at = tabular.getChildren().indexOf(first);
					for (int y = 0; y < ys.length; y++)
						for (int x = 0; x < xs.length; x++) {
							jet.report.tabular.JetRptTabularCell cell = x == 0 && y == 0 ? first
									: new jet.report.tabular.JetRptTabularCell(jet.reportLogic.builder.ObjectKit.uniqueName(report, "TabularCell"));
							cell.startX.set(first.startX.get() + x);
							cell.startY.set(first.startY.get() + y);
							cell.colSpan.set(1);
							cell.rowSpan.set(1);
							cell.width.setUnit((int) (w * xs[x]));
							cell.height.setUnit((int) (h * ys[y]));
							if (cell != first)
								tabular.insert(++at, cell);
						}
				}
				actions.add(new ActionResultInfo(tabular, 3, 31));
			}
			return actions;
		case 132: { // go back ("navigate_type" 1) or forward (2) in the view's history of filter control selections of
			// the report's controls ("filter_control_type" 1) or the built-in ones (2): the control gets its values then
			jet.reportLogic.objectInfo.NavigatorInfo nav = ((jet.rptservice.structurengine.engine.infocenter.SReportViewCenter) rptViewCenter)
					.createNavigatorInfo("2".equals(String.valueOf(props.get("filter_control_type"))) ? 1 : 0);
			Object[] step = nav.navigate("1".equals(String.valueOf(props.get("navigate_type"))));
			if (step == null)
				throw new ActionException("no filter selection to go " + ("1".equals(String.valueOf(props.get("navigate_type"))) ? "back" : "forward") + " to");
			JetRptFilterControl fc = (JetRptFilterControl) step[0];
			fc.currentSelects.set(step[1] == null ? null : new Vector((List) step[1]));
			actions.add(new ActionResultInfo(fc, 3, 1));
			for (Object dc : ObjectLogicFactory.getControlObjectLogic().getOnScreenFilterAppliedTo(fc, report, false))
				actions.add(new ActionResultInfo((JetObject) dc, 4, 31));
			return actions;
		}
		case 133: // the filter controls "comp_name" select the values "value" (a List; none: no value selected)
		case 134: // clear the filter controls "comp_name": no value selected; the containers they filter are rebuilt
			for (Object o : named("comp_name")) {
				if (!(o instanceof JetRptFilterControl))
					throw new ActionException(((JetObject) o).getInstName() + " is not a filter control");
				String[] before = ((JetRptFilterControl) o).getCurrentSelects(); // a step of the view's navigation history
				((JetRptFilterControl) o).currentSelects.set(type == 133 && props.get("value") != null ? new Vector((List) props.get("value")) : (Vector) null);
				((jet.rptservice.structurengine.engine.infocenter.SReportViewCenter) rptViewCenter).createNavigatorInfo(((JetRptFilterControl) o).isBuildInFilterCtrl() ? 1 : 0)
						.record((JetRptFilterControl) o, before == null ? null : java.util.Arrays.asList(before), type == 133 ? (List) props.get("value") : null);
				actions.add(new ActionResultInfo((JetObject) o, 3, 1));
				for (Object dc : ObjectLogicFactory.getControlObjectLogic().getOnScreenFilterAppliedTo((JetRptFilterControl) o, report, false))
					actions.add(new ActionResultInfo((JetObject) dc, 4, 31));
			}
			return actions;
		case 94: // insert a new crosstab built from "crosstab_infomation" into the container "parent_container" at "x", "y"
		case 95: // insert a new chart built from "chart_infomation" (categories "chart_category_group_info", series
			// "chart_series_group_info") of "width" x "height" pixels into "parent_container" at "x", "y" (pixels)
		{
			JetObject container = view.nameToObject(String.valueOf(props.get("parent_container")));
			Object info = props.get(type == 94 ? "crosstab_infomation" : "chart_infomation");
			if (container == null || info == null)
				throw new ActionException("no container " + props.get("parent_container") + " or " + (type == 94 ? "crosstab" : "chart")
						+ " to insert in report " + rptViewCenter.getRptName());
			JetObject object = newContainer(type == 94 ? "crosstab_infomation" : "chart_infomation");
			for (String[] side : new String[][] { { "width", "Width" }, { "height", "Height" } })
				if (props.get(side[0]) != null)
					object.setProperty(side[1], Integer.valueOf(units(side[0], 0)));
			int x = units("x", 0), y = units("y", 0);
			new jet.reportLogic.builder.InsertOtherObjectActionBuilder(report, container, object, -1, x, y).build().doAction();
			actions.add(new ActionResultInfo(object, 1, 31));
			return actions;
		}
		case 73: // insert db fields of the columns "field_names" (and a label of "comp_title") into "comp_name"
		case 105: // insert a picture of the image "picture_name", "width" x "height" (units), into "comp_name"
		case 122: // insert a multimedia (OLE) object of "file_name" ("plug_in_page"), "width" x "height" (units), into "comp_name"
		case 128: // insert a parameter form of "object_info" (ParamFormInfo): a label and a parameter field a parameter
		case 129: // insert parameter controls of "field_ifno" (DisplayFieldInfos: the parameter, a title) into "comp_name"
		case 130: // insert a filter control of "object_info" (FilterControlInfo) into "parent_container"
		case 131: // insert a navigation bar, buttons of the types "navigation_button_order", into "parent_container"
		case 142: { // insert a map of "object_info" (GMapInfo) into "parent_container"; all at "x", "y" (pixels) or
			// "position_x", "position_y" (units); "properties" are the new object's
			String in = String.valueOf(props.get(props.containsKey("parent_container") ? "parent_container" : "comp_name"));
			JetObject container = view.nameToObject(in), object = null;
			if (container == null)
				throw new ActionException("no container " + in + " to insert into in report " + rptViewCenter.getRptName());
			Object info = props.get("object_info");
			List objects = new ArrayList();
			if (type == 73) {
				if (props.get("comp_title") != null) {
					objects.add(object = new jet.report.JetRptTextField("Label1"));
					object.setProperty("Text", props.get("comp_title"));
				}
				for (Object column : (Object[]) props.get("field_names")) {
					objects.add(object = new jet.report.JetRptDBField("DBField1"));
					object.setProperty("ColumnName", column);
					object.afterLoad();
				}
			} else if (type == 105 || type == 122) {
				objects.add(object = type == 105 ? new jet.report.JetRptPicture("Picture1")
						: new jet.report.ole.JetRptOLEObject("MultiMedia1"));
				object.setProperty(type == 105 ? "PictureName" : "FileName", props.get(type == 105 ? "picture_name" : "file_name"));
				if (props.get("plug_in_page") != null)
					object.setProperty("PluginPage", props.get("plug_in_page"));
				for (String[] side : new String[][] { { "width", "Width" }, { "height", "Height" } })
					if (props.get(side[0]) != null)
						object.setProperty(side[1], Integer.valueOf(String.valueOf(props.get(side[0]))));
			} else if (type == 128) {
				jet.reportLogic.objectInfo.ParamFormInfo form = (jet.reportLogic.objectInfo.ParamFormInfo) info;
				objects.add(object = new jet.report.JetRptParamForm("ParamForm1"));
				object.setProperty("TargetOthers", Boolean.valueOf(form.isForOtherReports()));
				object.setProperty("TargetReports", new Vector(form.getOtherReports()));
				object.setProperty("SubmitButton", Boolean.valueOf(form.getSubmitButton() != null));
				setAll(object, form.getProperties());
				for (Object name : form.getParamNames()) {
					JetObject label = new jet.report.JetRptTextField("Label" + name);
					label.setProperty("Text", form.getLabel((String) name));
					JetObject field = new jet.report.JetRptParameterField("Param" + name);
					field.setProperty("Param", name);
					field.afterLoad();
					object.add(label);
					object.add(field);
				}
			} else if (type == 129) {
				for (jet.reportLogic.objectInfo.DisplayFieldInfo field : (jet.reportLogic.objectInfo.DisplayFieldInfo[]) props.get("field_ifno"))
					for (jet.reportLogic.objectInfo.DisplayFieldInfo f : new jet.reportLogic.objectInfo.DisplayFieldInfo[] { field.getTitle(), field }) {
						if (f == null)
							continue;
						jet.report.JetRptObject made = f == field ? new jet.report.JetRptParameterField("ParamControl1")
								: new jet.report.JetRptTextField("Label1");
						made.setProperty(f == field ? "Param" : "Text", f == field ? f.getColumnName() : f.getDisplayName());
						setAll(made, f.getProperties());
						made.width.setUnit(f.getWidth());
						made.height.setUnit(f.getHeight());
						made.afterLoad();
						objects.add(made);
					}
			} else if (type == 131) {
				objects.add(object = new jet.report.navigation.JetRptNavigation("Navigation1"));
				for (int button : (int[]) props.get("navigation_button_order")) {
					JetObject item = new jet.report.navigation.JetRptNavigationItem("NavigationItem" + button);
					item.setProperty("NavigationType", Integer.valueOf(button));
					object.add(item);
				}
			} else if (info == null)
				throw new ActionException("no " + (type == 130 ? "filter control" : "map") + " to insert into " + in);
			else
				objects.add(type == 130 ? new jet.reportLogic.builder.CreateFilterControlActionBuilder((jet.reportLogic.objectInfo.FilterControlInfo) info).build().doAction().get(0)
						: ObjectLogicFactory.getGMapLogic().createGMap((jet.reportLogic.objectInfo.GMapInfo) info));
			if (props.get("properties") instanceof Map)
				for (Object o : objects)
					setAll((JetObject) o, (Map) props.get("properties"));
			int x = props.get("x") != null ? units("x", 0) : Integer.parseInt(String.valueOf(props.getOrDefault("position_x", "0")));
			int y = props.get("y") != null ? units("y", 0) : Integer.parseInt(String.valueOf(props.getOrDefault("position_y", "0")));
			for (Object o : objects) {
				new jet.reportLogic.builder.InsertOtherObjectActionBuilder(report, container, (JetObject) o, -1, x, y).build().doAction();
				actions.add(new ActionResultInfo((JetObject) o, 1, 31));
			}
			return actions;
		}
		case 138: { // the filter control "comp_name" filters on the entries of "object_info" (FilterControlInfo) and gets
			// its properties; with other columns than before it has no value selected
			JetObject fc = view.nameToObject(String.valueOf(props.get("comp_name")));
			if (!(fc instanceof JetRptFilterControl) || !(props.get("object_info") instanceof jet.reportLogic.objectInfo.FilterControlInfo))
				throw new ActionException("no filter control " + props.get("comp_name") + " or columns to give it");
			jet.reportLogic.objectInfo.FilterControlInfo info = (jet.reportLogic.objectInfo.FilterControlInfo) props.get("object_info");
			JetObject built = (JetObject) new jet.reportLogic.builder.CreateFilterControlActionBuilder(info).build().doAction().get(0);
			List before = new ArrayList(), after = new ArrayList();
			for (Object e : ((JetRptFilterControl) fc).getFilterEntries()) {
				before.add(((JetObject) e).getPropString("ColumnName"));
				fc.remove((JetObject) e);
			}
			for (Object e : ((JetRptFilterControl) built).getFilterEntries()) {
				after.add(((JetObject) e).getPropString("ColumnName"));
				built.remove((JetObject) e);
				fc.add((JetObject) e);
			}
			for (Object e : info.getProperties().entrySet())
				jet.reportLogic.builder.ObjectKit.setProperty(fc, String.valueOf(((Map.Entry) e).getKey()), ((Map.Entry) e).getValue());
			if (!before.equals(after))
				((JetRptFilterControl) fc).currentSelects.set((Vector) null);
			actions.add(new ActionResultInfo(fc, 3, 1));
			for (Object dc : ObjectLogicFactory.getControlObjectLogic().getOnScreenFilterAppliedTo((JetRptFilterControl) fc, report, false))
				actions.add(new ActionResultInfo((JetObject) dc, 4, 31));
			return actions;
		}
		case 127: // remove the drill (go-to) condition of a container
			for (Object o : named("comp_name")) {
				if (((JetObject) o).getProperties().remove("DrillExpression") != null)
					actions.add(new ActionResultInfo((JetObject) o, 4, 31));
			}
			return actions;
		case 135: // link the objects "comp_name" to the report "to_report_set" sheet "to_report": its component
			// "target_component" opens, filtered by "sub_link_container" and given "parameter_link" (both replace the old ones)
			for (Object o : named("comp_name")) {
				JetObject object = (JetObject) o;
				jet.report.JetLink link = new jet.report.JetLink();
				link.setLinkType(0);
				link.setReportName(props.get("to_report_set") + (props.get("to_report") == null ? "" : "#" + props.get("to_report")));
				object.setProperty("Link", link.toString());
				object.setProperty("DefaultTargetCompInst", props.get("target_component"));
				object.setProperty("LinkURLTargetFrame", Integer.valueOf(String.valueOf(props.get("link_target_frame"))));
				if (props.get("customized_target_frame") != null)
					object.setProperty("CusTargetFrame", props.get("customized_target_frame"));
				for (Object c : new ArrayList(object.getChildren()))
					if (c instanceof jet.report.JetRptSubLinkContainer || c instanceof jet.report.JetRptParamLink)
						object.remove((JetObject) c);
				for (String key : new String[] { "sub_link_container", "parameter_link" })
					for (Object c : (List) props.get(key)) {
						((JetObject) c).setInstName(jet.reportLogic.builder.ObjectKit.uniqueName(report, key.startsWith("sub") ? "SubLinkContainer" : "ParamLink"));
						object.add((JetObject) c);
					}
				actions.add(new ActionResultInfo(object, 3, 1));
			}
			return actions;
		case 90: // the crosstab "comp_name" becomes a chart built from "chart_infomation" (categories
			// "chart_category_group_info", series "chart_series_group_info") of the "properties" (Width, Height), in its place
		case 91: // the chart "comp_name" becomes a crosstab built from "crosstab_infomation", in its place
		case 119: // the table "comp_name" is built anew from "table_infomation" (a TableInfo), keeping its name and place
			for (Object o : named("comp_name")) {
				JetObject from = (JetObject) o, parent = from.getParent();
				if (!(type == 90 ? from instanceof jet.report.JetRptCTCrossTab : type == 91 ? from instanceof jet.report.chart.JetRptChartPlatform
						: from instanceof jet.report.table.JetRptNewTable))
					throw new ActionException(from.getInstName() + " is not a " + (type == 90 ? "crosstab" : type == 91 ? "chart" : "table"));
				JetObject object = newContainer(type == 119 ? "table_infomation" : type == 91 ? "crosstab_infomation" : "chart_infomation");
				if (props.get("properties") instanceof Map)
					for (Object e : ((Map) props.get("properties")).entrySet())
						object.setProperty(String.valueOf(((Map.Entry) e).getKey()), Integer.valueOf(String.valueOf(((Map.Entry) e).getValue())));
				if (((JetRptDataContainer) from).dataSetName.get() != null) // it keeps the data set of the one it replaces
					((JetRptDataContainer) object).setDataSetName(((JetRptDataContainer) from).dataSetName.get());
				if (type == 119) { // the table keeps itself and takes the new rows
					for (Object c : new ArrayList(from.getChildren()))
						from.remove((JetObject) c);
					for (Object c : new ArrayList(object.getChildren()))
						from.add((JetObject) c);
					actions.add(new ActionResultInfo(from, 3, 31));
					continue;
				}
				int at = parent.getChildren().indexOf(from);
				actions.add(new ActionResultInfo(from, 2, 31));
				parent.remove(from);
				new jet.reportLogic.builder.InsertOtherObjectActionBuilder(report, parent, object, at, from.getPropInt("X", 0), from.getPropInt("Y", 0)).build().doAction();
				actions.add(new ActionResultInfo(object, 1, 31));
			}
			return actions;
		case 141:
			for (Object o : named("comp_name"))
				actions.add(new ActionResultInfo((JetObject) o, 4, 31));
			return actions;
		default:
			Object properties = props.get("properties");
			if (props.get("comp_name") != null && properties instanceof Map) {
				for (Object o : named("comp_name")) {
					JetObject object = (JetObject) o;
					setAll(object, (Map) properties);
					actions.add(new ActionResultInfo(object, 3, 1));
				}
				return actions;
			}
			throw new ActionException("structure action " + type + " is not done by the engine stand-in");
		}
	}
}
