package jet.rptservice.api;

import java.util.Locale;
import java.util.Map;

import jet.cs.jacl.SecurityData;
import jet.server.api.SecurityContext;

/**
 * The environment an engine runs in: the user, the session, the parameter values and the data sources the
 * structure engine's queries use.
 */
public interface EngineEnv {

	public String getUserName();

	public String getSessionId();

	public String getReportId();

	public Locale getLocale();

	/** @return the parameter values by name */
	public Map getParamBuf();

	/**
	 * The provider hands back the run time source of a catalog data source by its name.
	 */
	public IDynamicQueryInfoProvider getDynamicQueryInfoProvider();

	public SecurityContext getSecurityContext();

	public SecurityData getSecurityData();

	/** @return the most records a query fetches, 0 for no limit */
	public int getLimitedRecordNumber();

	/**
	 * Both lookups take the data source name first, so the same where name can resolve differently
	 * per data source.
	 */
	public String getWhereName(String dataSourceName, String where);

	public String getWherePortion(String dataSourceName, String portion);

	public boolean isSingleThread();
}
