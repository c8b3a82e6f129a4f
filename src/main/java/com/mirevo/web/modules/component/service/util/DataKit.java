package com.mirevo.web.modules.component.service.util;

import com.mirevo.web.ErrorCodes;
import com.mirevo.web.UserInfo;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.Atom;
import com.mirevo.web.beans.DContainerInfoImpl;
import com.mirevo.web.beans.DataSourceDef;
import com.mirevo.web.beans.GMapDataResult;
import com.mirevo.web.beans.GMapMarker;
import com.mirevo.web.beans.JNode;
import com.mirevo.web.beans.JNodeImpl;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.ReportInfoImpl;
import com.mirevo.web.beans.ResourceTypes;
import com.mirevo.web.modules.component.service.DynamicQueryInfoImpl;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.mirevo.util.gmap.api.GeoProxy;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.controls.JetObject;
import jet.dataservice.api.adapter.GMapDataModel;
import jet.dataservice.api.adapter.WGroup;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptFilterControl;
import jet.report.onTheFlyFormula.Scope;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.api.IDynamicQueryInfo;
import jet.rptservice.api.ResultSetProvidor;
import jet.rptservice.api.RptSetDirectInfo;
import jet.rptservice.pub.ReportDirectInfo;
import jet.universe.JetUDatabase;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;

/**
 * Data helpers of the component module: the business scope of a data container, its business nodes and their
 * types, the data resources of a report as resource trees, and values made from what the client sends.
 * (Wrapping engine values for the client is jet.dataservice.impl.adapter.DataKit's.)
 */
public class DataKit {

	/**
	 * @return whether a structure engine result level includes the data level (15, 31, 63: the data of the
	 *         component must be fetched again)
	 */
	public static boolean isDataLevel(int level) {
		// This is true only when the low four bits are all set. For example, 15, 31, 47 and 63
		// pass, while 14 (binary 1110) and 7 (binary 0111) do not.
		return (level & 15) == 15;
	}

	/**
	 * @return the business scope of a data container: the connection, query and business view of its data set
	 */
	public static Scope buildBusinessScope(JetRptDataContainer dc) {
		JetRptDataSet dataSet = dc.getDataSet();
		JetRptReport report = JetRptReport.getReport(dc);
		// With no data set there is no universe either, and the scope gets no connection, query or
		// business view, with type 0.
		JetUUniverse universe = dataSet == null ? null : dataSet.getCurrentUniverse();
		if (dataSet == null) {
			return new Scope(report, universe, null, null, null, 0);
		}
		return new Scope(report, universe, dataSet.getDataSourceName(), dataSet.getQueryName(), dataSet.getBlName(),
				dataSet.getDataResourceType());
	}

	/** @return the scope of the catalog's connection, query and business view (type 2) or query (type 0) in a report. */
	public static Scope buildBusinessScope(JetUUniverse universe, JetRptReport report, String dataSourceName,
			String queryName, String businessName, int type) {
		return new Scope(report, universe, dataSourceName, queryName, businessName, type);
	}

	/** @return the key the on-the-fly resources of a connection's query or business view are kept under: the business
	 *  view, none (null) for a query. */
	public static String getFlyResourceKey(String dataSourceName, String queryName, String businessName) {
		// The connection and the query do not enter the key. A blank or whitespace-only business
		// view gives null, the same as a query.
		return businessName == null || businessName.trim().length() == 0 ? null : businessName;
	}

	/** Characters a dynamic resource's name may not hold (SQL operators and separators). */
	private static final String NAME_OPERATORS = "+-*/%=<>!&|^~()[]{},;:'\"@#?";

