/*
 * Base for actions that send one operation to a gadget's jet engine and turn the engine's change
 * report into client refresh entries. doAction0 checks that OP is present, sets rpt_name to the
 * engine's current sheet, runs the request and passes a non-null result to extractActionResult.
 * That method walks every report and component result, maps the engine's op and level to
 * ComponentActionResult ops and keeps the WebReport mirror in step through ReportSynTool. It also
 * collects the dashboard containers it meets. buildFCDepends then finds the filter controls that
 * control those containers, records their dependencies under fcs and queues refreshes in the other
 * gadgets. Subclasses build the request table and call doAction0.
 */
package com.mirevo.web.modules.component.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.ResultObjectImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ComponentActionResult;
import com.mirevo.web.beans.ResultSet;
import com.mirevo.web.beans.WebRptObject;
import com.mirevo.web.modules.component.service.ComponentKey;
import com.mirevo.web.modules.component.service.FilterCtrlEngine;
import com.mirevo.web.modules.component.service.LCEngineImpl;
import com.mirevo.web.modules.component.service.LCSetEngineImpl;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.component.service.util.ReportSynTool;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.modules.component.service.util.filter.FilterCtrlTool;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.reportset.JetRptReport;
import jet.rptservice.api.SComponentActionResult;
import jet.rptservice.api.SReportActionResult;
import jet.rptservice.api.SRptSetActionResult;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.structurengine.api.StructureJetEngine;

public class ReportAction extends AbstractAction {

    protected String formattedField = null;
    protected String ctInst = null;

    /**
     * Failures are returned inside an ActionResultImpl rather than thrown. OP must be an Integer,
     * and rpt_name is always overwritten with the engine's current sheet, whatever the caller put
     * there.
     */
    protected ActionResultImpl doAction0(ActionParameter p_param, Hashtable p_htCompRpt) {
        Object objOp = p_htCompRpt.get("OP");
        if (objOp == null) {
            WRException we = new WRException(ErrorCodes.DHTM_PARAMS, "OP");
            Logger.logE(we);
            return new ActionResultImpl(we);
        }
        int op = ((Integer) objOp).intValue();

        String dsbId = (String) p_param.getParameter("jrd_dsbid");
        String lcid = (String) p_param.getParameter("jrd_lcid");

        // get WebReport object
        LCEngineImpl lcEngine = (LCEngineImpl) getLCEngine(dsbId, lcid);
        StructureJetEngine jetEngine = lcEngine.getJetEngine();
        WebReport webReport = lcEngine.getWebReport();

        // generate SRptSetActionResult object
        p_htCompRpt.put("rpt_name", lcEngine.getCurrentReportSheet());
        SRptSetActionResult rtn = null;
        try {
            rtn = jetEngine.doAction(op, p_htCompRpt);
        } catch (JRScheduleException ex) {
            WRException we = new WRException(ErrorCodes.JENG_EXCEPTION, ex);
            Logger.logE(we);
            return new ActionResultImpl(we);
        } catch (Throwable t) {
            WRException we = new WRException(ErrorCodes.UNKNOWN, t);
            Logger.logE(we);
            return new ActionResultImpl(we);
        }

        // A null engine result yields an empty ActionResultImpl, so the client refreshes nothing.
        if (rtn == null) {
            if (Logger.traceEnabled) {
                Logger.logT("After StructureJetEngine.doAction::\n\tSReportActionResult is null.");
            }
            return new ActionResultImpl();
        }

        return extractActionResult(rtn, webReport, dsbId, lcid);
    }

