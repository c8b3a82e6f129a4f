package jet.rptservice.api;

/**
 * Where a data container's data comes from: a data source with a query or a business view, and the type of
 * that resource (0 a query, 2 a business view).
 */
public interface IDataSourceInfo {

	public String getDataSourceName();

	public String getQueryName();

	public String getBLName();

	/**
	 * 0 pairs with getQueryName and 2 with getBLName.
	 */
	public int getDataResourceType();
}
