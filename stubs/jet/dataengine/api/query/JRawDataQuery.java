// Stand-in for the report engine's raw data query: the records of a catalog query (SQL run through JDBC), with
// formulas as extra columns, parameters bound and filters applied.
package jet.dataengine.api.query;

import java.util.Hashtable;

import com.mirevo.api.objectmanager.CatalogKey;

import jet.dataengine.api.expression.tuple.IBooleanExpression;

public abstract class JRawDataQuery extends JQuery {
	private CatalogKey catalogKey;
	private String dataSourceName;
	private String queryName;
	private String[] mappingNames;
	private Hashtable reportFormulas;
	private SpecialFields specialFields;
	private IBooleanExpression filters;
	private RawDataQueryOption option;
	private boolean realtimeQuery;
	private boolean needSystemRefreshTime;

	protected JRawDataQuery() {
	}

	protected JRawDataQuery(CatalogKey catalogKey) {
		this.catalogKey = catalogKey;
	}

	/** The raw data id is the query's id. */
	public int getRawDataId() {
		return getQueryId();
	}

	public CatalogKey getCatalogKey() {
		return catalogKey;
	}

	public void setCatalogKey(CatalogKey catalogKey) {
		this.catalogKey = catalogKey;
	}

	public String getDataSourceName() {
		return dataSourceName;
	}

	public void setDataSourceName(String dataSourceName) {
		this.dataSourceName = dataSourceName;
	}

	public String getQueryName() {
		return queryName;
	}

	public void setQueryName(String queryName) {
		this.queryName = queryName;
	}

	/** The columns (fields and formulas) the report uses. */
	public String[] getMappingNames() {
		return mappingNames;
	}

	public void setMappingNames(String[] mappingNames) {
		this.mappingNames = mappingNames;
	}

	public Hashtable getReportFormulas() {
		return reportFormulas;
	}

	public void setReportFormulas(Hashtable reportFormulas) {
		this.reportFormulas = reportFormulas;
	}

	public SpecialFields getSpecialFields() {
		return specialFields;
	}

	public void setSpecialFields(SpecialFields specialFields) {
		this.specialFields = specialFields;
	}

	public IBooleanExpression getFilters() {
		return filters;
	}

	public void setFilters(IBooleanExpression filters) {
		this.filters = filters;
	}

	public RawDataQueryOption getOption() {
		return option;
	}

	public void setOption(RawDataQueryOption option) {
		this.option = option;
	}

	public boolean isRealtimeQuery() {
		return realtimeQuery;
	}

	public void setRealtimeQuery(boolean realtimeQuery) {
		this.realtimeQuery = realtimeQuery;
	}

	public boolean isNeedSystemRefreshTime() {
		return needSystemRefreshTime;
	}

	public void setNeedSystemRefreshTime(boolean needSystemRefreshTime) {
		this.needSystemRefreshTime = needSystemRefreshTime;
	}

	/** A copy of this query, not yet sent (id -1). */
	public JRawDataQuery copy() {
		try {
			JRawDataQuery q = (JRawDataQuery) super.clone();
			q.setQueryId(-1);
			return q;
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e);
		}
	}

	private jet.server.api.SecurityContext securityContext;

	/** The user the query runs for (null: none given). */
	public jet.server.api.SecurityContext getSecurityContext() {
		return securityContext;
	}

	public void setSecurityContext(jet.server.api.SecurityContext securityContext) {
		this.securityContext = securityContext;
	}
}
