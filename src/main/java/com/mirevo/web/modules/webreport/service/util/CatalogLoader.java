/*
 * Reads a catalog from a path, ignores params and wraps any failure in a JException. clone returns
 * the same object, so copies share one catalog instance.
 */
package com.mirevo.web.modules.webreport.service.util;

import com.mirevo.api.objectmanager.Loader;

import java.util.Map;

import jet.JException;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUUniverse;

public final class CatalogLoader implements Loader {
  public CatalogLoader() {
  }

  public Object load(String path, Map params) throws JException {
    JetUUniverse u = null;
    try {
      u = ReportTools.loadUniverse(path);
    } catch (java.lang.Exception e) {
      throw new JException(e);
    }
    return u;
  }

  public Object clone(Object obj) {
    return obj;
  }
}
