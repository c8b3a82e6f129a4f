/*
 * Table paging and grouping settings: the current record position and record count, the group
 * model, group path info, flags for detail and expansion, the lowest group level, and a leaf-group
 * position and count. Several setters are named differently from their getters: setCureRecordPos,
 * setRecordCnt and setLeafGCount. The int fields default to 0 and the booleans to false.
 */
package jet.dataservice.impl.adapter;

import jet.dataservice.api.adapter.GroupPathInfo;
import jet.dataservice.api.adapter.TableInfo;
import jet.dataservice.api.adapter.WGroupModel;

public class TableInfoImpl implements TableInfo {
	/**
	 * A fixed serialVersionUID keeps serialized forms readable for as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = -9193344575034529284L;
	private int curRecordPosition;
	private int recordCount;
	private WGroupModel groupModel;
	private GroupPathInfo groupPathInfo;
	private boolean hasDetail;
	private boolean expandable;
	private int lowestGroupLevel;		//最底端的组深度
	private int curLeafGroupPos;		//在行表中的起始位置
	private int leafGCount;				//返回的叶子组总数
	
	public int getCurRecordPosition() {
		return this.curRecordPosition;
	}
	
	public WGroupModel getGroupModel() {
		return this.groupModel;
	}
	
	public int[][] getGroupPath(){
		
		return null;
	}
	
	public int getRecordCount() {
		return this.recordCount;
	}

	public boolean hasDetail() {
		return this.hasDetail;
	}
	
	public boolean isExpandable() {
		return this.expandable;
	}
	
	public GroupPathInfo getGroupPathInfo() {
		return this.groupPathInfo;
	}

	/**
	 * This is the setter paired with getCurRecordPosition.
	 */
	public void setCureRecordPos(int pos) {
		this.curRecordPosition = pos;		
	}

	/**
	 * This is the setter paired with getRecordCount.
	 */
	public void setRecordCnt(int cnt) {
		this.recordCount = cnt;
	}

	public void setGroupModel(WGroupModel model) {
		this.groupModel = model;		
	}

	public void setGroupPathInfo(GroupPathInfo groupPathInfo) {
		this.groupPathInfo = groupPathInfo;
	}

	public void setGroupPath(int[][] groupPath) {
		
		
	}

	public void setHasDetail(boolean has) {
		this.hasDetail = has;		
	}

	public void setExpandable(boolean expand) {
		this.expandable = expand;
	}

	public int getLowestGroupLevel() {
		return this.lowestGroupLevel;
	}
	
	public void setLowestGroupLevel(int level){
		this.lowestGroupLevel = level;
	}

	public int getCurLeafGroupPos() {
		return this.curLeafGroupPos;
	}

	public int getLeafGCount() {
		return this.leafGCount;
	}

	/**
	 * The parameter is named delta, but the value replaces curLeafGroupPos rather than being added
	 * to it.
	 */
	public void setCurLeafGroupPos(int delta) {
		this.curLeafGroupPos = delta;
	}

	/**
	 * This is the setter paired with getLeafGCount. It replaces the stored count.
	 */
	public void setLeafGCount(int cnt) {
		this.leafGCount = cnt;
	}

}
