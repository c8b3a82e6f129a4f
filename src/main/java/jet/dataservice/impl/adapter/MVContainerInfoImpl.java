/*
 * Holds the column metadata list and creates it on the first addMetaData call, so getMetaData
 * returns null until then. The order of the adds becomes the column index order that
 * MVContainerAdapter assigns.
 */
package jet.dataservice.impl.adapter;

import java.util.ArrayList;
import java.util.List;

import jet.dataservice.api.adapter.MVContainerInfo;
import jet.dataservice.api.adapter.WMetaData;

public class MVContainerInfoImpl implements MVContainerInfo {
	private List metaData=null;
	
	public List getMetaData() {
		return metaData;
	}

	public void setMetaData(List metaData) {
		this.metaData = metaData;
	}
	public void addMetaData(WMetaData metaData_in) {
		if(metaData==null){
			metaData = new ArrayList();
		}
		metaData.add(metaData_in);		
	}
}