	/**
	 * @return whether the name can name a dynamic resource (not empty, no SQL operator); when not, the operators it
	 *         holds (or the reason) are appended to the buffer
	 */
	public static boolean checkDynamicResouceName(String name, StringBuffer operators) {
		// The buffer should come in empty, since anything already in it makes the result false,
		// even for a good name.
		if (name == null || name.trim().length() == 0) {
			operators.append("empty name");
			return false;
		}
		for (char c : name.toCharArray()) {
			// Each operator is appended once, e.g. "a+b+c" appends "+" once. Spaces are not
			// operators, so "a b" passes.
			if (NAME_OPERATORS.indexOf(c) >= 0 && operators.indexOf(String.valueOf(c)) < 0)
				operators.append(c);
		}
		return operators.length() == 0;
	}

	/**
	 * @param name the name the formula gets, or null when it keeps its own
	 * @return whether the expression is a formula of the scope (not empty, parentheses and quotes balanced)
	 * @throws WRException if another resource of the scope has the name
	 */
	public static boolean checkDynamicResourceGrammar(Scope scope, String expression, String name) throws WRException {
		// The name is checked before the expression, so a taken name throws even when the
		// expression is empty.
		if (name != null && scope.getBLNodeByQualifiedDisplayName(name) != null)
			throw new WRException(ErrorCodes.DHTM_DYNAMIC_CONFLICT, "A resource named " + name + " already exists");
		if (expression == null || expression.trim().length() == 0)
			return false;
		int depth = 0;
		boolean quoted = false;
		for (char c : expression.toCharArray()) {
			// Only single quotes start and end quoting. Parentheses inside quotes are not counted,
			// so "f('(')" passes. Double quotes are not treated as quotes.
			if (c == '\'')
				quoted = !quoted;
			else if (!quoted)
				depth += c == '(' ? 1 : c == ')' ? -1 : 0;
			// A ')' before its '(' fails at once. For example, "a)(" fails even though the totals
			// balance.
			if (depth < 0)
				return false;
		}
		// An unclosed parenthesis or quote makes the expression fail.
		return depth == 0 && !quoted;
	}

	/** Adds an on-the-fly formula to the scope; @return its description. */
	public static jet.reportLogic.objectInfo.FlyFormulaInfo insertDynamicFormula(Scope scope, String displayName,
			String expression) throws WRException {
		try {
			jet.report.onTheFlyFormula.JetRptFlyFormula f = jet.reportLogic.objectLogic.ObjectLogicFactory
					.getOnTheFlyFormulaMeasureLogic().addOnTheFlyFormula(scope, displayName, expression);
			return getFlyFormulaInfo(f, scope);
		} catch (Exception e) {
			// Any failure of the formula logic, including a name clash, is reported as a syntax
			// error.
			throw new WRException(ErrorCodes.DHTM_DYNAMIC_SYNTAX, e);
		}
	}

	/** Renames and changes an on-the-fly formula of the scope; @return its description. */
	public static jet.reportLogic.objectInfo.FlyFormulaInfo updateDynamicFormula(Scope scope, String displayName,
			String newDisplayName, String expression) throws WRException {
		try {
			jet.reportLogic.objectLogic.ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic().modifyOnTheFlyFormula(scope,
					displayName, newDisplayName, expression);
		} catch (Exception e) {
			throw new WRException(ErrorCodes.DHTM_DYNAMIC_SYNTAX, e);
		}
		// The formula is looked up by its new name after the change. This lookup is outside the
		// try, so its failures are not wrapped.
		return getFlyFormulaInfo((jet.report.onTheFlyFormula.JetRptFlyFormula) scope
				.getBLNodeByQualifiedDisplayName(newDisplayName), scope);
	}

	/** Removes an on-the-fly formula of the scope; @return whether the scope had it. */
	public static boolean deleteDynamicFormula(Scope scope, String displayName) throws WRException {
		// Only a formula of this name is removed. A measure or column of the same name gives false
		// and is left in place.
		if (!(scope.getBLNodeByQualifiedDisplayName(displayName) instanceof jet.report.onTheFlyFormula.JetRptFlyFormula))
			return false;
		// Whatever the removal throws passes up unwrapped.
		jet.reportLogic.objectLogic.ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic().delOnTheFlyFormula(scope, displayName);
		return true;
	}

