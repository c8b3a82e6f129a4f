// Stand-in for the report engine's on-demand query: a raw data query on a catalog query over the joins it is given.
package jet.dataengine.api.query;

import com.mirevo.api.objectmanager.CatalogKey;

public class JDemandQuery extends JRawDataQuery {
	private DataDescription dataDescription;
	private Object joinList;

	public JDemandQuery(CatalogKey catalogKey) {
		super(catalogKey);
	}

	public DataDescription getDataDescription() {
		return dataDescription;
	}

	public void setDataDescription(DataDescription dataDescription) {
		this.dataDescription = dataDescription;
	}

	public Object getJoinList() {
		return joinList;
	}

	public void setJoinList(Object joinList) {
		this.joinList = joinList;
	}
}
