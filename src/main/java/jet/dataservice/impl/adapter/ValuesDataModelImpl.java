/*
 * Result holder filled by ValuesAdapter. It keeps the extracted values, the values from an
 * unavailable buffer, and the positions within values whose rows were flagged available. Each
 * setter stores the list reference as given and each getter returns it, so a list that was never
 * set reads as null.
 */
package jet.dataservice.impl.adapter;

import java.util.List;

import jet.dataservice.api.adapter.DataFragment;
import jet.dataservice.api.adapter.ValuesDataModel;

public class ValuesDataModelImpl implements ValuesDataModel, DataFragment 
{

	private static final long serialVersionUID = -599160028473775047L;
	private List /*DbValue*/ values;
	private List /*DbValue*/ unAvailableValues;
	private List /*int*/ availableIndexs;
	
	public ValuesDataModelImpl()
	{
	}

	/* (non-Javadoc)
	 * @see jet.dataservice.api.adapter.ValuesDataModel#getValues()
	 */

	public List /*DbValue*/ getValues() 
	{
		return values;
	}
	
	public void setValues( List /*DbValue*/ values )
	{
		this.values = values;
	}
	
	public List /*DbValue*/ getUnAvailableValues()
	{
		return this.unAvailableValues;
	}
	
	public void setUnAvailableValues( List /*DbValue*/ values )
	{
		this.unAvailableValues = values;
	}

	public void setAvailableIndexs(List /*int*/ availableIndexs) 
	{
		this.availableIndexs = availableIndexs;
	}

	public List /*int*/ getAvailableIndexs() 
	{
		return availableIndexs;
	}
	
}