    /**
     * The result starts with a result set under lcid and a gadgets list holding lcid. The list
     * itself is stored, so lcids that buildFCDepends adds to it later show up in the result.
     */
    protected ActionResultImpl extractActionResult(SRptSetActionResult rtn, WebReport webReport, String dsbId, String lcid) {

        SReportActionResult[] sRptActionResults = rtn.getReportResults();
        // The trace text is always assembled but logged only when tracing is enabled.
        StringBuffer dsb = new StringBuffer();
        dsb.append(this.getClass().getSimpleName()).append("::After StructureJetEngine.doAction::\n\tSReportActionResult = ")
                .append(sRptActionResults);

        ResultObjectImpl result = new ResultObjectImpl();
        ResultSet resultSet = new ResultSet();
        result.put(lcid, resultSet);

        List gadgets = new ArrayList();
        gadgets.add(lcid);
        result.put("gadgets", gadgets);

        JetRptReport curReport = webReport.getJetRptSet().getCurReport();
        List dsbFakeContainerNames = new ArrayList();
        for (int h = 0; h < sRptActionResults.length; h++) {
            SReportActionResult rptResult = sRptActionResults[h];

            SComponentActionResult[] sActionResults = rptResult.getComponentResults();
            dsb.append("\n\tSComponentActionResult = ").append(sActionResults);

            for (int i = 0; i < sActionResults.length; i++) {
                int level = sActionResults[i].getLevel();
                int op = sActionResults[i].getOperation();
                String changeComponent = sActionResults[i].getComponentName();
                ComponentActionResult da = new ComponentActionResult();
                // The entry is added before its fields are set; later setter calls still show
                // because the set holds the same object.
                resultSet.addResult(da);
                // The engine level is stored after conversion by mapLevelToOp; for example level 3
                // is stored as 2 and level 31 as 0.
                da.setLevel(mapLevelToOp(level));
                da.setName(changeComponent);

                // all fake containers in dashboard
                if ((level == 31 || level == 15)) {
                    JetRptObject fkDc = (JetRptObject) curReport.nameToObject(changeComponent);
                    if (TemplateKit.isDashboardDC(fkDc)) {
                        dsbFakeContainerNames.add(changeComponent);
                    }
                }

                // Engine op 1 becomes client op 1 and engine op 2 becomes client op 3, both with
                // the parent attached. Any other op is decided by level: level 0 gives op 0, level
                // 7 leaves the entry's default op, and every other level gives op 2 with the
                // edited object.
                switch (op) {
                case 1:
                    da.setOp(1);
                    da.setParent(sActionResults[i].getParentComponentName());
                    // The mirror is updated before the parent is read, so the parent sent to the
                    // client already contains the inserted child.
                    ReportSynTool.synInsertReportObject(webReport, sActionResults[i].getParentComponentName(),
                            changeComponent);
                    da.setParentT(webReport.nameToWebRptObject(sActionResults[i].getParentComponentName()));
                    break;
                case 2: {
                    da.setOp(3);
                    da.setParent(sActionResults[i].getParentComponentName());
                    // a parameter replace element is reported by the name of its first child
                    WebRptObject removed = webReport.nameToWebRptObject(changeComponent);
                    if (removed.getObjectType().endsWith("JetRptParaReplaceElement")) {
                        List children = removed.getChildren();
                        if (children != null && children.size() > 0) {
                            da.setName(((WebRptObject) children.get(0)).getInstanceName());
                        }
                    }
                    ReportSynTool.synRemoveReportObject(webReport, sActionResults[i].getParentComponentName(),
                            changeComponent);
                    da.setParentT(webReport.nameToWebRptObject(sActionResults[i].getParentComponentName()));
                    break;
                }
                default:
                    switch (level) {
                    case 0:
                        da.setOp(0);
                        break;
                    case 7:
                        break;
                    default:
                        da.setOp(2);
                        // The mirror is updated first so the object sent to the client reflects
                        // the edit.
                        ReportSynTool.synEditReportObject(webReport, changeComponent);
                        da.setSelfT(webReport.nameToWebRptObject(changeComponent));
                        break;
                    }
                    break;
                }

                // ACTIONNAMES is indexed by the entry's op, so the trace shows the op's name next
                // to its code.
                dsb.append("\n\t\tchangeComponent = ").append(changeComponent).append(" : op = ").append(op).append("[")
                        .append(ComponentActionResult.ACTIONNAMES[da.getOp()]).append("]").append(" : level = ").append(level)
                        .append(": parent = ").append(sActionResults[i].getParentComponentName());
            }
        }

        if (Logger.traceEnabled) {
            Logger.logT("After StructureJetEngine.doAction::\n\t" + dsb.toString());
        }

        // FILTER CONTROL DEPENDENCIES
        buildFCDepends(result, dsbId, lcid, dsbFakeContainerNames, gadgets);

        Logger.logT("After LCEngine.doAction:: " + result.toJSONObject().toString());
        return new ActionResultImpl(result);
    }

