package jet.dataservice.api.adapter;

import java.io.Serializable;
import java.util.List;

/**
 * A crosstab aggregate cell: its aggregate fields, its depths and whether it is a total.
 */
public interface CTAggCell extends Serializable
{
	public List getAggFields();

	public int getXDepth();

	public int getYDepth();

	/**
	 * True when the cell totals a column, a row or both, as CTAggCellImpl computes it.
	 */
	public boolean isTotal();

	public boolean isColumnTotal();

	public boolean isRowTotal();
}
