/*
 * Opens one gadget of a dashboard that is kept in the virtual file tree. On the first open it
 * parses the gadget from the request and adds it to the dashboard. It then makes an in-memory
 * gadget directory for it. A report-resource gadget gets a WebReport, filter links across the
 * dashboard from buildFilterResult, and a stored LCEngineImpl; a definition gadget holding a
 * filter control gets filter links from add. Later opens reuse the engine kept as the directory's
 * "lce" attribute. buildFilterResult and add both collect affected gadgets, data containers and
 * filter controls through addGadget, then push container lists into the other gadgets' Jet
 * engines.
 */
package com.mirevo.web.modules.component.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.ResultObjectImpl;
import com.mirevo.web.UserInfo;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.FilterControlDef;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.ReportInfoImpl;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.modules.component.service.ComponentKey;
import com.mirevo.web.modules.component.service.FilterCtrlEngine;
import com.mirevo.web.modules.component.service.LCEngineImpl;
import com.mirevo.web.modules.component.service.LCSetEngineImpl;
import com.mirevo.web.modules.component.service.ParameterEngine;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.component.service.util.DataKit;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.modules.component.service.util.filter.FilterCtrl;
import com.mirevo.web.modules.component.service.util.filter.FilterCtrlTool;
import com.mirevo.web.modules.dashboard.Dashboard;
import com.mirevo.web.modules.dashboard.Gadget;
import com.mirevo.web.modules.resource.service.util.CatalogKeyImpl;
import com.mirevo.web.modules.resource.service.util.ResourceKit;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.vfs.MemvDir;
import com.mirevo.web.vfs.VFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jet.report.JetRptFilterControl;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.exception.JRTemplateParseException;
import jet.rptservice.impl.ReportSetParameterEnvInfo;
import jet.rptservice.pub.ReportDirectInfo;
import jet.rptservice.structurengine.api.StructureJetEngine;
import jet.server.api.http.HttpUtil;

/**
 * 
 * Opens a specified report gadget of a dashboard, then initiates its report engine.
 * 
 */

