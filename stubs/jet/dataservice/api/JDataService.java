// Stand-in for the report engine's data service, which the report server hosts as a managed service: it is sent
// queries (given ids), runs them on their base queries' records and hands their results to the data adapters.
package jet.dataservice.api;

import com.mirevo.api.objectmanager.CatalogKey;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataservice.api.adapter.AdapterInfo;
import jet.dataservice.api.adapter.DataFragment;
import jet.universe.JetUUniverse;

public interface JDataService {
	JQueryFactory getQueryFactory();

	/** Registers a loaded catalog under its key, the key the queries of that catalog name; returns the key. */
	CatalogKey registCatalog(CatalogKey key, JetUUniverse universe);

	/** Keeps the raw data query under a new id (or the id of an equal query of the same share info). */
	void sendRawDataQuery(ShareInfo shareInfo, JRawDataQuery query) throws DSException;

	/** Keeps the query under a new id, set on the query. */
	void sendQuery(JQuery query) throws DSException;

	/** The query sent under that id, null if none. */
	JQuery getQuery(int queryId);

	/** The result of the first query, as the adapter the info names extracts it. */
	DataFragment getResult(int[] queryIds, AdapterInfo adapterInfo) throws DSException, JRStopEngineException;

	/** The group tree a group query gives. */
	Group getResult(int queryId) throws DSException;

	DetailBVDataInfo getDetailDataResult(GoDetailInfo info) throws DSException, JRStopEngineException;

	void dataProcess(JSortInfo sortInfo) throws DSException, JRStopEngineException;

	void dataProcess(JGoToInfo goToInfo) throws DSException, JRStopEngineException;

	void closeQuery(int queryId);

	/** Closes the query; clear: also forget its records. */
	void closeQuery(int queryId, boolean clear);
}