	/** Adds an on-the-fly measure (an aggregate of a resource) to the scope; @return its description. */
	public static jet.reportLogic.objectInfo.FlyMeasureInfo insertDynamicMeasure(Scope scope, String displayName,
			String basedQualifyDisplayName, String aggFunction) throws WRException {
		try {
			jet.report.onTheFlyFormula.JetRptFlyMeasure m = jet.reportLogic.objectLogic.ObjectLogicFactory
					.getOnTheFlyFormulaMeasureLogic().addOnTheFlyMeasure(scope, displayName, basedQualifyDisplayName,
							aggFunction);
			return getFlyMeasureInfo(m, scope);
		} catch (Exception e) {
			// Measure failures, including bad syntax, are all reported as a conflict.
			throw new WRException(ErrorCodes.DHTM_DYNAMIC_CONFLICT, e);
		}
	}

	/** Renames and changes an on-the-fly measure of the scope; @return its description. */
	public static jet.reportLogic.objectInfo.FlyMeasureInfo updateDynamicMeasure(Scope scope, String displayName,
			String newDisplayName, String basedQualifyDisplayName, String aggFunction) throws WRException {
		try {
			jet.reportLogic.objectLogic.ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic().modifyOnTheFlyMeasure(scope,
					displayName, newDisplayName, basedQualifyDisplayName, aggFunction);
		} catch (Exception e) {
			throw new WRException(ErrorCodes.DHTM_DYNAMIC_CONFLICT, e);
		}
		// The measure is looked up by its new name after the change, outside the try.
		return getFlyMeasureInfo((jet.report.onTheFlyFormula.JetRptFlyMeasure) scope
				.getBLNodeByQualifiedDisplayName(newDisplayName), scope);
	}

	/** Removes an on-the-fly measure of the scope; @return whether the scope had it. */
	public static boolean deleteDynamicMeasure(Scope scope, String displayName) throws WRException {
		// Only a measure of this name is removed. A formula of the same name gives false.
		if (!(scope.getBLNodeByQualifiedDisplayName(displayName) instanceof jet.report.onTheFlyFormula.JetRptFlyMeasure))
			return false;
		jet.reportLogic.objectLogic.ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic().delOnTheFlyMeasure(scope, displayName);
		return true;
	}

	public static jet.reportLogic.objectInfo.FlyFormulaInfo getFlyFormulaInfo(
			jet.report.onTheFlyFormula.JetRptFlyFormula formula, Scope scope) {
		return jet.rptservice.util.ReportTools.getFlyFormulaInfo(formula, scope);
	}

	public static jet.reportLogic.objectInfo.FlyMeasureInfo getFlyMeasureInfo(
			jet.report.onTheFlyFormula.JetRptFlyMeasure measure, Scope scope) {
		return jet.rptservice.util.ReportTools.getFlyMeasureInfo(measure, scope);
	}

	/**
	 * @return the business node of a scope by its qualified name
	 * @throws WRException if the scope has no node of this name
	 */
	public static BLNode getBLNode(Scope scope, String blQualifyName) throws WRException {
		BLNode node = scope.getBLNodeByBLQualifyName(blQualifyName);
		if (node == null) {
			throw new WRException(ErrorCodes.DHTM_BVRESOURCE, "Cannot find the bv resource accroding to blName " + blQualifyName);
		}
		return node;
	}

	/**
	 * @return the business node of a data set by its qualified name
	 * @throws WRException if the data set has no node of this name
	 */
	public static BLNode getBLNode(String blQualifyName, DataSet dataSet) throws WRException {
		// A data set that is not a JetRptDataSet gets type 0 and no business view. One that is not
		// a JetObject gets no report.
		int type = dataSet instanceof JetRptDataSet ? ((JetRptDataSet) dataSet).getDataResourceType() : 0;
		String blName = dataSet instanceof JetRptDataSet ? ((JetRptDataSet) dataSet).getBlName() : null;
		JetRptReport report = dataSet instanceof JetObject ? JetRptReport.getReport((JetObject) dataSet) : null;
		Scope scope = new Scope(report, dataSet.getCurrentUniverse(), dataSet.getDataSourceName(),
				dataSet.getQueryName(), blName, type);
		return getBLNode(scope, blQualifyName);
	}