    /**
     * Levels 1 and 3 map to 3 and 2, levels 15, 31 and 63 map to 0, and any other level maps to
     * -1.
     */
    private int mapLevelToOp(int p_level) {
        int op = -1;
        switch (p_level) {
        case 1:
            op = 3;
            break;
        case 3:
            op = 2;
            break;
        case 15:
        case 31:
        case 63:
            op = 0;
            break;
        }
        return op;
    }

    /**
     * The loop climbs parent links until it reaches a JetRptDataContainer, so the named object
     * must sit inside one.
     */
    protected JetRptObject getContainerComponent(String name, WebReport webReport) {
        JetRptObject jetObject = getJetObject(name, webReport);
        while (!(jetObject instanceof JetRptDataContainer)) {
            jetObject = (JetRptObject) jetObject.getParent();
        }
        return jetObject;
    }

    /**
     * Names are resolved only in the current report of the gadget's report set.
     */
    protected JetRptObject getJetObject(String name, WebReport webReport) {
        JetRptReport curReport = (JetRptReport) webReport.getJetRptSet().getCurReport();
        JetRptObject jetObject = (JetRptObject) curReport.nameToObject(name);
        return jetObject;
    }

    /**
     * Collects the filter controls depending on the given data containers and
     * puts their dependencies into the result object.
     *
     * @param result the result object to fill
     * @param dsbId the dashboard id
     * @param lcid the gadget lcid
     * @param p_compNames names of the changed data containers
     * @param p_rworMap list of affected gadget lcids, extended as needed
     */
    protected void buildFCDepends(ResultObjectImpl result, String dsbId, String lcid, List p_compNames, List p_rworMap) {
        LCSetEngineImpl setEngine = super.getLCSetEngine(dsbId);
        FilterCtrlEngine filterCtrlEngine = setEngine.getFilterCtrlEngine();

        // map (ComponentKey[fcKey]=List[ComponentKey][dcKey]);
        Map fcDcMap = new HashMap();
        // Example: if filter control F controls both dc1 and dc2 in this gadget, the map becomes
        // {F:[(lcid,dc1),(lcid,dc2)]}; a repeated container key is added only once.
        for (int i = 0; i < p_compNames.size(); i++) {
            String containerName = (String) p_compNames.get(i);
            ComponentKey dckey = new ComponentKey(lcid, containerName);

            List list = filterCtrlEngine.getFCsByControlledDC(lcid, containerName);
            if (list != null) {
                for (Iterator it = list.iterator(); it.hasNext();) {
                    ComponentKey fkey = (ComponentKey) it.next();
                    List dckeys = (List) fcDcMap.get(fkey);
                    if (dckeys == null) {
                        dckeys = new ArrayList();
                        fcDcMap.put(fkey, dckeys);
                    }
                    if (!dckeys.contains(dckey)) {
                        dckeys.add(dckey);
                    }
                }
            }
        }

        // g. fcs
        JSONArray jsonArray = new JSONArray();
        // Each control yields one dependency entry, and its gadget is added to the affected list
        // if it is not there yet.
        for (Iterator it = fcDcMap.keySet().iterator(); it.hasNext();) {
            ComponentKey key = (ComponentKey) it.next();
            jsonArray.put(FilterCtrlTool.getFCDepends(key, (List) fcDcMap.get(key)));

            String lc = key.getLcid();
            if (!p_rworMap.contains(key.getLcid())) {
                p_rworMap.add(key.getLcid());
            }

            // explicitly refresh the filter controls of other gadgets
            if (!lc.equalsIgnoreCase(lcid)) {
                ResultSet rsDg = (ResultSet) result.get(lc);

                if (rsDg == null) {
                    rsDg = new ResultSet();
                }

                ComponentActionResult da = new ComponentActionResult();
                rsDg.addResult(da);
                da.setLevel(0);
                da.setName(key.getInst());
                da.setOp(4);
                // The set is put back because it may have been created just above.
                result.put(lc, rsDg);
            }
        }
        // This replaces any fcs entry already in the result, even when the array is empty.
        result.put("fcs", jsonArray);
    }
}
