/*
 * Holds a metadata list and a list of records. The record list is created on the first addRecord,
 * so getData returns null until a record is added or setData is called.
 */
package jet.dataservice.impl.adapter;

import java.util.ArrayList;
import java.util.List;

import jet.dataservice.api.adapter.DataFragment;
import jet.dataservice.api.adapter.MVContainerDataModel;
import jet.dataservice.api.adapter.WRecord;

public class MVContainerDataModelImpl implements DataFragment, MVContainerDataModel {
	private List metaData;
	private List data;
	
	public List getMetaData() {
		return metaData;
	}
	public void setMetaData(List metaData) {
		this.metaData = metaData;
	}
	public List getData() {
		return data;
	}
	public void setData(List data) {
		this.data = data;
	}
	/**
	 * Appends in call order and accepts null and duplicates. After setData, it appends to the
	 * caller's own list.
	 */
	public void addRecord(WRecord record_in) {
		if(this.data==null){
			this.data = new ArrayList();
		}
		this.data.add(record_in);		
	}
}
