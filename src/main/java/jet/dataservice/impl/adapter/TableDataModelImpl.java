/*
 * Result fragment for a table. It holds the root WGroup of the fetched block, a ready flag, the
 * total record and leaf-group counts, the TableInfo used and a flag for no data. Every member is a
 * plain getter or setter. The ints default to 0 and the booleans to false.
 */
package jet.dataservice.impl.adapter;

import jet.dataservice.api.adapter.DataFragment;
import jet.dataservice.api.adapter.TableDataModel;
import jet.dataservice.api.adapter.TableInfo;
import jet.dataservice.api.adapter.WGroup;

public class TableDataModelImpl implements DataFragment, TableDataModel {
	/**
	 * A fixed serialVersionUID keeps serialized forms readable for as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 6063172882483097120L;
	private WGroup	 			group;//获取的数据块根节点
	private boolean				ready;
	private int					totalRecordCount;// 总的数据数量
	private TableInfo			tableInfo;
	private boolean 			nullValue;			//是否没有读取到数据
	private int totalLeafGroupCnt;	//所有叶子组总数

	public WGroup getGroup() {
		return group;
	}

	public void setGroup(WGroup group) {
		this.group = group;
	}

	public boolean isReady() {
		return ready;
	}

	/**
	 * Only stores the flag. Nothing here sets it true on its own.
	 */
	public void setReady(boolean ready) {
		this.ready = ready;
	}

	public int getTotalRecordCount(){
		return totalRecordCount;
	}

	public void setTotalRecordCount(int totalRecordCount){
		this.totalRecordCount = totalRecordCount;
	}

	public TableInfo getTableInfo() {
		return tableInfo;
	}

	public void setTableInfo(TableInfo info_in){
		this.tableInfo = info_in;
	}

	public boolean isNull() {
		return this.nullValue;
	}

	public void setNull(boolean nullValue){
		this.nullValue = nullValue;
	}
	
	public int getTotalLeafGroupCnt(){
		return totalLeafGroupCnt;
	}

	public void setTotalLeafGroupCnt(int totalLeafGroupCnt) {
		this.totalLeafGroupCnt = totalLeafGroupCnt;
	}
	
}
