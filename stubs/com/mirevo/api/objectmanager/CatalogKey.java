// Stand-in for the report engine's catalog key: the identity under which a loaded catalog is registered
// (its resource path, version and last modified time).
package com.mirevo.api.objectmanager;

import java.io.Serializable;

public interface CatalogKey extends ResourceKey, Serializable {

	String getPath();

	int getVersionNumber();

	long getLastModified();
}
