// Stand-in for the report engine's report tools: loading/saving report sets and catalogs, and looking things up
// in a report tree (a container's data set and logic) and in its catalog (columns' SQL types, formulas, scopes).
package jet.rptservice.util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.regex.Pattern;

import jet.connect.DbColDesc;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.connect.DbValue;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.Comparison;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.expression.tuple.LogicExpression;
import jet.dataengine.api.expression.variable.IConstant;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;
import jet.jetc.WriteFailureException;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.JetRptSectionObject;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.onTheFlyFormula.Scope;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectInfo.FlyFormulaInfo;
import jet.reportLogic.objectInfo.FlyMeasureInfo;
import jet.reportLogic.objectLogic.DataContainerLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.SectionObjectLogic;
import jet.reportLogic.objectLogic.TableLogic;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.DrillFilterInfo;
import jet.rptservice.api.FlyResourceScope;
import jet.rptservice.api.IDrillFilter;
import jet.rptservice.api.exception.JRScheduleException;
import jet.universe.JetUFormula;
import jet.universe.JetUFormulaInterface;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.exception.UniverseFileException;
import jet.util.HashVector;

public class ReportTools {

	/** Joins a column name and the key (group, container) of its runtime copy: "COL@@key". */
	public static final String RuntimeColName_DELIMITER = "@@";

	/** Data container logic kinds of {@link #getDataContainerLogic(int)}. */
	public static final int LOGIC_SECTION = 1, LOGIC_TABLE = 3;

	/** Kinds of catalog formula of {@link #getFormulaType}: computed per record, or a summary (an aggregate). */
	public static final int FORMULA_RECORD = 101, FORMULA_SUMMARY = 103;

	private static final Pattern TOTAL_RECORDS = Pattern.compile("(?i)\\bTotalRecords?\\b");

	private static final Pattern AGGREGATE_CALL = Pattern.compile("(?i)\\b(SUM|COUNT|AVG|MIN|MAX)\\s*\\(");

	// ---- files

	/** Reads a catalog file (.cat, JSON) through {@link JetUUniverse#LoadUniverse(String)}. */
	public static JetUUniverse loadUniverse(String path) throws ReadFailureException, UniverseFileException {
		return JetUUniverse.LoadUniverse(path);
	}

	/**
	 * Reads a report set file (.cls, the report loader's JSON).
	 *
	 * @param loadOptions not used by the stand-in (callers pass null)
	 * @param noCache    not used: the file is read each time
	 * @param universe   the catalog the report set runs on, or null
	 */
	public static JetRptReportSet loadReportSet(String path, Object loadOptions, boolean noCache, JetUUniverse universe)
			throws ReadFailureException {
		JetObject root = ReportLoader.read(path);
		if (!(root instanceof JetRptReportSet))
			throw new ReadFailureException(path + " holds a " + root.getClass().getName() + ", not a report set");
		JetRptReportSet set = (JetRptReportSet) root;
		set.setFullFileName(path);
		if (universe != null)
			set.setUniverse(universe);
		return set;
	}

	/**
	 * @return one report set (named as the first) on the catalog, holding copies of the given report sets'
	 *         reports and data sets; a data set whose name an earlier report set has already given is taken once.
	 */
	public static JetRptReportSet createReportsetWithSubs(JetUUniverse universe, List reportSets) {
		String name = reportSets.isEmpty() ? null : ((JetRptReportSet) reportSets.get(0)).getInstName();
		JetRptReportSet result = new JetRptReportSet(name);
		for (Object o : reportSets) {
			JetRptReportSet set = (JetRptReportSet) o;
			for (Object ds : set.getDataSets())
				if (result.getDataSet(((JetObject) ds).getInstName()) == null)
					result.add(((JetObject) ds).deepDupWithName());
			for (Object report : set.getReports())
				result.add(((JetObject) report).deepDupWithName());
		}
		JetObject.afterNewTree(result);
		result.setUniverse(universe);
		return result;
	}

	/** Writes a report set to its file (the report loader's JSON). */
	public static void saveToXml(JetRptReportSet reportSet, String path) throws WriteFailureException {
		ReportLoader.save(reportSet, path);
	}

	// ---- report tree

