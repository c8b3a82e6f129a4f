/*
 * Refreshes every gadget of a dashboard, or only the one named by "jrd_lcid", when the set engine
 * allows it. A report gadget without a "noPermission" mark has its Jet engine refreshed, and each
 * refresh component of its current sheet is queued on the set engine. A definition gadget holding
 * a filter control queues its "RFC" component. The reply lists the refreshed gadget ids and, when
 * filter controls exist, their dependencies.
 */
package com.mirevo.web.modules.component.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.ResultObjectImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.FilterControlDef;
import com.mirevo.web.modules.component.service.ComponentKey;
import com.mirevo.web.modules.component.service.FilterCtrlEngine;
import com.mirevo.web.modules.component.service.LCEngineImpl;
import com.mirevo.web.modules.component.service.LCSetEngineImpl;
import com.mirevo.web.modules.component.service.util.DataKit;
import com.mirevo.web.modules.component.service.util.filter.FilterCtrlTool;
import com.mirevo.web.modules.dashboard.Dashboard;
import com.mirevo.web.modules.dashboard.Gadget;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.vfs.VFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.structurengine.api.StructureJetEngine;

public class RefreshAction
  extends ReportAction
{
 
  @Override
  protected ActionResult _doAction(ActionParameter para)
  {
    String dshid = (String) para.getParameter("jrd_dsbid");
    String lcid =  (String) para.getParameter("jrd_lcid");
    
    // The dashboard object is read from the "dashboard" directory under the dashboard id.
    Dashboard dsbobj = (Dashboard) proc.getFile("dashboard").getFile(dshid)
      .getAttribute("dsbObject");
    
    List gids = new ArrayList();
    
    LCSetEngineImpl lcse = getLCSetEngine(dshid);
    
    // When refresh is not allowed, an empty result comes back and nothing is refreshed.
    if (!lcse.canRefresh()){
      return new ActionResultImpl();
    }
    
    if (lcid == null){//refresh whole dashboard
      Collection ids = dsbobj.getAllGadgets();

      for (Iterator it = ids.iterator(); it.hasNext();){
        Gadget gadget = (Gadget)it.next();
        refreshGadget(dshid, gadget, gids);
      }
    } else {
      //refresh this gadget
      refreshGadget(dshid, dsbobj.getGadget(lcid), gids);
    }
    // gids holds only the gadgets whose refresh succeeded, in the order they were visited.
    ResultObjectImpl robj = new ResultObjectImpl();
    robj.put("dsbid", dshid);
    robj.put("gadgets", JSONArray.listToJSONArray(gids));
    FilterCtrlEngine fe =  null;
    fe = lcse.getFilterCtrlEngine();
    List fcs = fe.getAllFilterCtrs();
    // "fcs" is added only when the filter engine reports at least one control.
    if ((fcs != null) && (fcs.size() > 0)){
      robj.put("fcs", FilterCtrlTool.getFCDepends(fe));
    }
    
    ActionResult result = new ActionResultImpl(robj);
    return result;

  }
  
  /**
   * Gadgets marked "noPermission", and gadgets of neither kind, are skipped without being listed.
   * A schedule failure is logged and leaves that gadget out of gids, so the other gadgets still
   * refresh.
   */
  void refreshGadget(String dshid, Gadget gadget, List gids){
    String gid = gadget.getId();
    LCSetEngineImpl lcse = getLCSetEngine(dshid);
    
    if (gadget.isResGadget()){
      VFile gadgetVFile = getGadgetFile(dshid, gid);
      if (gadgetVFile.getAttribute("noPermission") == null){
        LCEngineImpl lce = getLCEngine(dshid, gid);
        StructureJetEngine jetEngine = (StructureJetEngine)lce.getJetEngine();
        try{
          jetEngine.refresh();
          gids.add(gid);
          
          // Refresh components are read from the current sheet, and each is queued as a
          // ComponentKey of this gadget id and the component name.
          List refComps = DataKit.getAllRefreshComponents(lce.getWebReport().getRptSetDirectInfo(), 
              lce.getCurrentReportSheet());
          
          for (Iterator it = refComps.iterator(); it.hasNext();){
            String compName = (String)it.next();
            
            lcse.addRefreshComp(new ComponentKey(gid, compName));
          }

        }catch(JRScheduleException e){
          WRException exp = new WRException(ErrorCodes.JENG_EXCEPTION, e);
          Logger.logE(exp);
        }
      }
    }else if (gadget.isDefGadget()){
      if (gadget.getLCDef() instanceof FilterControlDef){
        lcse.addRefreshComp(new ComponentKey(gid, "RFC"));
        gids.add(gid);
      }
    }
  }
}
