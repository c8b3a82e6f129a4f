/*
 * Adapters turn raw data into a DataFragment driven by an AdapterInfo, or build dummy data without
 * input.
 */
package jet.dataservice.api.adapter;

import jet.dataengine.api.DSException;

/**
 * 关于data adapter的一个接口定义
 */
public interface JDataAdapter
{
	public DataFragment extract(Object orgData, AdapterInfo adapterInfo) throws DSException;

	// 为producer构造data
	public DataFragment buildDummyData(AdapterInfo adapterInfo);
}