	/** @return the data set a data container (or crosstab, chart ...) uses: its own or its nearest container's "DataSetName". */
	public static DataSet getDataSet(JetObject container) {
		String name = null;
		for (JetObject o = container; o != null && name == null; o = o.getParent()) {
			String n = o.getPropString("DataSetName");
			if (n != null && n.length() > 0)
				name = n;
		}
		if (name == null)
			return null;
		JetObject root = container;
		while (root.getParent() != null)
			root = root.getParent();
		if (root instanceof JetRptReportSet) {
			DataSet ds = ((JetRptReportSet) root).getDataSet(name);
			if (ds != null)
				return ds;
		}
		Vector sets = root.descendantsOfType(DataSet.class);
		for (int i = 0; i < sets.size(); i++) {
			DataSet ds = (DataSet) sets.elementAt(i);
			if (name.equals(ds.getName()))
				return ds;
		}
		return null;
	}

	/** @return the data container holding the object (the object itself too when includeSelf), or null. */
	public static JetRptDataContainer getDataContainer(JetRptObject object, boolean includeSelf) {
		JetObject start = includeSelf ? object : object.getParent();
		return start == null ? null : (JetRptDataContainer) start.ancestorOfType(JetRptDataContainer.class);
	}

	/** @return the logic of a kind of data container: 1 a banded object, 3 a table, else the general one. */
	public static DataContainerLogic getDataContainerLogic(int kind) {
		switch (kind) {
		case LOGIC_SECTION:
			return new SectionObjectLogic();
		case LOGIC_TABLE:
			return new TableLogic();
		default:
			return ObjectLogicFactory.getDataContainerLogic();
		}
	}

	/** @return the logic of this data container's kind. */
	public static DataContainerLogic getDataContainerLogic(JetObject container) {
		if (container instanceof JetRptSectionObject)
			return getDataContainerLogic(LOGIC_SECTION);
		if (container instanceof JetRptNewTable)
			return getDataContainerLogic(LOGIC_TABLE);
		return getDataContainerLogic(0);
	}

	/** @return whether the object is a data container, whose records can be browsed (sorted, filtered). */
	public static boolean supportBrowseAction(JetObject object) {
		return object instanceof JetRptDataContainer;
	}

	/** @return the object's property of this name (e.g. "GroupBy": the column or business element it is bound to), or null. */
	public static JetProperty getBLPropertyUseColumnName(JetObject object, String propName) {
		return object == null ? null : object.nameToProperty(propName);
	}

	/** @return whether the property holds a value (a non-empty one). */
	public static boolean useProperty(JetProperty property) {
		if (property == null || property.getObject() == null)
			return false;
		return property.getObject().toString().trim().length() > 0;
	}

	/** Adds the mapping name (a column name) to the list unless the list has it already (any case). */
	public static void addMappingNames(Vector names, String mappingName) {
		if (names == null || mappingName == null)
			return;
		for (int i = 0; i < names.size(); i++)
			if (mappingName.equalsIgnoreCase(String.valueOf(names.elementAt(i))))
				return;
		names.addElement(mappingName);
	}

	/** @return "a and b"; either alone when the other is null; null when both are. */
	public static IBooleanExpression getAndExpression(IBooleanExpression a, IBooleanExpression b) throws ConditionException {
		if (a == null)
			return b;
		if (b == null)
			return a;
		return (IBooleanExpression) ExpressionToolKit.buildAndExpression((IExpression) a, (IExpression) b);
	}

	/**
	 * @return the drill filters on a data container of a report: the "column = value" conditions of the drill
	 *         condition the container keeps (alone or and-ed together); an empty info when it has none.
	 * @throws ConditionException no such report or data container, or a condition cannot be read
	 */
	public static DrillFilterInfo getDrillFilterInfo(JetUUniverse universe, JetRptReportSet reportSet,
			String reportName, String componentName) throws ConditionException {
		JetRptReport report = reportSet.getReport(reportName);
		if (report == null)
			throw new ConditionException("No report " + reportName);
		JetObject object = report.nameToObject(componentName);
		if (!(object instanceof JetRptDataContainer))
			throw new ConditionException("No data container " + componentName + " in report " + reportName);
		JetRptDataContainer dc = (JetRptDataContainer) object;
		List filters = new ArrayList();
		collectDrillFilters(getDataContainerLogic(dc).getDrillIExpression(dc), filters);
		return new DrillFilterInfo((IDrillFilter[]) filters.toArray(new IDrillFilter[filters.size()]));
	}