	/**
	 * @return the resource type (ResourceTypes) of a business node: formula, aggregation or a reference
	 */
	public static int getResourceType(BLNode node) {
		// Columns and any other element type count as references.
		switch (node.getElementType()) {
		case BLNode.TYPE_FORMULA:
			return ResourceTypes.FORMULA.intType();
		case BLNode.TYPE_MEASURE:
			return ResourceTypes.AGGREGATION.intType();
		default:
			return ResourceTypes.REFERENCE.intType();
		}
	}

	/**
	 * @return the SQL type of a business node of a scope
	 */
	public static int getBLNodeSQLType(Scope scope, BLNode node) {
		// A scope with no universe passes a null database.
		return getBLNodeSQLType(scope.getUniverse() == null ? null : scope.getUniverse().getDatabase(
				scope.getDataSourceName()), node);
	}

	/**
	 * @return the SQL type of a business node: its "SqlType" property, a formula or measure a number, else text
	 */
	public static int getBLNodeSQLType(JetUDatabase db, BLNode node) {
		if (node instanceof JetObject) {
			// MIN_VALUE marks the property as absent, so that any real SQL type, including 0
			// (Types.NULL), is returned.
			int sqlType = ((JetObject) node).getPropInt("SqlType", Integer.MIN_VALUE);
			if (sqlType != Integer.MIN_VALUE) {
				return sqlType;
			}
		}
		// Without the property, measures fall back to DOUBLE and every other node to VARCHAR.
		return node.getElementType() == BLNode.TYPE_MEASURE ? Types.DOUBLE : Types.VARCHAR;
	}

	/**
	 * Puts the column facts of a business node (mapping name, SQL type) into an atom.
	 */
	public static void buildColMeta(Atom atom, JetUDatabase db, BLNode node) {
		atom.setMappingName(node.getBLQualifyName());
		atom.setSqlType(getBLNodeSQLType(db, node));
	}

	/**
	 * @return the instance names of the data containers of a report
	 * @throws WRException if the report cannot be parsed
	 */
	public static Collection getAllDataContainerNames(RptSetDirectInfo rptSetInfo, String reportName) throws WRException {
		List names = new ArrayList();
		String[] dcs = getReportDirectInfo(rptSetInfo, reportName).getAllDataContainerName();
		// A report with no data containers gives an empty list.
		if (dcs != null) {
			for (int i = 0; i < dcs.length; i++) {
				names.add(dcs[i]);
			}
		}
		return names;
	}

	/**
	 * @return the components of a report to draw again after a refresh: its data containers and filter controls
	 */
	public static List getAllRefreshComponents(RptSetDirectInfo rptSetInfo, String reportName) throws WRException {
		List names = new ArrayList(getAllDataContainerNames(rptSetInfo, reportName));
		List controls = getReportDirectInfo(rptSetInfo, reportName).getAllFilterControl();
		if (controls != null) {
			for (Iterator it = controls.iterator(); it.hasNext();) {
				Object control = it.next();
				// Entries that are not filter controls are named by their text.
				String name = control instanceof JetRptFilterControl ? ((JetRptFilterControl) control).getInstName()
						: String.valueOf(control);
				// Names stay unique. Data containers come first, then the filter controls in the
				// report's order.
				if (!names.contains(name)) {
					names.add(name);
				}
			}
		}
		return names;
	}

