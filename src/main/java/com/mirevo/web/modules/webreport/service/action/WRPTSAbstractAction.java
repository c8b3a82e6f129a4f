/*
 * Base for report studio actions, wiring the engine, coordinator and channel taken from the
 * environment in init. beforeAction records a start time and afterAction logs the cost against it.
 * Both reuse one message buffer, so init must run before either of them. doAction0 passes an OP
 * code and its arguments to the structure engine. extractActionResult turns the engine's
 * per-component results into UI results, keeping the web report model in step through
 * ReportSynTool. Subclasses can set formattedField or ctInst so that the matching result is
 * reported at level 0. The inherited report is marked dirty, and the parameter engine is refreshed
 * whenever a data-level change was seen.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.AdapterInfoImpl;
import com.mirevo.web.beans.ComponentActionResult;
import com.mirevo.web.beans.DCScope;
import com.mirevo.web.beans.ResultSet;
import com.mirevo.web.beans.WebRptObject;
import com.mirevo.web.modules.component.service.StructuredEngine;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.component.service.util.DataKit;
import com.mirevo.web.modules.component.service.util.DataSourceInfo;
import com.mirevo.web.modules.component.service.util.ReportSynTool;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.modules.webreport.service.Coordinator;
import com.mirevo.web.modules.webreport.service.ReportChannelImpl;
import com.mirevo.web.modules.webreport.service.StudioEngine;
import com.mirevo.web.modules.webreport.service.WRPTSAction;
import com.mirevo.web.modules.webreport.service.WRPTSActionEnv;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.Relation;
import com.mirevo.web.util.RelationTable;
import com.mirevo.web.util.Tools;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import jet.controls.JetObject;
import jet.dataservice.api.adapter.AdapterInfo;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.JetRptPagePanel;
import jet.report.JetRptReportBody;
import jet.report.chart.JetRptChartPlatform;
import jet.report.table.JetRptNewTable;
import jet.reportset.JetRptReport;
import jet.rptservice.api.IDataSourceInfo;
import jet.rptservice.api.SComponentActionResult;
import jet.rptservice.api.SReportActionResult;
import jet.rptservice.api.SRptSetActionResult;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.StructureCompRst;
import jet.rptservice.structurengine.api.StructureJetEngine;
import jet.web.dhtml.RptToolkit;

public abstract class WRPTSAbstractAction implements WRPTSAction {
    protected String actionName;

    protected WRPTSActionEnv env;
    protected Coordinator coordinator;
    protected StructuredEngine structuredEngine;
    protected ReportChannelImpl channel;

    /**
     * Set by beforeAction and read by afterAction to compute the logged cost.
     */
    protected long start;
    /**
     * Shared by both trace messages and emptied before each one, so it holds only the message
     * being built.
     */
    protected StringBuilder msgBuf;

    /**
     * When non-null, the result for this field's data container is forced to level 0 after
     * extraction.
     */
    protected String formattedField = null;
    /**
     * Set by filterResults when any engine result has a data level, which makes
     * extractActionResult refresh the parameter engine.
     */
    private boolean dataLevelChanged = false;
    /**
     * When non-null, the result whose name matches this instance, ignoring case, is forced to
     * level 0.
     */
    protected String ctInst = null;

    @Override
    public void init(String actionName, WRPTSActionEnv env) {
        this.actionName = actionName;
        this.env = env;
        coordinator = env.getCoordinator();
        structuredEngine = env.getStructuredEngine();
        channel = env.getReportChannel();
        msgBuf = new StringBuilder();
    }

    protected void clearLogInfoBuffer() {
        msgBuf.delete(0, msgBuf.length());
    }

    @Override
    public void beforeAction(ActionParameter para) {
        start = System.currentTimeMillis();
        if (Logger.traceEnabled) {
            clearLogInfoBuffer();
            msgBuf.append("B-0-").append(actionName)
                    .append(" channel=").append(para.getParameter("jrd_channel"))
                    .append(" report=").append(structuredEngine == null ? "null" : structuredEngine.getCurrentReportSheet())
                    .append(" version=").append(structuredEngine == null ? 0 : structuredEngine.getMemoryVersion())
                    .append("\n  param=").append(para.getAllParameters());
            Logger.logT(msgBuf);
        }
    }

    @Override
    public void afterAction(ActionResult result) {
        if (Logger.traceEnabled) {
            clearLogInfoBuffer();
            long cost = System.currentTimeMillis() - start;
            msgBuf.append("A-").append(Integer.toHexString(result.getErrorCode())).append("-").append(actionName)
                    .append(" channel=").append(result.getChannelID())
                    .append(" report=").append(structuredEngine == null ? "null" : structuredEngine.getCurrentReportSheet())
                    .append(" version=").append(result.getMemoryVersion())
                    .append(" cost=").append(cost)
                    .append(env.getServiceContext());
            Logger.logT(msgBuf);
        }
    }

    /**
     * Accepts the "jrd_window" parameter either as an ID or as a string parsed by Tools.parseID;
     * any other type fails the cast.
     */
    public ID getWindowID(ActionParameter para) {
        Object id = para.getParameter("jrd_window");
        if (id instanceof ID) {
            return (ID) id;
        } else {
            return Tools.parseID((String) id);
        }
    }

    public ID getChannelID(ActionParameter para) {
        Object id = para.getParameter("jrd_channel");
        if (id instanceof ID) {
            return (ID) id;
        } else {
            return Tools.parseID((String) id);
        }
    }

    /**
     * Collects the right vertex of every relation, in table order, and finds where left appears
     * among them.
     */
    public void addRelation(RelationTable table, ID left, ID right, Properties props) {
        LinkedList allright = new LinkedList();
        for (Relation r : (Collection<Relation>) table.getAllRelations()) {
            allright.add(r.right());
        }
        int lIndex = -1;
        int size = allright.size();
        for (int i = 0; i < size; ++i) {
            if (((ID) allright.get(i)).equals(left)) {
                lIndex = i;
                break;
            }
        }
        // An unknown left is accepted only when it is null, which starts a new relation from
        // nothing; any other left throws.
        if (lIndex == -1) { // a new relation
            if (left == null) {
                table.addRelation(null, right, props);
            } else {
                throw new RuntimeException("The left vertex must be null");
            }
        } else if (lIndex == size - 1) { //latest
            table.addRelation(left, right, props);
        } else {
            for (int i = size - 1; i > lIndex; --i) {
                ID deleted = (ID) allright.get(i);
                ReportChannelImpl removed = (ReportChannelImpl) env.getServiceContext().getChannelManager().getChannel(deleted);
                if (removed != null) {
                    removed.closeChannel();
                }
            }
            table.addRelation(left, right, props);
        }
    }

    protected ActionResultImpl doAction0(Hashtable args) {
        // OP must be present and an Integer; a missing OP returns a DHTM_PARAMS error, and any
        // other type fails the cast below.
        Object op = args.get("OP");
        if (op == null) {
            WRException e = new WRException(ErrorCodes.DHTM_PARAMS, "OP");
            Logger.logE(e);
            return new ActionResultImpl(e);
        }
        int operation = ((Integer) op).intValue();
        // Requires the structured engine to be a StudioEngine.
        StructureJetEngine structureJet = ((StudioEngine) structuredEngine).getJetEngine();
        SRptSetActionResult res = null;
        try {
            res = structureJet.doAction(operation, args);
        } catch (JRScheduleException e) {
            WRException objErr = new WRException(ErrorCodes.JENG_EXCEPTION, e);
            Logger.logE(objErr);
            return new ActionResultImpl(objErr);
        }
        // A null engine result yields an empty success result with no component changes.
        if (res == null) {
            if (Logger.traceEnabled) {
                Logger.logT("After StructureJetEngine.doAction::\n\tSReportActionResult is null.");
            }
            return new ActionResultImpl();
        }
        return extractActionResult(res);
    }

    /**
     * For each report result, the component results are first reduced by filterResults, and each
     * remaining root becomes one ComponentActionResult.
     */
    protected ActionResultImpl extractActionResult(SRptSetActionResult res) {
        ActionResultImpl result = new ActionResultImpl();
        String caller = this.getClass().getSimpleName();
        StringBuffer buf = new StringBuffer();
        buf.append(caller).append("::").append("After StructureJetEngine.doAction::\n\t").append("SReportActionResult = ");
        SReportActionResult[] reportResults = res.getReportResults();
        buf.append(reportResults);

        WebReport wr = structuredEngine.getWebReport();
        // Component names are resolved against the report set's current report.
        JetRptReport report = wr.getJetRptSet().getCurReport();

        ResultSet rt = new ResultSet();
        for (SReportActionResult reportResult : reportResults) {
            SComponentActionResult[] tmp = reportResult.getComponentResults();
            buf.append("\n\tAfter filter action result, SComponentActionResult = ").append(tmp);
            List roots = filterResults(report, tmp);

            // Only InsertFilterControlAction fetches data for charts, tables and crosstabs here,
            // which also drops those components from the roots.
            if (this instanceof InsertFilterControlAction) {
                fetchNonRenderableData(roots, report);
            }

            for (int i = 0, len = roots.size(); i < len; ++i) {
                SComponentActionResult changedComponentActionResult = (SComponentActionResult) roots.get(i);
                int level = changedComponentActionResult.getLevel();
                int operation = changedComponentActionResult.getOperation();
                String componentName = changedComponentActionResult.getComponentName();
                // New an actionResult from the service engine's one.
                ComponentActionResult action = new ComponentActionResult();
                rt.addResult(action);

                // Translate level from StructureJet to UI.
                action.setLevel(mapLevel(level));

                action.setName(componentName);
                switch (operation) {
                    // Engine op 1 stays UI op 1; the object is inserted into the web model under
                    // its parent, then the parent object is attached.
                    case 1: // insert
                        action.setOp(1);
                        action.setParent(changedComponentActionResult.getParentComponentName());
                        ReportSynTool.synInsertReportObject(wr, changedComponentActionResult.getParentComponentName(), componentName);
                        action.setParentT(wr.nameToWebRptObject(changedComponentActionResult.getParentComponentName()));
                        break;

                    case 2: // remove
                        // Engine op 2 becomes UI op 3; the web object is looked up before
                        // synRemoveReportObject runs.
                        action.setOp(3);
                        action.setParent(changedComponentActionResult.getParentComponentName());
                        WebRptObject wres = wr.nameToWebRptObject(componentName);
                        // For a parameter replace element, the reported name becomes the instance
                        // name of its first child, when it has children.
                        if (wres.getObjectType().endsWith("JetRptParaReplaceElement")) {
                            List l = wres.getChildren();
                            if (l != null && l.size() > 0) {
                                action.setName(((WebRptObject) l.get(0)).getInstanceName());
                            }
                        }
                        ReportSynTool.synRemoveReportObject(wr, changedComponentActionResult.getParentComponentName(), componentName);
                        action.setParentT(wr.nameToWebRptObject(changedComponentActionResult.getParentComponentName()));
                        break;

                    default:
                        // Other ops branch on the raw engine level, not the mapped one: level 0
                        // gives UI op 0, level 7 leaves the op unset, and any other level gives op
                        // 2 with the object re-synced and attached.
                        switch (level) {//change and reload
                            case 0:
                                action.setOp(0);
                                break;

                            case 7:
                                break;

                            default:
                                action.setOp(2);
                                ReportSynTool.synEditReportObject(wr, componentName);
                                action.setSelfT(wr.nameToWebRptObject(componentName));
                                break;
                        }
                        break;
                }
                buf.append("\n\t\t").append("changeComponent = ").append(componentName)
                        .append(" : op = ").append(operation).append("[").append(ComponentActionResult.ACTIONNAMES[action.getOp()])
                        .append("]").append(" : level = ").append(level).append(": parent = ").append(changedComponentActionResult.getParentComponentName());
            }
        }
        // These overrides run after all results are built, so they win over the mapped level.
        if (formattedField != null) {
            markDataContainerLevel(formattedField, rt);
        }
        if (ctInst != null) {
            markNamedResult(ctInst, rt);
        }
        result.setResultObject(rt);
        getCurrentStatus();

        // RuntimeParameterAction is excluded from the parameter engine refresh.
        if (dataLevelChanged && !(this instanceof RuntimeParameterAction)) {
            structuredEngine.getParameterEngine().updateEngine();
        }

        if (Logger.traceEnabled) {
            Logger.logT(buf.toString());
        }
        return result;
    }

    /**
     * Climbs from the named component through its parents until it reaches a JetRptDataContainer;
     * the name must resolve and some ancestor must be a container.
     */
    protected JetRptObject getContainerComponent(String instanceName) {
        JetRptObject o = RptToolkit.getComponentByName(structuredEngine.getWebReport().getJetRptSet(), instanceName);
        while (!(o instanceof JetRptDataContainer)) {
            o = (JetRptObject) o.getParent();
        }
        return o;
    }

    /**
     * Joins data source, query and business names with dots, for example "ds.q.b".
     */
    protected String getEngineBVName(DCScope scope) {
        String sep = ".";
        StringBuilder tmp = new StringBuilder();
        tmp.append(scope.getDataSourceName()).append(sep);
        tmp.append(scope.getQueryName()).append(sep);
        tmp.append(scope.getBusinessName());
        return tmp.toString();
    }

    protected IDataSourceInfo getEngineDataSourceInfo(DCScope scope) {
        IDataSourceInfo dataSourceInfo = new DataSourceInfo(scope.getDataSourceName(),
                scope.getQueryName(), scope.getBusinessName(), scope.getDataSourceType());
        return dataSourceInfo;
    }

    /**
     * Only marks the web report dirty; it returns nothing.
     */
    protected void getCurrentStatus() {
        WebReport component = structuredEngine.getWebReport();
        component.getReportInfo().setIsDirtyReport(true);
    }

    // Maps a StructureJet level to the UI level; unknown levels give -1.
    private int mapLevel(int i) {
        // For example, engine level 3 maps to UI level 2, and 15, 31 and 63 all map to 0.
        switch (i) {
            case 1:
                return 3;
            case 3:
                return 2;
            case 15:
            case 31:
            case 63:
                return 0;
            default:
                return -1;
        }
    }

    /**
     * Resolves the field in the current report and climbs to its matching data container; if there
     * is none, nothing changes. Otherwise the first result with the container's name, ignoring
     * case, is set to level 0.
     */
    private void markDataContainerLevel(String formattedField, ResultSet rt) {
        JetRptObject f = (JetRptObject) structuredEngine.getWebReport().getJetRptSet().getCurReport().nameToObject(formattedField);
        f = TemplateKit.getMatchedParentComponent(f, TemplateKit.DCs);
        if (f == null) {
            return;
        }
        String instName = f.getInstName();
        List lst = (List) rt.getResults();
        for (int i = 0, size = lst.size(); i < size; ++i) {
            ComponentActionResult c = (ComponentActionResult) lst.get(i);
            if (c.getName().equalsIgnoreCase(instName)) {
                c.setLevel(0);
                break;
            }
        }
    }

    /**
     * Sets the first result whose name equals ctInst, ignoring case, to level 0; later duplicates
     * are left as they are.
     */
    private void markNamedResult(String ctInst, ResultSet rt) {
        List lst = (List) rt.getResults();
        for (int i = 0, size = lst.size(); i < size; ++i) {
            ComponentActionResult c = (ComponentActionResult) lst.get(i);
            if (c.getName().equalsIgnoreCase(ctInst)) {
                c.setLevel(0);
                break;
            }
        }
    }

    /**
     * If any result names a page panel or the report body, all results collapse into one
     * StructureCompRst for the whole report. That early return also skips the data-level check
     * below.
     */
    private List filterResults(JetRptReport report, SComponentActionResult[] results) {
        List roots = new ArrayList();
        for (SComponentActionResult result : results) {
            JetObject o = report.nameToObject(result.getComponentName());
            if (o instanceof JetRptPagePanel || o instanceof JetRptReportBody) {
                roots.add(new StructureCompRst(report.getInstName(), null,
                        3, 3,
                        false, false, false));
                return roots;
            }
        }
        List inserts = new ArrayList();
        // Non-insert results are kept in their original order; inserts are held back to be pruned.
        for (int i = 0, length = results.length; i < length; ++i) {
            int op = results[i].getOperation();
            if (DataKit.isDataLevel(results[i].getLevel())) {
                this.dataLevelChanged = true;
            }
            if (op == 1) {
                inserts.add(results[i]);
            } else {
                roots.add(results[i]);
            }
        }

        // Keep only inserted components whose parent is not inserted as well.
        List lastRoots = new ArrayList();
        // An insert is dropped when its parent is also among the inserts, so for table T under the
        // body and cell C under T only T remains; the kept inserts follow the non-inserts.
        for (int i = 0, size = inserts.size(); i < size; ++i) {
            SComponentActionResult leaf = (SComponentActionResult) inserts.get(i);
            String pName = leaf.getParentComponentName();
            boolean dirty = false;
            for (int j = 0; j < size; ++j) {
                String name = ((SComponentActionResult) inserts.get(j)).getComponentName();
                String parentName = ((SComponentActionResult) inserts.get(j)).getParentComponentName();
                if (pName.equalsIgnoreCase(name)) {
                    dirty = true;
                    break;
                }
            }
            if (!dirty) {
                lastRoots.add(leaf);
            }
        }
        roots.addAll(lastRoots);

        return roots;
    }

    private void fetchNonRenderableData(List returnedList, JetRptReport report) {
        // The iterator's remove is used so that entries can be dropped during the loop; dropped
        // components get no ComponentActionResult.
        for (Iterator it = returnedList.iterator(); it.hasNext(); ) {
            SComponentActionResult actionResult = (SComponentActionResult) it.next();
            String componentName = actionResult.getComponentName();
            JetObject obj = report.nameToObject(componentName);
            if (obj instanceof JetRptChartPlatform) {
                AdapterInfo adapterInfo = createAdapterInfo("ChartAdapter");
                // A null result set is passed; the chart data call obtains the data itself.
                structuredEngine.getChartData(null, componentName, adapterInfo); //RS for chart could be NULL, it will be got in chartData method
                it.remove();
            } else if (obj instanceof JetRptNewTable) {
                AdapterInfo adapterInfo = createAdapterInfo("TableAdapter");
                structuredEngine.getTableData(null, componentName, adapterInfo);
                it.remove();
            } else if (obj instanceof JetRptCTCrossTab) {
                AdapterInfo adapterInfo = createAdapterInfo("CrosstabAdapter");
                structuredEngine.getCrosstabData(null, componentName, adapterInfo);
                it.remove();
            }
        }
    }

    /**
     * Crosstab adapters get count and position properties of 0, table adapters get rowCnt 0 and
     * rowPos 1, and any other name gets a bare adapter.
     */
    private AdapterInfo createAdapterInfo(String adapterName) {
        AdapterInfoImpl adapterInfo = new AdapterInfoImpl(adapterName);
        if (adapterName.equalsIgnoreCase("CrosstabAdapter")) {
            String adp_col_cnt = "colCnt";
            String adp_col_pos = "colPos";
            String adp_row_cnt = "rowCnt";
            String adp_row_pos = "colPos";
            adapterInfo.setProperty(adp_col_cnt, Integer.toString(0));
            adapterInfo.setProperty(adp_col_pos, Integer.toString(0));
            adapterInfo.setProperty(adp_row_cnt, Integer.toString(0));
            adapterInfo.setProperty(adp_row_pos, Integer.toString(0));
        } else if (adapterName.equalsIgnoreCase("TableAdapter")) {
            String adp_row_cnt = "rowCnt";
            String adp_row_pos = "rowPos";
            adapterInfo = new AdapterInfoImpl("TableAdapter");
            adapterInfo.setProperty(adp_row_cnt, Integer.toString(0));
            adapterInfo.setProperty(adp_row_pos, Integer.toString(1));
        }
        return adapterInfo;
    }

    @Override
    public boolean isRestricted() {
        return true;
    }
}