	private static void collectDrillFilters(IExpression condition, List filters) throws ConditionException {
		if (condition instanceof LogicExpression && LogicExpression.AND.equals(((LogicExpression) condition).getLogic())) {
			for (IExpression child : condition.getChildExpressions())
				collectDrillFilters(child, filters);
		} else if (condition instanceof Comparison) {
			Comparison c = (Comparison) condition;
			if (c.getColumn() != null && "=".equals(c.getOperatorValue()) && c.getOperands().length == 1)
				filters.add(new DrillFilter(c.getColumn().getName(), text(c.getOperands()[0])));
		}
	}

	private static String text(Object operand) throws ConditionException {
		if (operand instanceof IConstant)
			return ((IConstant) operand).getValue();
		if (operand instanceof DbValue && ((DbValue) operand).isNull())
			return null;
		return operand == null ? null : operand.toString();
	}

	/** A drill condition "column = value". */
	private static class DrillFilter implements IDrillFilter {
		private final String resourceName, value;

		DrillFilter(String resourceName, String value) {
			this.resourceName = resourceName;
			this.value = value;
		}

		public String getResourceName() {
			return resourceName;
		}

		public String getValue() {
			return value;
		}
	}

	// ---- formulas

	/**
	 * @return the kind of a catalog formula: {@link #FORMULA_SUMMARY} when its expression aggregates (calls SUM,
	 *         COUNT, AVG, MIN or MAX), else {@link #FORMULA_RECORD}.
	 */
	public static int getFormulaType(JetUUniverse universe, String dataSourceName, JetUFormula formula) {
		String expression = formula == null ? null : formula.getExpression();
		return expression != null && AGGREGATE_CALL.matcher(expression).find() ? FORMULA_SUMMARY : FORMULA_RECORD;
	}

	/** @return whether a formula of the table refers to the total record count ("TotalRecords"). */
	public static boolean hasTotalRecordInFormulas(HashVector formulas) {
		if (formulas == null)
			return false;
		for (Enumeration e = formulas.elements(); e.hasMoreElements();) {
			Object f = e.nextElement();
			String expression = f instanceof JetRptFormula ? ((JetRptFormula) f).getExpression() : String.valueOf(f);
			if (expression != null && TOTAL_RECORDS.matcher(expression).find())
				return true;
		}
		return false;
	}

	/** @return the names of the formulas the queue computes for each record at this group level. */
	public static Vector getGroupLevelValue(FormulaQueue queue, int level) {
		Vector names = new Vector();
		Vector formulas = queue == null ? null : queue.getByRecordQueue(level);
		for (int i = 0; formulas != null && i < formulas.size(); i++)
			names.addElement(((JetRptFormula) formulas.elementAt(i)).getName());
		return names;
	}

	/** @return the catalog's formulas of the data source as a JavaFormula. */
	public static Object loadJavaFormula(String dataSourceName, JetUUniverse universe) throws JRScheduleException {
		try {
			return universe.loadJavaFormula(dataSourceName);
		} catch (Exception e) {
			throw new JRScheduleException(e);
		}
	}

	/** @return the class computing a report's formulas (the stand-in's formulas stay expressions: JavaFormula). */
	public static Class loadRptFormulaClass(String dataSourceName, JetRptReport report) throws JRScheduleException {
		return JavaFormula.class;
	}

	/** @return the class computing the on-the-fly formulas of a scope (expressions too: JavaFormula). */
	public static Class loadOnTheFlyJavaFormulaClass(Scope scope) throws JRScheduleException {
		return JavaFormula.class;
	}

	/** @return whether the formula sums per group at run time (its "UseDynamicSummary" property). */
	public static boolean isUseDynamicSummary(JetUFormulaInterface formula) {
		return formula instanceof JetObject && ((JetObject) formula).getPropBoolean("UseDynamicSummary");
	}

	/** @return the name of a column's runtime copy for a key: "COL@@key". */
	public static String getRuntimeColumnName(String columnName, JetUFormulaInterface formula, String keyName) {
		return keyName == null ? columnName : columnName + RuntimeColName_DELIMITER + keyName;
	}

	// ---- catalog

	private static String baseColumn(String name) {
		int i = name == null ? -1 : name.indexOf(RuntimeColName_DELIMITER);
		return i < 0 ? name : name.substring(0, i);
	}

