package jet.dataservice.api.adapter;

import java.io.Serializable;
import java.util.List;

/**
 * A row of crosstab aggregate cells.
 */
public interface CTAggRow extends Serializable
{
	/**
	 * A raw List whose elements are the row's CTAggCell objects.
	 */
	public List getAggCells();
}
