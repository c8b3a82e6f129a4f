/*
 * Describes where a table's current data sits in its grouping: the group path, the current record
 * position and record count, the group model, the lowest group level and the current leaf group's
 * position among all leaf groups.
 */
package jet.dataservice.api.adapter;

import java.io.Serializable;

/**
 * 关于table的data information定义的一个接口
 */

public interface TableInfo extends Serializable
{
	/**
	 * 是否有下级分组
	 */
	public boolean isExpandable();

	/**
	 * 是否有detail记录
	 */
	public boolean hasDetail();
	
	
	public int[][] getGroupPath();
	
	public GroupPathInfo getGroupPathInfo();
	
	public int getCurRecordPosition();
	
	public int getRecordCount();

	/**
	 * 获取分组模型
	 */
	public WGroupModel getGroupModel();

	/**
	 * 取得在分组模型中底层分组所处层次值，从0开始，0表示层次分组模型的根，1表示第1层...
	 */
	public int getLowestGroupLevel();

	/**
	 * 当前叶子分组在所有叶子分组中的位置，从0开始
	 */
	public int getCurLeafGroupPos();

	/**
	 * 总的叶子分组个数
	 */
	public int getLeafGCount();

}