	/**
	 * @return the data resources a data container can use: its connection, query and the query's business nodes
	 */
	public static JNode getComponentResource(JetUUniverse universe, RptSetDirectInfo rptSetInfo, String reportName,
			String dcName, UserInfo user) throws WRException {
		JetRptDataContainer dc = getDataContainer(rptSetInfo, reportName, dcName);
		Scope scope = buildBusinessScope(dc);
		JNodeImpl dsNode = new JNodeImpl(ResourceTypes.DATASOURCE.intType(), scope.getDataSourceName());
		JNodeImpl queryNode = new JNodeImpl(ResourceTypes.QUERY.intType(), scope.getQueryName());
		queryNode.setAttribute("dc", dcName);
		// the query's columns (group resources, keyed for the resource map) and formulas, then the report's fly nodes
		List nodes = new ArrayList(scope.getBusinessLogic().getBLChildren());
		nodes.addAll(scope.getBLNodes());
		for (Iterator it = nodes.iterator(); it.hasNext();) {
			BLNode node = (BLNode) it.next();
			JNode jnode = makeNode(scope, node);
			// makeNode gives a column the type REFERENCE; here it is changed to GROUP.
			if (node.getElementType() == BLNode.TYPE_COLUMN) {
				((JNodeImpl) jnode).setResourceType(ResourceTypes.GROUP.intType());
			}
			queryNode.insertChild(jnode);
		}
		dsNode.insertChild(queryNode);
		return dsNode;
	}

	/**
	 * @return the data resources a data container uses: the business nodes its database fields name
	 */
	public static JNode getComponentUsedResource(JetUUniverse universe, RptSetDirectInfo rptSetInfo, String reportName,
			String dcName, UserInfo user) throws WRException {
		JetRptDataContainer dc = getDataContainer(rptSetInfo, reportName, dcName);
		Scope scope = buildBusinessScope(dc);
		JNodeImpl dcNode = new JNodeImpl(ResourceTypes.QUERY.intType(), scope.getQueryName());
		dcNode.setInstName(dcName);
		if (scope.getDataSourceName() != null) { // a report body may have no data set
			dcNode.setAttribute("ds", scope.getDataSourceName());
		}
		List used = new ArrayList();
		for (Iterator it = dc.descendantsOfType(JetRptDBField.class).iterator(); it.hasNext();) {
			String column = ((JetObject) it.next()).getPropString("ColumnName");
			// Fields without a column name are skipped, and a column that several fields use is
			// listed once.
			if (column == null || used.contains(column)) {
				continue;
			}
			used.add(column);
			BLNode node = scope.getBLNodeByBLQualifyName(column);
			if (node != null) {
				dcNode.insertChild(makeNode(scope, node));
			} else {
				JNodeImpl columnNode = new JNodeImpl(ResourceTypes.REFERENCE.intType(), column);
				columnNode.setInstName(column);
				dcNode.insertChild(columnNode);
			}
		}
		return dcNode;
	}

	/**
	 * @return the DContainerInfos of the data containers of a report, with the resources each uses
	 */
	public static Collection getDataContainerInfos(JetUUniverse universe, RptSetDirectInfo rptSetInfo, String fileName,
			String reportName, UserInfo user, Map expressions) throws WRException {
		List infos = new ArrayList();
		for (Iterator it = getAllDataContainerNames(rptSetInfo, reportName).iterator(); it.hasNext();) {
			String dcName = (String) it.next();
			JetRptDataContainer dc = getDataContainer(rptSetInfo, reportName, dcName);
			// The container's kind is its class's simple name.
			DContainerInfoImpl info = new DContainerInfoImpl(dc.getClass().getSimpleName(), dcName);
			info.setUsedDataResource(getComponentUsedResource(universe, rptSetInfo, reportName, dcName, user));
			// as the browse actions: a filter needs the container's data set, a sort a container the engine browses
			info.setIsFilterable(ComponentKit.getDataSet(dc) != null);
			info.setIsSortable(jet.rptservice.util.ReportTools.supportBrowseAction(dc));
			infos.add(info);
		}
		return infos;
	}

