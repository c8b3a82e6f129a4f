package jet.dataservice.impl.adapter;

import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataservice.api.adapter.AdapterInfo;
import jet.dataservice.api.adapter.DataFragment;

/**
 * The chart's data adapter ({@link jet.dataservice.api.adapter.AdapterTypes#ADAPTER_CHART}): builds the chart
 * data model of a group tree with {@link ChartDataModelCreator}.
 */
public final class ChartAdapter extends AbstractAdapter
{
	/**
	 * The cast needs a Group, or a ClassCastException is thrown before any model is built.
	 */
	public DataFragment extract(Object data, AdapterInfo adapterInfo) throws DSException
	{
		// If the creator throws, afterExtract is never reached for this call.
		super.beforeExtract(adapterInfo);
		ChartDataModelImpl model = new ChartDataModelCreator((Group) data, adapterInfo).create();
		super.afterExtract(adapterInfo);
		return model;
	}

	public DataFragment buildDummyData(AdapterInfo adapterInfo)
	{
		// Always null: this adapter builds no placeholder chart data.
		return null;
	}
}
