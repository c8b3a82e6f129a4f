/*
 * Converts every record of a Group into a WRecordImpl and adds it, in fetch order, to an
 * MVContainerDataModelImpl, using the metadata list from MVContainerInfo. As records are read,
 * each metadata object is stamped with its column index and SQL type. Unlike GMapAdapter, it does
 * not wait for the group to be ready or call the superclass hooks.
 */
package jet.dataservice.impl.adapter;

import java.util.ArrayList;
import java.util.List;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataservice.api.adapter.AdapterInfo;
import jet.dataservice.api.adapter.DataFragment;
import jet.dataservice.api.adapter.MVContainerInfo;
import jet.dataservice.api.adapter.WDbValue;

public class MVContainerAdapter extends AbstractAdapter{

	@Override
	public DataFragment extract(Object data, AdapterInfo adapterInfo) throws DSException {
		Group group = (Group)data;
		List metaData = ((MVContainerInfo)adapterInfo.getDataContainerInfo()).getMetaData();

		MVContainerDataModelImpl mvDataModel = new MVContainerDataModelImpl();
		mvDataModel.setMetaData(metaData);
		// The cursor is reset to 0. The do-while fetches one record before comparing the cursor
		// with sizeOfRecords(), so at least one fetch always happens.
		group.setCursor(0);
		WRecordImpl record_m = null;
		do{
			record_m = createRecord(group.fetchRecord(),metaData);
			mvDataModel.addRecord(record_m);
		} while (group.getCursor() < group.sizeOfRecords());

		return mvDataModel;
	}

	@Override
	public DataFragment buildDummyData(AdapterInfo adapterInfo) {
		return null;
	}

	/**
	 * Null metadata gives a null record, and extract still adds it to the model. Otherwise value i
	 * comes from the column named by metadata i.
	 */
	WRecordImpl createRecord(JRecord record_in, List metas){
		if(metas == null){
			return null;
		}
		WRecordImpl wRecord = new WRecordImpl();
		List values = new ArrayList();
		for(int i = 0; i < metas.size(); i++){
			WMetaDataImpl metaData = (WMetaDataImpl)metas.get(i);
			metaData.setColumnIndex(i);
			WDbValue dbValue =readValue(record_in, metaData);
			values.add(dbValue);
		}
		wRecord.setRecordIndex(record_in.getRecordIndex());
		wRecord.setValues(values);
		return wRecord;
	}

	/**
	 * Reads the cell by column name and writes its SQL type onto the metadata before conversion.
	 */
	private WDbValue readValue(JRecord record, WMetaDataImpl metaData){
		DbValue dbValue = null;
		try{
			dbValue = record.getCell(metaData.getColumnName());
		}catch (Exception e) {
		    e.printStackTrace();
		}
		metaData.setSqlType(dbValue.getSqlType());
		return DataKit.createWDbValue(dbValue);
	}
}
