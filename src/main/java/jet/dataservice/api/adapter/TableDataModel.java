/*
 * Exposes a table's extracted data: a WGroup, its TableInfo, a readiness flag, a null flag, and
 * counts of total records and leaf groups.
 */
package jet.dataservice.api.adapter;

import java.io.Serializable;

/**
 * 关于table的data information定义的一个接口
 */

public interface TableDataModel extends Serializable
{
	public boolean isReady();

	public WGroup getGroup();

	public TableInfo getTableInfo();

	public int getTotalRecordCount();

	public boolean isNull();

	public int getTotalLeafGroupCnt();

}
