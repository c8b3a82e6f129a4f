/*
 * Exposes cube values as lists, keeping unavailable values apart from the indexes of available
 * ones.
 */
package jet.dataservice.api.adapter;

import java.io.Serializable;
import java.util.List;

/**
 * 关于cube的data model
 */
public interface ValuesDataModel extends Serializable
{
	// root中返回的数据
	public List getValues();

	public List getUnAvailableValues();

	public List getAvailableIndexs();
}
