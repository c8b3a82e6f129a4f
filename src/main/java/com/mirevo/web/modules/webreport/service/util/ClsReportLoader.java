/*
 * Loads a report set from a path under a per-path read lock, using the catalog passed in params,
 * and returns it wrapped as RptSetDirectInfo. The loaded set is deep-duplicated with names, given
 * a naming system and its file name, and then the loaded set is freed so only the copy stays.
 * clone copies an RptSetDirectInfo through cloneIt and returns null for anything else.
 */
package com.mirevo.web.modules.webreport.service.util;

import com.mirevo.api.objectmanager.Loader;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.concurrent.ReadWriteLock;

import java.util.Map;

import jet.JException;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.RptSetDirectInfo;
import jet.rptservice.api.RptSetInfoFactory;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUUniverse;

public final class ClsReportLoader implements Loader {
  public ClsReportLoader() {
  }

  public Object load(String path, Map params) throws JException {
    JetRptReportSet rs = null;
    ReadWriteLock lock = ReadWriteLock.getReadWriteLock(path);
    Logger.logT("B-tryLockForReading: " + path + " with " + lock);
    // The matching unlock sits in finally, so the lock is released even when loading fails.
    lock.tryLockForReading();
    Logger.logT("A-tryLockForReading: " + path + " with " + lock);
    try {
      // params must not be null; if the JetUUniverse key is missing, null is passed as the
      // catalog.
      JetUUniverse catalog = (JetUUniverse)params.get("JetUUniverse");
      JetRptReportSet loaded = ReportTools.loadReportSet(path, null, true, catalog);
      rs = (JetRptReportSet)loaded.deepDupWithName();
      rs.createNamingSystem();
      rs.setFullFileName(path);
      // the loaded original is released, the duplicate is kept
      loaded.free();
    } catch (java.lang.Exception e) {
      throw new JException(e);
    } finally {
      Logger.logT("B-unlock: " + path + " with " + lock);
      lock.unlock();
      Logger.logT("A-unlock: " + path + " with " + lock);
    }
    // Reached only after a successful load, since failures are rethrown, and it runs after the
    // lock is released.
    return RptSetInfoFactory.createRptSetDirectInfo(rs);
  }

  public Object clone(Object obj) {
    if (obj instanceof RptSetDirectInfo) {
      return ((RptSetDirectInfo) obj).cloneIt();
    }
    return null;
  }
}
