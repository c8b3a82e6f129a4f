package jet.dataservice.impl.adapter;

import jet.dataservice.api.adapter.AdapterInfo;
import jet.dataservice.api.adapter.JDataAdapter;

/**
 * Base for data adapters; records the start and end time of an extraction.
 */
public abstract class AbstractAdapter implements JDataAdapter
{
	
	/**
	 * Both are epoch milliseconds. end minus start gives the extraction time only after both hooks
	 * have run.
	 */
	protected long start;
	
	protected long end;
	
	public void beforeExtract(AdapterInfo adapterInfo)
	{
		start = System.currentTimeMillis();
	}
	
	public void afterExtract(AdapterInfo adapterInfo)
	{
		end = System.currentTimeMillis();
	}

}
