/*
 * Saves a report set to XML at a path and then records the deployed resource. Unless params
 * contain a dep.deploy key, the write happens under the path's write lock. When dep.deploy holds a
 * value, the saved file is added to the resource manager as a new resource, its version replaces
 * dep.desVersion, and the jrs.deploy_from_file source path is deleted. A ResourceDef for
 * dep.desPath is then built from that version and stored in the dep.wrapper object, which is
 * re-keyed by the definition's resource ID.
 */
package com.mirevo.web.modules.webreport.service.util;

import com.mirevo.api.objectmanager.Preserver;
import com.mirevo.web.UserInfoImpl;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.modules.resource.service.util.ObjectKey;
import com.mirevo.web.modules.resource.service.util.ResourceKit;
import com.mirevo.web.modules.resource.service.util.ResourceObject;
import com.mirevo.web.modules.webreport.service.WRPTServiceContext;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.FileUtil;
import com.mirevo.web.util.concurrent.ReadWriteLock;

import java.util.Map;
import java.util.Properties;

import jet.JException;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.RptSetDirectInfo;
import jet.rptservice.util.ReportTools;
import jet.server.intf.jrs.ExResourceManager;

public final class ClsReportPreserver implements Preserver {
  public ClsReportPreserver() {}

  public void save(String path, Object obj, Map params) throws JException {
    JetRptReportSet rs = ((RptSetDirectInfo)obj).getReportSet();

    ReadWriteLock lock = null;
    // The check looks only at key presence. So a dep.deploy key mapped to null saves without the
    // lock, and because the deploy step below tests the value, it also skips adding the resource.
    if(!params.containsKey("dep.deploy")) {
      lock = ReadWriteLock.getReadWriteLock(path);
    }
    if(null != lock) {
      Logger.logT("B-tryLockForWriting: " + path + " with " + lock);
      lock.tryLockForWriting();
      Logger.logT("A-tryLockForWriting: " + path + " with " + lock);
    }

    try {
      ReportTools.saveToXml(rs, path);
    } catch (java.lang.Exception e) {
      throw new JException(e);
    } finally {
      if(null != lock) {
        Logger.logT("B-unlock: " + path + " with " + lock);
        lock.unlock();
        Logger.logT("A-unlock: " + path + " with " + lock);
      }
    }


    // deploy
    WRPTServiceContext ctx = WRPTServiceContext.getInstance();
    ExResourceManager m = (ExResourceManager)ctx.getJRRptServer().getResourceManager();

    String user = (String)params.get("dep.user");
    String desPath = (String)params.get("dep.desPath");
    // dep.desVersion must be present as an Integer even when deploy replaces it, since a missing
    // entry throws a NullPointerException on unboxing.
    int ver = ((Integer)params.get("dep.desVersion")).intValue();
    Properties deploy = (Properties)params.get("dep.deploy");

    if(null != deploy) {
      // The version number the resource manager assigns replaces the one passed in, so the
      // ResourceDef below describes the newly added resource.
      ver = m.addResource(user, FileUtil.getFilePath(desPath),
                          deploy, null).getVersionNumber();
      // Deletes the path derived from the file the deployment was made from, once it has been
      // added.
      FileUtil.deletePath(FileUtil.getFilePath(deploy.getProperty("jrs.deploy_from_file")));
    }

    ResourceObject robj = (ResourceObject)params.get("dep.wrapper");
    ResourceKit.ResourcePathInfo rpi = ResourceKit.getReportPathInfo(desPath, ver, false, user);
    ResourceDef rd = new ResourceDef(desPath, rpi.version, false);
    rd.setLastModify(rpi.lastModified);
    rd.setRealPath(rpi.realPath);
    rd.setPermission(ResourceKit.getPermission(new UserInfoImpl(user), desPath, m));

    // The wrapper keeps the new definition as dependent info under dep.rptdef.
    robj.putDependentInfo("dep.rptdef", rd);
    robj.setKey(new ObjectKey(rd.getResourceID()));

  }

  public Object clone(Object obj) {
    if (obj instanceof RptSetDirectInfo) {
      return ((RptSetDirectInfo) obj).cloneIt();
    }
    return null;
  }
}
