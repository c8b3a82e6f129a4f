/*
 * Exposes a crosstab's extracted result: row and column header item lists, aggregate rows and the
 * metadata for each of them, formulas and a depth-to-pattern map. It also reports row and column
 * counts, a finished flag, a null flag and the CrosstabInfo, and it gives access to buffered data
 * through a cursor, through value lists looked up by name, and through detail record indexes found
 * by position.
 */
package jet.dataservice.api.adapter;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferData;

/**
 * class type:为父级图表返回的在表的数据
 */
public interface CrosstabDataModel extends Serializable
{
	public List getRowHeaderItems();

	public List getColHeaderItems();

	public List getAggRows();

	public List getRowMetadatas();

	public List getColMetadatas();

	public List getAggMetadatas();

	public Map getDepth2Pattern();

	public List getFormulas();

	public int getColCount();

	public int getRowCount();

	public boolean isFinished();

	public CrosstabInfo getCrosstabInfo();

	public boolean isNull();

	/**
	 * 方法说明：根据位置获取其明细记录的索引信息
	 * 
	 * @param pindex 位置
	 * @return int[] 元素0：第0分组的值的索引；元素1：第0分组的值的索引；元素2：此数据的开始索引；元素3：此数据的结束索引。
	 */
	public int[] getDetailRecordsIndex(int pindex);

	public JDbBufferCursor getBufferCursor();

	public JDbBufferData getValueList(String name, boolean isAgg);
}
