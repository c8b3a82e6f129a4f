// Stand-in for the report engine's data source query: a raw data query on a catalog query, with an extra where
// portion and a security policy (both SQL conditions added to the query's where).
package jet.dataengine.api.query;

import com.mirevo.api.objectmanager.CatalogKey;

import jet.datasource.InputStreamFactory;

public class JDataSourceQuery extends JRawDataQuery {
	private String wherePortion;
	private String policy;
	private InputStreamFactory inputStreamFactory;

	public JDataSourceQuery(CatalogKey catalogKey) {
		super(catalogKey);
	}

	public String getWherePortion() {
		return wherePortion;
	}

	public void setWherePortion(String wherePortion) {
		this.wherePortion = wherePortion;
	}

	public String getPolicy() {
		return policy;
	}

	public void setPolicy(String policy) {
		this.policy = policy;
	}

	public InputStreamFactory getInputStreamFactory() {
		return inputStreamFactory;
	}

	public void setInputStreamFactory(InputStreamFactory inputStreamFactory) {
		this.inputStreamFactory = inputStreamFactory;
	}

	private jet.universe.JetUUniverse catalog;

	/** The catalog the query reads (used when none is registered under its catalog key), or null. */
	public jet.universe.JetUUniverse getCatalog() {
		return catalog;
	}

	public void setCatalog(jet.universe.JetUUniverse catalog) {
		this.catalog = catalog;
	}
}
