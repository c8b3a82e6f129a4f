// Stand-in for the report engine's data set of a report set: it names a catalog query (props "DataSourceName":
// the connection, "QueryName", optional "BusinessViewName"); its children are its on-the-fly resources.
package jet.reportset;

import java.util.Vector;

import jet.dataengine.api.expression.ConditionException;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.report.JetRptObject;

public class JetRptDataSet extends JetRptObject implements DataSet {

	/** 0: a query; 2: a business view. */
	public static final int RESOURCE_QUERY = 0, RESOURCE_BUSINESS_VIEW = 2;

	public JetString dataSourceName = new JetString("DataSourceName", null);
	public JetString queryName = new JetString("QueryName", null);
	public JetString businessViewName = new JetString("BusinessViewName", null);
	public JetVector additionMappingNames = new JetVector("AdditionMappingNames", null);
	/** Record limits of the data set's queries (0: no limit; null: not set). */
	public Long maxRecords = Long.valueOf(0);
	public Integer recordsPerPage;
	public Integer maxPageNumber;
	private Object preFilter, filter;

	public JetRptDataSet() {
		this(null);
	}

	public JetRptDataSet(String instName) {
		super(instName);
	}

	public String getName() {
		return getInstName();
	}

	public String getDisplayName() {
		String d = getPropString("DisplayName");
		return d == null ? getInstName() : d;
	}

	public String getDataSourceName() {
		return dataSourceName.get();
	}

	public void setDataSourceName(String name) {
		dataSourceName.set(name);
	}

	public String getQueryName() {
		return queryName.get();
	}

	public void setQueryName(String name) {
		queryName.set(name);
	}

	public String getBlName() {
		return businessViewName.get();
	}

	public void setBlName(String name) {
		businessViewName.set(name);
	}

	/** @return 2 when the data set is on a business view, else 0 (a query). */
	public int getDataResourceType() {
		String bl = getBlName();
		return bl != null && bl.length() > 0 ? RESOURCE_BUSINESS_VIEW : RESOURCE_QUERY;
	}

	/** @return the data set's type code (jet.rptengine.ContainerInfo.DATASET_*; prop "DatasetType", else a query). */
	public int getDatasetType() {
		return getPropInt("DatasetType", jet.rptengine.ContainerInfo.DATASET_QUERY);
	}

	/** @return the type of the mapping list (prop "MappingListType", 0 when not set). */
	public int getMappingListType() {
		return getPropInt("MappingListType", 0);
	}

	/** @return the names of the extra columns (formulas ...) the data set's query maps. */
	public Vector getAdditionMappingNames() {
		return additionMappingNames.get();
	}

	public Vector getAdditionalNames() {
		return additionMappingNames.get();
	}

	public void addAdditionalMappingName(String name) {
		if (!additionMappingNames.get().contains(name))
			additionMappingNames.add(name);
	}

	public void deleteAdditionalMappingName(String name) {
		additionMappingNames.get().remove(name);
	}

	/**
	 * @return the name the query maps the column (or formula) to: prop "Mapping.&lt;name&gt;", else the name in
	 *         upper case (the column label of the query's result)
	 */
	public String getRefMappingName(String name) {
		String m = getPropString("Mapping." + name);
		return m != null ? m : name == null ? null : name.toUpperCase();
	}

	/** @return the catalog of the report set the data set is in, or null. */
	public jet.universe.JetUUniverse getCurrentUniverse() {
		JetRptReportSet set = (JetRptReportSet) ancestorOfType(JetRptReportSet.class);
		return set == null ? null : set.getUniverse();
	}

	/** Copies the name, query settings and mapping names of the source data set to the copy. */
	public static void copyProperties(JetRptDataSet copy, JetRptDataSet source) {
		copy.setInstName(source.getInstName());
		copy.setDataSourceName(source.getDataSourceName());
		copy.setQueryName(source.getQueryName());
		copy.setBlName(source.getBlName());
		copy.additionMappingNames.set(new Vector(source.getAdditionMappingNames()));
		copy.maxRecords = source.maxRecords;
		copy.recordsPerPage = source.recordsPerPage;
		copy.maxPageNumber = source.maxPageNumber;
		copy.preFilter = source.preFilter;
		copy.filter = source.filter;
	}

	/** @return the data set's resource (child) of this name, or null. */
	public Object getResourceByName(String name) {
		return nameToObject(name);
	}

	/** The filters of the data set (set by the logic): the one applied before the others and the main one. */
	/** @return the condition applied before the others (a copy if asked), or null
	 *  @throws ConditionException when it is not a condition on records */
	public jet.dataengine.api.expression.tuple.IBooleanExpression getPreIExpression(boolean copy)
			throws ConditionException {
		if (preFilter != null && !(preFilter instanceof jet.dataengine.api.expression.tuple.IBooleanExpression))
			throw new ConditionException("The pre-filter of data set " + getInstName() + " is not a condition: " + preFilter);
		jet.dataengine.api.expression.tuple.IBooleanExpression e = (jet.dataengine.api.expression.tuple.IBooleanExpression) preFilter;
		if (copy && e != null)
			return (jet.dataengine.api.expression.tuple.IBooleanExpression) jet.dataengine.api.expression.ExpressionToolKit.cloneExpression(e);
		return e;
	}

	/**
	 * Sets the filter applied before the data set's own (an IExpressionInfo gives its expression).
	 * @throws ConditionException when it is not a condition on records
	 */
	public void setPreIExpression(Object expression) throws ConditionException {
		if (expression instanceof jet.reportLogic.objectInfo.IExpressionInfo)
			expression = ((jet.reportLogic.objectInfo.IExpressionInfo) expression).getIExp();
		if (expression != null && !(expression instanceof jet.dataengine.api.expression.tuple.IBooleanExpression))
			throw new ConditionException("The pre-filter of data set " + getInstName() + " is not a condition: " + expression);
		this.preFilter = expression;
	}

	/** @throws ConditionException when the filter is not a condition on records */
	public Object getIExpression(boolean copy) throws ConditionException {
		if (filter != null && !(filter instanceof jet.dataengine.api.expression.tuple.IBooleanExpression))
			throw new ConditionException("The filter of data set " + getInstName() + " is not a condition: " + filter);
		return filter;
	}

	public void setIExpression(Object expression) {
		this.filter = expression;
	}
}
