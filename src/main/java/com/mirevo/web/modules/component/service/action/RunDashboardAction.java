/*
 * Opens a dashboard for the current user, or reuses it if it is already open. On the first request
 * it parses the dashboard into reports, filter controls and denied gadgets. It then creates an
 * LCSetEngineImpl, caches it as attribute "lcse" on the dashboard's virtual file, and builds one
 * LCEngineImpl per permitted resource gadget through buildLCEngine. Each gadget engine is
 * registered both in the set engine and on an in-memory gadget entry. Later requests find the
 * cached engine and skip the build. Both paths return the dashboard id, plus filter-control
 * dependencies when any filter controls exist.
 */
package com.mirevo.web.modules.component.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.ResultObjectImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.ReportInfoImpl;
import com.mirevo.web.modules.component.service.FilterCtrlEngine;
import com.mirevo.web.modules.component.service.LCEngineImpl;
import com.mirevo.web.modules.component.service.LCSetEngineImpl;
import com.mirevo.web.modules.component.service.ParameterEngine;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.modules.component.service.util.filter.FilterCtrlTool;
import com.mirevo.web.modules.dashboard.Dashboard;
import com.mirevo.web.modules.dashboard.Gadget;
import com.mirevo.web.modules.resource.service.util.CatalogKeyImpl;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.Tools;
import com.mirevo.web.vfs.MemvDir;
import com.mirevo.web.vfs.VFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.server.api.http.HttpUtil;

public class RunDashboardAction extends AbstractAction {

    @Override
    protected ActionResult _doAction(ActionParameter actionParam) {
        final Object _filtered = null;
        final Object _lcs = null;

        // VFile is a "File" in a VFS(Virtual File System)
        VFile _dashboardVDir = proc.getFile("dashboard");
        // The id from "jrd_dsbid" names a child of the "dashboard" directory. The engine is cached
        // on that child, so every request with the same id shares one engine.
        String dashboard_id = (String) actionParam.getParameter("jrd_dsbid");
        VFile dashboardVFile = _dashboardVDir.getFile(dashboard_id);

        // Get existing engine
        LCSetEngineImpl lcse = (LCSetEngineImpl) dashboardVFile.getAttribute("lcse");

        // Build new engine
        if (lcse == null) {
            // In-memory directories under the dashboard file. Gadget entries are created under
            // "gadget", and catalog paths such as "catalog/<id>" in the loop resolve through
            // "catalog".
            MemvDir gadgetVDir = new MemvDir(dashboardVFile, "gadget");
            MemvDir catalogVDir = new MemvDir(dashboardVFile, "catalog");
            Dashboard dsb = (Dashboard) dashboardVFile.getAttribute("dsbObject");

            // <LC id, Report>
            Map<String, WebReport> webReports = new HashMap<String, WebReport>();

            // Collect <GadgetId, ReportRef>
            List FCs = new ArrayList();
            List<String> noPermissionReportIds = new ArrayList<String>();
            // Fills three collections that the rest of this branch reads: webReports keyed by
            // gadget id, FCs with the filter controls, and noPermissionReportIds with the gadgets
            // this user is denied.
            FilterCtrlTool.parseDashboard(dsb, env.getUserInfo(), catalogVDir, webReports, FCs, noPermissionReportIds);

            lcse = createLCSetEngine(dsb);
            // Every build gets a fresh unique session id, while the set id is simply the dashboard
            // id.
            lcse.setSessionId(Tools.getUniqueID().toString());
            lcse.setSetId(dashboard_id);
            lcse.setUserInfo(env.getUserInfo());
            lcse.setSharedParameter(dsb.getShared());

            // Cache engine on the dashboard file
            dashboardVFile.setAttribute("lcse", lcse);

            // Shared parameter
            lcse.setSharedParameter(TemplateKit.array2ListGroupParams(dsb.getShared()));

            // Extract filter controls
            FilterCtrlEngine filterCtrlEngine = lcse.getFilterCtrlEngine();
            // Filter controls are initialised from the list filled by parseDashboard before any
            // gadget engine exists.
            filterCtrlEngine.init(FCs, dsb);

            // gadgets
            List<Gadget> gadgets = dsb.getAllGadgets();
            int iGadget = gadgets.size();
            for (int i = 0; i < iGadget; i++) {
                Gadget gadget = gadgets.get(i);
                String gadgetId = gadget.getId();

                // Traverse gadget
                VFile gadgetVFile = new MemvDir(gadgetVDir, gadgetId);
                gadgetVFile.setAttribute("gadgetObject", gadget);

                // Only resource gadgets get an engine. Other gadgets only get a virtual entry
                // holding the gadget object.
                if (gadget.isResGadget()) {
                    if (noPermissionReportIds.size() > 0 && noPermissionReportIds.contains(gadgetId)) {
                        // A denied gadget is marked with "noPermission" and gets no engine or
                        // report.
                        gadgetVFile.setAttribute("noPermission", gadgetId);
                    } else {
                        WebReport webReport = webReports.get(gadgetId);
                        // A resource gadget with no parsed report is only logged. It is left
                        // without an engine and the loop continues with the next gadget.
                        if (webReport == null) {
                            // This is a bug of system, you should never reach here.
                            Logger.logE(new WRException(ErrorCodes.UNKNOWN, "Invalid LC, its id is " + gadgetId));
                        } else {
                            CatalogKeyImpl ckimpl = (CatalogKeyImpl) webReport.getCatalogID();
                            // The report's catalog is located through the in-memory catalog
                            // directory, using the id from the report's catalog key.
                            webReport.setCatVF(dashboardVFile.getFile("catalog/" + ckimpl.getID().toString()).getPath());

                            // Build LC
                            LCEngineImpl lce = buildLCEngine(gadget, webReport, lcse);
                            lcse.putLCEngine(gadgetId, lce);
                            gadgetVFile.setAttribute("lce", lce);

                            // If the dashboard carries an auditor task id, each built report's
                            // catalog path is registered with the server's task auditor.
                            String taskId = (String) dashboardVFile.getAttribute("auditorTaskID");
                            if (taskId != null) {
                                HttpUtil.getHttpRptServer().getTaskAuditor().addTaskCatalog(taskId, ckimpl.getPath());
                            }
                        }
                    }
                }
            }

            // Set result
            ResultObjectImpl ret = new ResultObjectImpl();
            ret.put("dsbid", dashboard_id);

            // Add filtered
            if (filterCtrlEngine.getAllFilterCtrs() != null && filterCtrlEngine.getAllFilterCtrs().size() > 0) {
                ret.put("fcs", FilterCtrlTool.getFCDepends(filterCtrlEngine));
            }

            Logger.logT("[New] After running dashboard action, the result is " + ret.toJSONObject().toString());
            return new ActionResultImpl(ret);

        }
        // report set is already opened
        else {
            // Reopen path: nothing is rebuilt, and the result has the same shape as the first-open
            // result.
            ResultObjectImpl ret = new ResultObjectImpl();
            ret.put("dsbid", dashboard_id);

            // Add filtered
            FilterCtrlEngine filterCtrlEngine = lcse.getFilterCtrlEngine();
            if (filterCtrlEngine.getAllFilterCtrs() != null && filterCtrlEngine.getAllFilterCtrs().size() > 0) {
                ret.put("fcs", FilterCtrlTool.getFCDepends(filterCtrlEngine));
            }

            Logger.logT("[Refresh] After running dashboard action, the result is " + ret.toJSONObject().toString());
            return new ActionResultImpl(ret);
        }
    }

