/*
 * Cache entry for a loaded catalog, where destroy frees the JetUUniverse it holds and ignores any
 * other object.
 */
package com.mirevo.web.modules.webreport.service.util;

import com.mirevo.api.objectmanager.Cachable;

import jet.universe.JetUUniverse;

public final class CachedCatalog extends CachedResource implements Cachable {
  public void destroy() {
    if (obj instanceof JetUUniverse) {
      ((JetUUniverse) obj).free();
    }
  }
}
