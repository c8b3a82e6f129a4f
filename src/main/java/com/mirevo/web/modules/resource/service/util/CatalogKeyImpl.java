/*
 * Exposes a catalog resource as a CatalogKey by reading its ID, path, version and last-modified
 * time from a ResourceDef. Hashing uses a string built from path, version and last-modified, so
 * keys for the same catalog revision hash alike.
 */
package com.mirevo.web.modules.resource.service.util;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.util.ID;

public class CatalogKeyImpl implements CatalogKey {

	private static final long serialVersionUID = -1731461197277045748L;
    ResourceDef resourceDef;

    /**
     * Captured once in the constructor. Path, version and last-modified are read from resourceDef
     * on every call, so later changes to the ResourceDef show up in them but not in getID.
     */
    private ID resourceID;

	public CatalogKeyImpl(ResourceDef resourceDef) {
		this.resourceDef = resourceDef; 
		resourceID = resourceDef.getResourceID();
	}

	public ID getID() {
		return resourceID;
	}

	public String getPath() {
		return resourceDef.getPath();
	}

	public int getVersionNumber() {
		return resourceDef.getVersion();
	}

	public long getLastModified() {
		return resourceDef.getLastModify();
	}

	public int hashCode() {
		return identity().hashCode();
	}

	/**
	 * Joins path, version and last-modified with hyphens, e.g. path /a.cat, version 2, time 1000
	 * gives /a.cat-2-1000.
	 */
	private String identity() {

		StringBuffer sb = new StringBuffer();
		sb.append(resourceDef.getPath()).append("-").append(resourceDef.getVersion()).append("-").append(resourceDef.getLastModify());
		return sb.toString();
	}

	public boolean equals(Object obj) {
		if (obj instanceof CatalogKey)
			if (hashCode() == obj.hashCode())
				return true;
		return super.equals(obj);
	}

	public String toString() {
		return resourceDef.toString();
	}
}
