// Stand-in for the report engine's catalog key: the identity under which a loaded catalog is registered.
package com.mirevo.api.objectmanager;

import java.io.Serializable;

public interface CatalogKey extends Serializable {
}