	/**
	 * @return the data resources of a report: a node for each data set its data containers use, with the business
	 *         nodes of the data set down to the given depth (1: the data sets only)
	 */
	public static JNode getReportResource(JetUUniverse universe, JetRptReport report, int depth, UserInfo user) {
		JNodeImpl root = new JNodeImpl(ResourceTypes.DATASOURCE.intType());
		// A null report gives an empty root with no name.
		if (report == null) {
			return root;
		}
		root.setInstName(report.getInstName());
		if (universe != null) {
			root.setAttribute("cat", universe.getFullFileName());
		}
		List seen = new ArrayList();
		for (Iterator it = report.descendantsOfType(JetRptDataContainer.class).iterator(); it.hasNext();) {
			JetRptDataContainer dc = (JetRptDataContainer) it.next();
			JetRptDataSet dataSet = dc.getDataSet();
			// Data sets are kept apart by instance name. The query node and scope of each come
			// from the first container that uses it, and containers without a data set add
			// nothing.
			if (dataSet == null || seen.contains(dataSet.getInstName())) {
				continue;
			}
			seen.add(dataSet.getInstName());
			JNodeImpl queryNode = new JNodeImpl(ResourceTypes.QUERY.intType(), dataSet.getQueryName());
			queryNode.setInstName(dataSet.getInstName());
			queryNode.setAttribute("ds", dataSet.getDataSourceName());
			// A depth of 1 or less lists the data sets only; any depth above 1 lists the same
			// nodes as depth 2.
			if (depth > 1) { // the query's columns (group resources) and formulas, then the report's fly nodes on it
				Scope scope = buildBusinessScope(dc);
				List nodes = new ArrayList(scope.getBusinessLogic().getBLChildren());
				nodes.addAll(scope.getBLNodes());
				for (Iterator it2 = nodes.iterator(); it2.hasNext();) {
					BLNode node = (BLNode) it2.next();
					JNode jnode = makeNode(scope, node);
					if (node.getElementType() == BLNode.TYPE_COLUMN) {
						((JNodeImpl) jnode).setResourceType(ResourceTypes.GROUP.intType());
					}
					queryNode.insertChild(jnode);
				}
			}
			root.insertChild(queryNode);
		}
		return root;
	}

	/**
	 * @return the query information of a data source the request names (a result set provider: the object the
	 *         request holds under the definition's key), or null if its kind needs a Java object the request does
	 *         not carry (a connection, a result set ...)
	 */
	public static IDynamicQueryInfo getDynamicQueryInfo(DataSourceDef dsDef, Map reqParam) {
		switch (dsDef.getType()) {
		case DataSourceDef.DB_JDBC_URL:
			return new DynamicQueryInfoImpl(dsDef.getDriver(), dsDef.getUrl(), dsDef.getUid(), dsDef.getPwd());
		case DataSourceDef.DB_OBJECT_RST_PROVIDER:
			Object provider = reqParam.get(dsDef.getKey());
			// The request object is looked up under the definition's key. A missing object, or one
			// that is not a ResultSetProvidor, gives null.
			return provider instanceof ResultSetProvidor ? new DynamicQueryInfoImpl((ResultSetProvidor) provider) : null;
		default:
			return null;
		}
	}

	/**
	 * @return the system field values of a report: its name, its owner and the date
	 */
	public static KVMapDef getSystemFields(ReportInfoImpl reportInfo) {
		KVMapDef fields = new KVMapDef();
		fields.put("ReportName", reportInfo.getReportName());
		// The User field is present only when the report has an owner.
		if (reportInfo.getOwner() != null) {
			fields.put("User", reportInfo.getOwner().getUserID());
		}
		// Date.toString uses the default time zone and a fixed English format, not the user's
		// locale.
		fields.put("Date", new Date().toString());
		return fields;
	}

	/**
	 * @return a value of the given SQL type read from its text (empty or null: SQL NULL)
	 */
	/** @return a comparer matching the rows whose column (name) equals the value. */
	public static jet.util.DbValueComparer makeDbValueComparer(String name, DbValue value) {
		jet.util.DbValueComparer comparer = new jet.util.DbValueComparer();
		comparer.columnName = name;
		comparer.value = value;
		// The comparer matches equality only.
		comparer.operator = jet.util.DbValueComparer.EQUAL;
		return comparer;
	}

