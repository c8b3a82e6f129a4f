package jet.rptservice.api;

/**
 * Where a formula or measure on the fly lives.
 */
public interface FlyResourceScope {

	/**
	 * Report, data source, and query or business view together place the resource.
	 */
	public String getReportName();

	public String getDataSourceName();

	public String getQueryName();

	public String getBLName();

	public int getResourceType();
}
