package jet.rptservice.api;

/**
 * A condition a drill put on a data container: the resource (column) equals the value.
 */
public interface IDrillFilter {

	public String getResourceName();

	/**
	 * A plain string; DrillFilterInfo.toString prints it after the resource name.
	 */
	public String getValue();
}
