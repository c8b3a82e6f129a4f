// Stand-in for the report engine's data channels of filter controls: the data service queries (by id) opened to
// fetch a filter control's values, kept per filter control name until closed.
package jet.rptengine.util;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import jet.dataservice.api.JDataService;
import jet.rptservice.structurengine.engine.SDataAccessor;

public class DataChannelManager {

	private final JDataService dataService;
	private SDataAccessor queryIDFetcher;
	private final Hashtable channels = new Hashtable();

	public DataChannelManager(JDataService dataService, SDataAccessor queryIDFetcher) {
		this.dataService = dataService;
		this.queryIDFetcher = queryIDFetcher;
	}

	public JDataService getDataService() {
		return dataService;
	}

	public SDataAccessor getQueryIDFetcher() {
		return queryIDFetcher;
	}

	public void updateQueryIDFetcher(SDataAccessor queryIDFetcher) {
		this.queryIDFetcher = queryIDFetcher;
	}

	/** Keeps the query opened for the filter control's values. */
	public void putDataChannel(String filterControlName, Object queryId) {
		channels.put(filterControlName, queryId);
	}

	public Object getDataChannel(String filterControlName) {
		return channels.get(filterControlName);
	}

	public void closeAllDataChannels() {
		channels.clear();
	}

	/** Closes the channels of filter controls that filter no data container any more. */
	public void closeAllUnusedDataChannels(FcWithDcManager manager) {
		for (Iterator i = new Vector(channels.keySet()).iterator(); i.hasNext();) {
			String name = (String) i.next();
			if (!manager.isUsed(name))
				channels.remove(name);
		}
	}
}
