/*
 * Defines the data-only view of a crosstab header cell: its value, total flag, child cells and
 * condition values looked up by pattern.
 */
package jet.dataservice.api.adapter;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 关于Crosstab HeaderCell的接口定义（只做数据）
 */
public interface CTHeaderCell extends Serializable
{
	public WDbValue getValue();
	
	public boolean isTotal();
	
	public List getChildHeaderCells();
	
	public WDbValue getCFValue(String pattern);
	
	public Map getCFValues();

}
