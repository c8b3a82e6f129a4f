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

	/** Forgets the catalog registered under the key. */
	void unregistCatalog(CatalogKey key) throws DSException;

	/** The records of the query sent under the id, as a relation. */
	com.mirevo.dataservice.relational.IRelationData getRelation(int queryId) throws DSException, JRStopEngineException;

	/** A new, empty data channel. */
	JDataChannel createDataChannel();

	/** Forgets the data channel. */
	void destroy(JDataChannel channel);

	/** Whether no record of the channel's queries passes the channel's filters. */
	boolean isEmpty(JDataChannel channel) throws DSException;

	/**
	 * The distinct values (a one-column record buffer) of the column in the records of the filter controls' data
	 * channels that pass the channels' filters, in ascending order (descending: in descending order).
	 */
	jet.dataengine.api.dbbuffer.JDbBufferData getFCValueList(JFilterCtrlInfo[] infos, String column, boolean descending)
			throws DSException;

	/** The values of getFCValueList, as the adapter the info names extracts them. */
	DataFragment getFCValueList(JFilterCtrlInfo[] infos, String column, boolean descending, AdapterInfo adapterInfo)
			throws DSException;

	/**
	 * As above; withUnavailable: the adapter is given two buffers, the values of the records passing every filter,
	 * and the values only found in records the on-screen filter (the other filter controls) turns away.
	 */
	DataFragment getFCValueList(JFilterCtrlInfo[] infos, String column, boolean descending, boolean withUnavailable,
			AdapterInfo adapterInfo) throws DSException;
}
