/*
 * Cache entry for a loaded report set: destroy frees the wrapped JetRptReportSet, clears its
 * memory, then clears the RptSetDirectInfo wrapper itself.
 */
package com.mirevo.web.modules.webreport.service.util;

import com.mirevo.api.objectmanager.Cachable;

import jet.reportset.JetRptReportSet;
import jet.rptservice.api.RptSetDirectInfo;

public final class CachedReport extends CachedResource implements Cachable {
  public void destroy() {
    if (obj instanceof RptSetDirectInfo) {
      JetRptReportSet rs = ((RptSetDirectInfo) obj).getReportSet();
      rs.free();
      rs.clearMem();
      ((RptSetDirectInfo) obj).clearMem();
    }
  }
}