public class OpenReportAction
  extends AbstractAction
{
 
  /**
   * A JSON parse failure comes back as an error result, while a missing engine or an unexpected
   * error is thrown as WRException. The reply holds the report set under "wrpt" together with any
   * filter-link data, or a no-privilege error.
   */
  @Override
  public ActionResult _doAction(ActionParameter para)
  {
    // Stays null unless filter-link data is built; before "wrpt" is added it is replaced by an
    // empty result object.
    ResultObjectImpl robj = null;
    
    String dshid = (String) para.getParameter("jrd_dsbid");
    String lcid = (String) para.getParameter("jrd_lcid");
    
    VFile dshvf = getDshFile(dshid);
    LCSetEngineImpl lcse = getLCSetEngine(dshid);
    // When the dashboard carries this attribute, the new report's catalog path is registered with
    // the server's task auditor further down.
    String taskid = (String) dshvf.getAttribute("auditorTaskID");
      
    VFile gadgetVF = getGadgetFile(dshid, lcid);
    LCEngineImpl lce = null;

    // A missing gadget directory means this gadget has not yet been created under the dashboard,
    // so it is built here from the request.
    if (gadgetVF == null) {
      Dashboard dsbObj = (Dashboard) dshvf.getAttribute("dsbObject");
      
      Object gadgetPara = para.getParameter("jrd_gadget");
      Gadget gadget;
      
      try{
        // "jrd_gadget" may be a JSONObject, a JSON string or a ready Gadget. Any other type fails
        // the cast with a ClassCastException, which this catch does not handle.
        if (gadgetPara instanceof JSONObject){
          gadget = Gadget.parse((JSONObject) gadgetPara);
        }else if (gadgetPara instanceof String){
          gadget = Gadget.parse(new JSONObject((String)gadgetPara));
        }else{
          gadget = (Gadget) gadgetPara;
        }
      }catch(JSONException e){
        WRException we = new WRException(ErrorCodes.JSON_PARSE, e);
        Logger.logE(we);
        return new ActionResultImpl(we);
      }
      
      String component = (String) para.getParameter("jrd_comp");
      // Because the gadget is added first, the dashboard passed to parseDashboard below already
      // includes it.
      dsbObj.addGadget(component, gadget);

      // The shared "gadget" directory is created once per dashboard, and each gadget gets a
      // subdirectory named by its id.
      VFile dateDir = dshvf.getFile("gadget");
      if (dateDir == null) {
        dateDir = new MemvDir(dshvf, "gadget");
      }
      
      gadgetVF = new MemvDir(dateDir, lcid);
      // The reuse branch below reads the Gadget back from this attribute.
      gadgetVF.setAttribute("gadgetObject", gadget);
      
      UserInfo uinfo = env.getUserInfo();
      
      // The "catalog" directory is created on first need and is passed to both report creation and
      // parseDashboard.
      VFile catalogDir =  dshvf.getFile("catalog");
      if (catalogDir == null) {
          catalogDir = new MemvDir(dshvf, "catalog");
      }
      
      // The new report is put into this map before buildFilterResult, which hands the map to
      // parseDashboard.
      Map wrpts = lcse.getWrptMap();
      
      if (gadget.isResGadget()) { //gadget based on a report resource.
        ResourceDef lcrdef = gadget.getLCRes();
        KVMapDef state = gadget.getActionState();
        try{
          
            WebReport wrpt = ResourceKit.createWebReportFromLC(uinfo, lcrdef,
                    catalogDir, state);
            wrpts.put(lcid, wrpt);

            // Filters are wired before this gadget's engine exists. buildFilterResult removes this
            // gadget's id before it updates engines, so it only reaches engines of other gadgets
            // through lcse.getLCEngine.
            robj = buildFilterResult(lcse, wrpt, wrpts, dsbObj, uinfo, lcid,
                    catalogDir);
          
          CatalogKeyImpl ckey = (CatalogKeyImpl)wrpt.getCatalogID();
          // The catalog file is looked up as "catalog/<catalog id>" under the dashboard directory,
          // and its path is stored on the report.
          wrpt.setCatVF(dshvf.getFile("catalog" + '/' + ckey.getID().
              toString()).getPath());
          
          // The engine is stored both in the set engine and on the gadget directory; the directory
          // copy is what later opens read.
          lce = buildLCEngine(wrpt, lcid, lcse, gadget);
          
          lcse.putLCEngine(lcid, lce);
          gadgetVF.setAttribute("lce", lce);
          
          if (taskid != null) {
             HttpUtil.getHttpRptServer().getTaskAuditor().addTaskCatalog(taskid, ckey.getPath());
          }
        }
        catch(WRException be) {
          // This one error code marks the gadget "noPermission" instead of failing. lce stays
          // null, and the check after the branches returns SERV_LC_NO_PRIVILEGE. Other
          // WRExceptions are rethrown unchanged, and any other exception is wrapped as UNKNOWN.
          if (be.getErrorCode() == -2147221489){
            gadgetVF.setAttribute("noPermission", lcid);
          }
          else{
            throw be;
          }
        }
        catch(Exception ee) {
          throw new WRException(ErrorCodes.UNKNOWN, ee);
        }
      }
      else if (gadget.isDefGadget()){
        // Definition gadgets have no report engine and return at once. Only a filter-control
        // definition gets wiring from add; any other definition gets an empty result.
        if (gadget.getLCDef() instanceof FilterControlDef){
          robj = add(lcse, wrpts, dsbObj, uinfo, lcid, catalogDir);
        }else{
          robj = new ResultObjectImpl();
        }
        return new ActionResultImpl(robj);
      }
    }
    else { //existed, just load it
      // Reuse path: a definition gadget returns an empty result, and a report gadget takes its
      // stored engine. A gadget marked "noPermission" has no stored engine, so the check below
      // returns the privilege error again.
      Gadget gadget = (Gadget)gadgetVF.getAttribute("gadgetObject");
      if (gadget.isDefGadget()){
        return new ActionResultImpl();
      }
      else{
        lce = (LCEngineImpl) gadgetVF.getAttribute("lce");
      }
    }
    
    ActionResult result = null;
    if (gadgetVF.getAttribute("noPermission") != null){
      result = new ActionResultImpl(new WRException(ErrorCodes.SERV_LC_NO_PRIVILEGE));
    }
    else{
      // Reached with a null engine on first open when the gadget is neither a resource gadget nor
      // a definition gadget.
      if(lce == null){
        throw new WRException(ErrorCodes.UNKNOWN, "Invalid LC, its id is " + lcid);
      }
      
      WebReport ewrpt = lce.getWebReport();
      // On the reuse path robj is still null, so the reply carries only "wrpt".
      if (robj == null){
        robj = new ResultObjectImpl();
      }
      robj.put("wrpt", ewrpt.getWebRptSet());
      
      result = new ActionResultImpl(robj);
    }
    
    return result;
  }
  
  /**
   * Order matters here: first the engine environment from report info and config, then the
   * parameter engine and its values, then the optional style on the current report. After that
   * come the configuration engine and the Jet engine, and last a sync of the web report set.
   */
  private LCEngineImpl buildLCEngine(WebReport wrpt, String lcid,
    LCSetEngineImpl lcse, Gadget gadget){

    KVMapDef config = gadget.getConfig();

    LCEngineImpl lce = new LCEngineImpl(lcse, lcid, wrpt, ctx);

    ReportInfoImpl rinfo = wrpt.getReportInfo();
    // Every sheet of the report is marked open.
    wrpt.setOpenSheets(rinfo.getAllSheetsName());

    lce.buildEngineEnv(ctx, rinfo,  gadget.getConfig());
    lce.initParameterEngine();
    ParameterEngine pe = lce.getParameterEngine();
    // A failure while filling parameters from the config is only logged, so the engine is still
    // built and returned.
    if (pe.hasParameters()){
        try {
            pe.initParameters(gadget.getConfig());
        }
        catch (WRException e) {
            Logger.logE(e);
        }
    }
    
    // The "style" entry in the config is optional; when present it is applied to the current
    // report before initJetEngine runs.
    String style = (String)config.get("style");
    if (style != null){
      ObjectLogicFactory.getViewLogic().applyDynamicStyle(
              wrpt.getJetRptSet().getCurReport(),  style, false);
    }
    
    lce.initConfigurationEngine(config);
    lce.initJetEngine();
    wrpt.syncWebRptSet();
    
    return lce;
  }
  
  /**
   * deal filter components and data containers.
   */
  private ResultObjectImpl buildFilterResult(LCSetEngineImpl lcse, WebReport wrpt,
    Map wrpts, Dashboard dsbobj, UserInfo uinfo, String rc, VFile catalogDir){

    // lcs gathers affected gadget ids, dc maps gadget id to data container names, and fc maps
    // gadget id to filter control instances. All three are kept free of duplicates.
    FilterCtrlEngine fe = null;
    ResultObjectImpl robj = null;
    
    List lcs =  new ArrayList();
    Map dc = new HashMap();
    Map fc = new HashMap();
    
    fe = lcse.getFilterCtrlEngine();
    
    // The filter engine is rebuilt from the dashboard and report map before the getFilterCtrl and
    // getFCsByControlledDC lookups below.
    FilterCtrlTool.parseDashboard(fe, dsbobj, wrpts, catalogDir, uinfo);
    
    String currentRptSheet = wrpt.getCurrentReportSheet();
    ReportDirectInfo reportDirect;
    try {
        // Filter controls are read from the current sheet only, and a template parse failure is
        // wrapped as UNKNOWN.
        reportDirect = wrpt.getRptSetDirectInfo().getReportDirectInfo(currentRptSheet);
    } catch (JRTemplateParseException e) {
        throw new WRException(ErrorCodes.UNKNOWN,e);
    }
    List fcs = reportDirect.getAllFilterControl();
    
    int fcNum = fcs.size();
    if(fcNum > 0){
      for(int i = 0; i < fcNum; i ++){
        JetRptFilterControl jfc = (JetRptFilterControl)fcs.get(i);
        // Each control on this gadget's sheet is looked up by gadget id and instance name.
        // addGadget fills fresh collections, which are then merged without duplicates; for
        // example, t1,t2 and t2,t3 for gadget g2 merge to g2 -> [t1,t2,t3].
        FilterCtrl filter = fe.getFilterCtrl(rc, jfc.getInstName());
        
        List applyLCs = new ArrayList();
        Map applyDCs = new HashMap();
        
        Map casFCs = new HashMap();
        
        addGadget(lcse, filter, applyLCs, applyDCs, casFCs);

        for(String applyLC : (List<String>) applyLCs){
          if(!lcs.contains(applyLC)){
            lcs.add(applyLC);
          }
        }
        
        for (Iterator it = applyDCs.keySet().iterator(); it.hasNext();){
          String lc = (String)it.next();
          
          List dcs = (List)applyDCs.get(lc);
          List dc4lc = (List)dc.get(lc);
          if (dc4lc == null){
            dc4lc = new ArrayList();
            dc.put(lc, dc4lc);
          }
          
          for (String df : (List<String>) dcs){
            if (!dc4lc.contains(df)){
              dc4lc.add(df);
            }
          }
        }
        
        // casFCs holds the control's own instance and its cascading controls, and is merged into
        // fc the same way.
        for (Iterator it = casFCs.keySet().iterator(); it.hasNext();){
          String lc = (String)it.next();
          
          List dcs = (List)casFCs.get(lc);
          List dc4lc = (List)fc.get(lc);
          if (dc4lc == null){
            dc4lc = new ArrayList();
            fc.put(lc, dc4lc);
          }
          
          for (String df : (List<String>) dcs){
            if (!dc4lc.contains(df)){
              dc4lc.add(df);
            }
          }
        }
      }
    }
    
    // This covers the reverse direction: for each data container on this sheet, every control that
    // controls it adds its gadget to lcs and its instance to fc.
    if (fe.hasFilterCtrl()){
      Collection dcs = DataKit.getAllDataContainerNames(wrpt.getRptSetDirectInfo(), currentRptSheet);
      
      if (dcs != null){
        for (Iterator it = dcs.iterator(); it.hasNext();){
          String dctag = (String)it.next();
          
          List fcids = fe.getFCsByControlledDC(rc, dctag);
          
          for (Iterator it1 = fcids.iterator(); it1.hasNext();){
            ComponentKey comp = (ComponentKey)it1.next();

            String lcid = comp.getLcid();
            String filterInst = comp.getInst();
                      
            if (!lcs.contains(lcid)){
              lcs.add(lcid);
            }
              
            List fcs2 = (List)fc.get(lcid);
            if (fcs2 == null){
              fcs2 = new ArrayList();
              fc.put(lcid, fcs2);
            }
              
            if (!fcs2.contains(filterInst)){
              fcs2.add(filterInst);
            }
          }
        }
      }
    }
    
    // This gadget is dropped from dc and lcs, so the loop below only touches other gadgets'
    // engines. fc keeps its entry for this gadget.
    dc.remove(rc);
    lcs.remove(rc);
    
    // For each other gadget, its Jet engine's external environment for its current sheet is set to
    // the listed containers. When filters exist, its parameter engine also gets the nodes from
    // getExternalBLNodeInfos. A schedule failure is thrown as JENG_EXCEPTION.
    for (Iterator it = dc.keySet().iterator(); it.hasNext();){
      String lc = (String)it.next();
      List dtInfos = (List)dc.get(lc);
  
      LCEngineImpl _lce = (LCEngineImpl)lcse.getLCEngine(lc);
      try{
        StructureJetEngine jetEngine = (StructureJetEngine)_lce.getJetEngine();
        jetEngine.changeExternalEnv(_lce.getCurrentReportSheet(), FilterCtrlTool
            .list2StrArra(dtInfos), true);

        if(fe.hasFilterCtrl()){
          ReportSetParameterEnvInfo rpei = new ReportSetParameterEnvInfo();

          rpei.setBLNodes(TemplateKit.getExternalBLNodeInfos(lcse, _lce));
          _lce.getParameterEngine().updateEngine(rpei);
        }
      }catch(JRScheduleException e){
        throw new WRException(ErrorCodes.JENG_EXCEPTION, e);
      }
    }
    
    robj = FilterCtrlTool.getResultObject(fe, lcs, dc, fc);

    return  robj;
  }
  
  /**
   * Wires a definition gadget's filter control, found under instance "RFC". Unlike
   * buildFilterResult, it builds the result object before updating the other gadgets' engines.
   */
  private ResultObjectImpl add(LCSetEngineImpl lcse, Map wrpts, Dashboard dsbobj,
      UserInfo uinfo, String rc, VFile catalogDir){
    FilterCtrlEngine fe = null;
    ResultObjectImpl robj = null;

    fe = lcse.getFilterCtrlEngine();
    
    FilterCtrlTool.parseDashboard(fe, dsbobj, wrpts, catalogDir, uinfo);
    
    FilterCtrl filter = fe.getFilterCtrl(rc, "RFC");
    List lcs =  new ArrayList();
    Map dc = new HashMap();
    Map fc = new HashMap();
    
    addGadget(lcse, filter, lcs, dc, fc);
    
    lcs.remove(rc);
    dc.remove(rc);
    
    robj = FilterCtrlTool.getResultObject(fe, lcs, dc, fc);
    
    for (Iterator it = dc.keySet().iterator(); it.hasNext();){
      String lc = (String)it.next();
      List dtInfos = (List)dc.get(lc);
  
      LCEngineImpl _lce = (LCEngineImpl)lcse.getLCEngine(lc);
      try{
        StructureJetEngine jetEngine = (StructureJetEngine)_lce.getJetEngine();
        jetEngine.changeExternalEnv(_lce.getCurrentReportSheet(), FilterCtrlTool.list2StrArra(dtInfos), true);
        if (fe.hasFilterCtrl()){
          ReportSetParameterEnvInfo rpei = new ReportSetParameterEnvInfo();
          
          rpei.setBLNodes(TemplateKit.getExternalBLNodeInfos(lcse, _lce));
          _lce.getParameterEngine().updateEngine(rpei);
        }
      }catch(JRScheduleException e){
        throw new WRException(ErrorCodes.JENG_EXCEPTION, e);
      }
    }
    
    return robj;
  }
  
  /**
   * Adds one filter control's targets to the caller's collections. Each applied data container
   * adds its gadget to lcs and its instance to dc. The control's own instance goes into fc under
   * its own gadget, which is not added to lcs here.
   */
  private void addGadget(LCSetEngineImpl lcse, FilterCtrl filter, List lcs, Map dc, Map fc){

    FilterCtrlEngine fe = lcse.getFilterCtrlEngine();
    ComponentKey key = filter.getKey();
    
    List cps = filter.getAppliedDcs();
    for (Iterator it= cps.iterator(); it.hasNext();){
      ComponentKey cp = (ComponentKey)it.next();
      
      String lcid = cp.getLcid();
      if (!lcs.contains(lcid)){
        lcs.add(lcid);
      }
      
      List dcs = (List)dc.get(lcid);
      if (dcs == null){
        dcs = new ArrayList();
        dc.put(lcid, dcs);
      }
      
      if(!dcs.contains(cp.getInst())){
        dcs.add(cp.getInst());
      }
    }
    
    List fcs = (List)fc.get(key.getLcid());
    if (fcs == null){
      fcs = new ArrayList();
      fc.put(key.getLcid(), fcs);
    }
    
    fcs.add(key.getInst());
    
    
    // Cascading controls are looked up by the control's gadget id and instance. Each one adds its
    // gadget to lcs and its instance to fc, skipping duplicates.
    List cascFCs = fe.getCascadingFCs(key.getLcid(), key.getInst());
    
    for (Iterator it = cascFCs.iterator(); it.hasNext();){
      ComponentKey comp = (ComponentKey)it.next();
      String lcid = comp.getLcid();
      String filterInst = comp.getInst();
  
      if (!lcs.contains(lcid)){
        lcs.add(lcid);
      }
      
      List f2 = (List)fc.get(lcid);
      if (f2 == null){
        f2 = new ArrayList();
        fc.put(lcid, f2);
      }
      
      if (!f2.contains(filterInst)){
        f2.add(filterInst);
      }
    }
  }
}
