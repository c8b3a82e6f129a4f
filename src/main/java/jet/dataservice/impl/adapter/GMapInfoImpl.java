/*
 * Serializable bean that pairs a data file name with the WGroupModel it goes with. Both fields
 * stay null until their setters run, and neither setter checks its value.
 */
package jet.dataservice.impl.adapter;

import jet.dataservice.api.adapter.GMapInfo;
import jet.dataservice.api.adapter.WGroupModel;

public class GMapInfoImpl implements GMapInfo {
	private static final long serialVersionUID = 1L;
	private String dicName;		//地理数据文件
	private WGroupModel groupModel;

	public String getDicName() {
		return dicName;
	}

	public void setDicName(String dicName) {
		this.dicName = dicName;
	}

	public WGroupModel getGroupModel() {
		return groupModel;
	}

	public void setGroupModel(WGroupModel groupModel) {
		this.groupModel = groupModel;
	}
}
