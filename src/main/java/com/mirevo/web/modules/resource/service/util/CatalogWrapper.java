/*
 * Plain holder pairing a catalog key with its loaded universe catalog; callers read and write the
 * public fields directly.
 */
package com.mirevo.web.modules.resource.service.util;

import com.mirevo.api.objectmanager.CatalogKey;

import jet.universe.JetUUniverse;

public final class CatalogWrapper {
	
	public CatalogKeyImpl rkey;
	public JetUUniverse catalog;
	public CatalogKey regID;
	
	public CatalogWrapper(CatalogKeyImpl rkey, JetUUniverse catalog){
		this.rkey = rkey;
		this.catalog = catalog;
	}

}
