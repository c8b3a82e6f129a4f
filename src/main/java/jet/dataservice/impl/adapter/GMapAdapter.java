/*
 * Turns a data-engine Group tree into a WGroupImpl tree and wraps it in a GMapDataModelImpl.
 * extract waits until the whole group is ready and creates one JRecord from the group's buffer,
 * which is reused for every group record. It then calls buildGroup, which recurses through the
 * tree. Each node gets its number, child count, name and path, and a group record if the model
 * defines group metadata. Leaf groups (type 1) collect detail records, and tree groups (type 0)
 * recurse into their children with the next group model. Cell values go through DataKit, and each
 * metadata object is stamped in place with its column index and SQL type.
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
import jet.dataservice.api.adapter.WDbValue;
import jet.dataservice.api.adapter.WGroupModel;

public class GMapAdapter extends AbstractAdapter {
	/**
	 * The adapter's only state. extract replaces it on every call, and addSubGroup refills it for
	 * each group, so it holds only the last group record read.
	 */
	private JRecord record = null;

	public GMapAdapter() {
	}



	@Override
	public DataFragment extract(Object data, AdapterInfo adapterInfo) throws DSException {
		// The superclass hooks bracket the extraction. If anything in between throws, afterExtract
		// is not reached.
		super.beforeExtract(adapterInfo);
		Group group = (Group)data;
		// 等待数据就绪
		group.waitWholeReady();
		// The record has to exist before buildGroup runs, because addSubGroup loads each group's
		// first record into it.
		record = group.getDbBuffer().createRecord();

		GMapDataModelImpl jdm = new GMapDataModelImpl();
		// The container info must be a GMapInfoImpl, or this cast throws ClassCastException.
		GMapInfoImpl gMapinfo_m = (GMapInfoImpl)adapterInfo.getDataContainerInfo();
		WGroupModel model = gMapinfo_m.getGroupModel();
		WGroupImpl wGroup = buildGroup(group,model,model.getDetailMetaDatas());
		jdm.setGroup(wGroup);

		jdm.setgMapinfo(gMapinfo_m);

		super.afterExtract(adapterInfo);
		return jdm;
	}

	@SuppressWarnings("deprecation")
	private WGroupImpl buildGroup( Group group, WGroupModel model, List detailMetaDatas) throws DSException {
		int groupType = group.getGroupType();
		WGroupImpl wGroup = createGroup(group, model);
		addSubGroup(group, model, wGroup);

		group.setCursor(0);
		// Type 1 is a leaf group that holds detail records. The do-while runs once before the
		// cursor is checked, so at least one fetch happens. Each record's position in its parent
		// is the cursor read after its fetch, minus one.
		if (groupType == 1) {// 如果是普通的分组
			int nColumns = group.size();
			do{
				addDetailRecord(wGroup, group.fetchRecord(), detailMetaDatas, group.getCursor() - 1);
			} while (group.getCursor() < nColumns);

		} else if (groupType == 0) {// 如果是树形分组
			// Type 0 holds child groups. Each child is built with the next model in the chain, and
			// children are added in fetch order.
			WGroupModel nextModel = model.getNext(); // 得到子分组模型
			WGroupImpl subWGroup = null;
			int childNodeCount = group.size();
			do
				{
					subWGroup = buildGroup(group.fetchGroup(),nextModel,detailMetaDatas);
					wGroup.addSubGroup(subWGroup);
				} while (group.getCursor() < childNodeCount);
		} else {

			// Any group type other than 0 or 1 ends the build with an unchecked RuntimeException.
			throw new RuntimeException("Unsupport group type");
		}
		return wGroup;

	}

	private WGroupImpl createGroup(Group group, WGroupModel model){
		WGroupImpl wGroup = new WGroupImpl();
		wGroup.setGroupIndex(group.groupNumber());
		wGroup.setChildrenNumber(group.size()); // 设置子分组(子树)、明细数据的数量
		// createWDbValue never returns null, so only gmeta decides this branch. When group
		// metadata exists, it takes the SQL type of the group name.
		WDbValue dbValue = DataKit.createWDbValue(group.getGroupName());
		WMetaDataImpl gmeta = (WMetaDataImpl)model.getGroupMetaData();
		if(gmeta!=null&&dbValue!=null){
			gmeta.setSqlType(group.getGroupName().getSqlType());
		}

		wGroup.setGroupName(dbValue);
		wGroup.setGroupPath(group.getGroupPath(false));
		// Only type 1 groups are marked as leaves. Other groups keep the default.
		if (group.getGroupType() == 1) { //是叶子节点
			wGroup.setLeafGroup(true);
		}
		return wGroup;
	}

	void addDetailRecord(WGroupImpl wGroup, JRecord record, List metas, int posInParentGroup){
		wGroup.addDetailRecord(afterExtract(record, metas, posInParentGroup));
	}

	/**
	 * Does nothing when there is no model or no group metadata list. With an empty list, the
	 * record is still loaded, but no group record is set.
	 */
	private void addSubGroup(Group group, WGroupModel model, WGroupImpl wGroup) {
		if(model == null){
			return;
		}
		List groupMetaDatas = model.getGroupMetaDatas(); // 得到组明细数据的元数据
		if(null==groupMetaDatas){
			return ;
		}
		group.peekFirstAvailRecord(record);
		record.refresh(false);
		if(groupMetaDatas.size()>0){
			WRecordImpl groupRecord = afterExtract(record, groupMetaDatas,-1);
			wGroup.setGroupRecord(groupRecord);
		}
	}

	/**
	 * posInParentGroup is -1 for group-level records and a child position for detail records. Each
	 * metadata object gets index i from its place in metas. The objects are shared, so a later
	 * call with another list can reset those indexes.
	 */
	WRecordImpl afterExtract(JRecord record, List metas, int posInParentGroup){
		if(metas == null)
			return null;
		WRecordImpl wRecord = new WRecordImpl();
		List values = new ArrayList();
		for(int i = 0; i < metas.size(); i++){
			WMetaDataImpl metaData = (WMetaDataImpl)metas.get(i);
			metaData.setColumnIndex(i);
			WDbValue dbValue = beforeExtract(record, metaData);
			values.add(dbValue);
		}
		wRecord.setRecordIndex(record.getRecordIndex());
		wRecord.setPosInParentGroup(posInParentGroup);
		wRecord.setValues(values);
		return wRecord;
	}


	/**
	 * Reads the cell by column name and writes its SQL type onto the metadata before converting
	 * it.
	 */
	private WDbValue beforeExtract(JRecord record, WMetaDataImpl metaData){
		DbValue dbValue = null;
		try{
			dbValue = record.getCell(metaData.getColumnName());
		}catch (Exception e) {
		    e.printStackTrace();
		}
		metaData.setSqlType(dbValue.getSqlType());

		return DataKit.createWDbValue(dbValue);
	}


	@Override
	public DataFragment buildDummyData(AdapterInfo adapterInfo) {
		return null;
	}

}