	/**
	 * @return the description of a column of the data set's query: a query column or a catalog formula (a
	 *         runtime name "COL@@key" is that of COL), named as asked; null if the query has no such column.
	 */
	public static DbColDesc getSQLType(JetUUniverse universe, String dataSourceName, String queryName, String blName,
			int scopeType, JetRptReport report, String columnName, boolean useRuntimeValue, Hashtable cache) {
		if (cache != null && columnName != null && cache.get(columnName) instanceof DbColDesc)
			return (DbColDesc) cache.get(columnName);
		DbColDesc desc = universe.getSQLType(dataSourceName, queryName, baseColumn(columnName));
		if (desc != null) {
			desc.colName = columnName;
			if (cache != null)
				cache.put(columnName, desc);
		}
		return desc;
	}

	/** @return the description of a measure's column (as {@link #getSQLType}). */
	public static DbColDesc getMeasureSQLType(JetRptReport report, JetUUniverse universe, String dataSourceName,
			String queryName, String blName, int scopeType, String columnName) {
		return getSQLType(universe, dataSourceName, queryName, blName, scopeType, report, columnName, false, null);
	}

	/**
	 * @return the catalog resource of this name in the data source: a formula (of that data source or global),
	 *         else a parameter; null for a plain query column or an unknown name.
	 */
	public static Object getResourceEntity(JetUUniverse universe, String dataSourceName, String queryName,
			String name, String blName, boolean upperCase) {
		if (universe == null || name == null)
			return null;
		String n = baseColumn(name);
		Vector formulas = universe.getFormulasInDatabase(dataSourceName);
		for (int i = 0; formulas != null && i < formulas.size(); i++) {
			JetUFormula f = (JetUFormula) formulas.elementAt(i);
			if (n.equalsIgnoreCase(f.getResourceName()))
				return f;
		}
		return universe.getParameter(n);
	}

	/** As {@link #getResourceEntity(JetUUniverse, String, String, String, String, boolean)}, caching by name. */
	public static Object getResourceEntity(JetUUniverse universe, String dataSourceName, String queryName,
			String blName, int scopeType, String name, boolean upperCase, JetRptReport report, Hashtable cache) {
		if (cache != null && name != null && cache.containsKey(name))
			return cache.get(name);
		Object o = getResourceEntity(universe, dataSourceName, queryName, name, blName, upperCase);
		if (cache != null && name != null && o != null)
			cache.put(name, o);
		return o;
	}

	/** @return the business view node of this qualified name, or null when the data set is on a plain query. */
	public static BLNode getBLNode(JetRptReport report, JetUUniverse universe, String dataSourceName,
			String queryName, String blName, int scopeType, String qualifiedName) {
		if (blName == null || blName.length() == 0)
			return null;
		return new Scope(report, universe, dataSourceName, queryName, blName, scopeType)
				.getBLNodeByQualifiedDisplayName(qualifiedName);
	}

	/** @return the scope (report, catalog, data source, query, business view) the on-the-fly resources live in. */
	public static Scope generateScope(JetRptReport report, JetUUniverse universe, FlyResourceScope flyScope) {
		return new Scope(report, universe, flyScope.getDataSourceName(), flyScope.getQueryName(),
				flyScope.getBLName(), flyScope.getResourceType());
	}

	/** @return the description of an on-the-fly formula: its name, scope kind, display name (what it is found by), expression. */
	public static FlyFormulaInfo getFlyFormulaInfo(JetRptFlyFormula formula, Scope scope) {
		JetUFormula source = formula.getJetUFormula();
		String expression = source == null ? formula.getPropString("Expression") : source.getExpression();
		return new FlyFormulaInfo(formula.getMappingName(), scope.getScopeType(), displayName(formula),
				displayName(formula), expression);
	}

	/** @return the description of an on-the-fly measure: its name, scope kind, qualified name, based-on element, aggregation. */
	public static FlyMeasureInfo getFlyMeasureInfo(JetRptFlyMeasure measure, Scope scope) {
		FlyMeasureInfo info = new FlyMeasureInfo(measure.getMappingName(), scope.getScopeType(), displayName(measure),
				displayName(measure), measure.getPropString("AggFunction"));
		info.setBasedQualifyDisplayName(measure.getPropString("BasedOn"));
		return info;
	}

	private static String displayName(JetObject o) {
		String d = o.getPropString("DisplayName");
		return d == null ? o.getInstName() : d;
	}
}
