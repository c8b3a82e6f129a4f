package jet.dataservice.api.adapter;

import java.io.Serializable;
import java.util.Map;

/**
 * An aggregate field's value in a crosstab cell (only data).
 */
public interface CTAggField extends Serializable
{
	public WDbValue getValue();

	public int getId();

	public WDbValue getCFValue(String pattern);

	public Map getCFValues();
}
