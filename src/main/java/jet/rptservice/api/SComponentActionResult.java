package jet.rptservice.api;

/**
 * A component an action changed.
 */
public interface SComponentActionResult {

	public String getComponentName();

	public String getParentComponentName();

	/**
	 * getOperation and getLevel return plain int codes; this interface fixes no meaning for them.
	 */
	public int getOperation();

	public int getLevel();
}
