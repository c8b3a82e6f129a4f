package jet.rptservice.api;

/**
 * Gives the run time data source of a catalog data source, if the host has one.
 */
public interface IDynamicQueryInfoProvider {

	/**
	 * Looked up by the catalog data source's name.
	 */
	public IDynamicQueryInfo getDynamicQueryInfo(String dataSourceName);
}
