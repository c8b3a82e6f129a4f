package jet.dataservice.api.adapter.chart;

/**
 * A property a chart value condition sets, and what changes it.
 */
public interface ConditionValueProperty
{
	public String getPropertyName();

	public String getUnitStringValue();

	public boolean isChangeByOther();

	/**
	 * Together with getChangeByType, says what changes the property when isChangeByOther is true.
	 */
	public String getChangeByObject();

	public int getChangeByType();
}
