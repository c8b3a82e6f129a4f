// Stand-in for the report engine's query factory: makes the queries sent to the data service.
package jet.dataservice.api;

import com.mirevo.api.objectmanager.CatalogKey;

import jet.dataengine.api.DSException;
import jet.dataengine.api.query.JComponentFilterQuery;
import jet.dataengine.api.query.JCrossTableQuery;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.JDemandQuery;
import jet.dataengine.api.query.JDynamicQuery;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JIterativeQuery;
import jet.dataengine.api.query.JRawDataQuery;

public class JQueryFactory {
	public JDataSourceQuery createDataSourceQuery(CatalogKey catalogKey) throws DSException {
		return new JDataSourceQuery(catalogKey);
	}

	public JDemandQuery createDemandQuery(CatalogKey catalogKey) {
		return new JDemandQuery(catalogKey);
	}

	public JDynamicQuery createDynammicQuery() throws DSException {
		return new JDynamicQuery();
	}

	public JIterativeQuery createIterativeQuery() {
		return new JIterativeQuery();
	}

	public JComponentFilterQuery createComponentFilterQuery() {
		return new JComponentFilterQuery();
	}

	public JGroupQuery createGroupQuery() {
		return new JGroupQuery();
	}

	public JCrossTableQuery createCrossTabQuery() {
		return new JCrossTableQuery();
	}

	/** A copy of the raw data query, not yet sent. */
	public JRawDataQuery copy(JRawDataQuery query) {
		return query.copy();
	}
}