    /**
     * The dashboard argument is not read; the engine is created from ctx alone.
     */
    private LCSetEngineImpl createLCSetEngine(Dashboard dashboard) {
        LCSetEngineImpl lcse = new LCSetEngineImpl(ctx);
        return lcse;
    }

    /**
     * Builds one gadget's engine in a fixed order. The environment is built from the report info
     * and gadget config, then the parameter engine is created and fed the gadget config. After
     * that the dynamic style and the configuration panel are applied, the JET engine is
     * initialised, and finally the web report is synced.
     */
    private LCEngineImpl buildLCEngine(Gadget gadget, final WebReport webReport, LCSetEngineImpl lcse) {
        String id = gadget.getId();

        // Build structure engine
        LCEngineImpl lce = new LCEngineImpl(lcse, id, webReport, ctx);
        ReportInfoImpl repInfo = webReport.getReportInfo();

        // Set open sheets
        webReport.setOpenSheets(repInfo.getAllSheetsName());

        // Get gadget config
        KVMapDef gadget_config = gadget.getConfig();

        // Build environment
        lce.buildEngineEnv(ctx, repInfo, gadget_config);

        // Init parameter
        lce.initParameterEngine();
        ParameterEngine pEngine = lce.getParameterEngine();
        // A failure while setting parameters from the gadget config is only logged, and the engine
        // build continues.
        if (pEngine.hasParameters()) {
            try {
                pEngine.initParameters(gadget_config);
            } catch (WRException x) {
                Logger.logE(x);
            }
        }

        // Apply dynamic style
        String style = (String) gadget_config.get("style");
        // The optional "style" entry of the gadget config is applied to the report set's current
        // report.
        if (style != null) {
            ObjectLogicFactory.getViewLogic().applyDynamicStyle(webReport.getJetRptSet().getCurReport(), style, false);
        }

        // Configure panel
        lce.initConfigurationEngine(gadget.getConfig());

        // StructureJETEngine
        lce.initJetEngine();

        // The sync runs last, after all sheet, parameter and style changes have been made.
        webReport.syncWebRptSet();
        return lce;
    }
}