	public static DbValue makeDbValue(String name, String value, int sqlType, int precision, int scale) {
		DbValue dbValue = DbValue.makeDbValue(new DbColDesc(name, sqlType, precision, scale, 1));
		dbValue.setValue(value);
		return dbValue;
	}

	/**
	 * @return the markers of a map: one for each group of the map's data whose name the geo proxy places, the
	 *         sub groups as children
	 */
	public static GMapDataResult mergeGMapData(GMapDataModel model, GeoProxy geoProxy, String catalogPath) {
		GMapDataResult result = new GMapDataResult();
		WGroup root = model == null ? null : model.getGroup();
		if (root != null && root.getSubGroups() != null) {
			for (Iterator it = root.getSubGroups().iterator(); it.hasNext();) {
				GMapMarker marker = makeMarker((WGroup) it.next(), geoProxy);
				if (marker != null) {
					result.addMarker(marker);
				}
			}
		}
		return result;
	}

	private static GMapMarker makeMarker(WGroup group, GeoProxy geoProxy) {
		// A group with a null name, or a name holding SQL NULL, gets no marker.
		String place = group.getGroupName() == null || group.getGroupName().isNull() ? null
				: group.getGroupName().getString();
		double[] location = place == null ? null : geoProxy.getLocation(place);
		// A group the proxy cannot place is dropped along with all its sub groups. These are never
		// looked at, even if they could be placed.
		if (location == null) {
			return null;
		}
		GMapMarker marker = new GMapMarker();
		marker.setInstance(place);
		marker.setTitle(place);
		// The coordinates are narrowed from double to float, keeping the order the proxy gave.
		marker.setLocation(new float[] { (float) location[0], (float) location[1] });
		List children = new ArrayList();
		// Leaf groups get an empty list of children, never null.
		if (!group.isLeafGroup() && group.getSubGroups() != null) {
			for (Iterator it = group.getSubGroups().iterator(); it.hasNext();) {
				GMapMarker child = makeMarker((WGroup) it.next(), geoProxy);
				if (child != null) {
					children.add(child);
				}
			}
		}
		marker.setChildren(children);
		return marker;
	}

	/**
	 * @return the resource node of a business node, keyed (connection.query.name) for the report's resource map, with
	 *         its column facts (mapping name, SQL type)
	 */
	private static JNode makeNode(Scope scope, BLNode node) {
		JNodeImpl jnode = new JNodeImpl(getResourceType(node), node.getBLQualifyName());
		jnode.setInstName(node.getBLQualifyName());
		jnode.setMappingName(node.getBLQualifyName());
		jnode.setSqlType(getBLNodeSQLType(scope, node));
		// The key joins the scope's connection and query with the node's qualified name. Nodes of
		// the same name in different queries therefore get different keys.
		jnode.setAttribute(JNodeImpl.KEY, JNodeImpl.buildNodeKey(scope.getDataSourceName(), scope.getQueryName(),
				node.getBLQualifyName(), new StringBuilder()));
		return jnode;
	}

	private static ReportDirectInfo getReportDirectInfo(RptSetDirectInfo rptSetInfo, String reportName)
			throws WRException {
		try {
			return rptSetInfo.getReportDirectInfo(reportName);
		} catch (Exception e) {
			// Any failure to read the report, checked or not, is reported as JENG_INIT.
			throw new WRException(ErrorCodes.JENG_INIT, e);
		}
	}

	private static JetRptDataContainer getDataContainer(RptSetDirectInfo rptSetInfo, String reportName, String dcName)
			throws WRException {
		JetRptReport report = rptSetInfo.getReportSet().getReport(reportName);
		JetObject dc = report == null ? null : report.nameToObject(dcName);
		// An unknown report, an unknown name, or an object that is not a data container are all
		// reported as a missing component.
		if (!(dc instanceof JetRptDataContainer)) {
			throw new WRException(ErrorCodes.DHTM_COMPONENT, "Can not found component: " + dcName);
		}
		return (JetRptDataContainer) dc;
	}
}
