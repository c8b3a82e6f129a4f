/*
 * Identifies a shared parameter by catalog, data source and parameter name. Hashing uses one
 * string that joins, with hyphens, the catalog path, version number, last-modified value, data
 * source and name. Equality compares the hash codes of the two keys' joined strings.
 */
package com.mirevo.web.modules.component.service.util;

import com.mirevo.api.objectmanager.CatalogKey;

public class ParamSharedKey {

	private String name = null;
	private CatalogKey catalogKey = null;
	private String dataSource = null;

	public ParamSharedKey(final CatalogKey catalogKey, final String dataSource, final String name) {
		this.catalogKey = catalogKey;
		this.dataSource = dataSource;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public CatalogKey getCatalogKey() {
		return catalogKey;
	}

	public void setCatalogKey(CatalogKey catalogKey) {
		this.catalogKey = catalogKey;
	}

	public String getDataSource() {
		return dataSource;
	}

	public void setDataSource(String dataSource) {
		this.dataSource = dataSource;
	}

	@Override
	public int hashCode() {
		// catalogKey must be set before the key is hashed or compared. Changing any field after
		// the key is placed in a hashed collection changes its hash.
		return buildKey().hashCode();
	}

	private String buildKey() {
		StringBuffer buf = new StringBuffer();
		buf.append(catalogKey.getPath()).append("-").append(catalogKey.getVersionNumber()).append("-")
				.append(catalogKey.getLastModified()).append("-").append(dataSource).append("-").append(name);
		return buf.toString();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof ParamSharedKey) {
			ParamSharedKey key = (ParamSharedKey) obj;
			if (hashCode() == key.hashCode()) {
				return true;
			}
		}
		return false;
	}
}
