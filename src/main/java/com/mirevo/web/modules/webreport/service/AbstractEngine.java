/*
 * Holds the per-session state of a report engine and runs client actions against it. A keyed
 * object map serves as the engine environment: buildEngineEnv fills it, and the getters and the
 * inner query-info provider read it back, falling back to a default entry per key prefix. Each
 * action comes from the action factory and runs inside the critical section, with failures turned
 * into error results. closeEngine releases parameter engines and the web report, destroy then
 * drops the references, and registerTask and finishTask report the run to the server's task
 * auditor.
 */
package com.mirevo.web.modules.webreport.service;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.UserInfo;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.DataSourceDef;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.Property;
import com.mirevo.web.beans.ReportInfoImpl;
import com.mirevo.web.beans.ReportParameter;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.modules.component.service.ParameterEngine;
import com.mirevo.web.modules.component.service.ParameterFormEngine;
import com.mirevo.web.modules.component.service.StructuredEngine;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.component.service.util.ComponentKit;
import com.mirevo.web.modules.component.service.util.DataKit;
import com.mirevo.web.modules.component.service.util.error.Description;
import com.mirevo.web.modules.webreport.service.action.WRPTSActionFactory;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.ManagedObject;
import com.mirevo.web.util.concurrent.Critical;
import com.mirevo.web.util.concurrent.Executor;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;

import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import jet.cs.jacl.SecurityData;
import jet.dataengine.api.expression.IExpression;
import jet.dataservice.api.JDataService;
import jet.rptengine.EngineListener;
import jet.rptservice.api.EngineEnv;
import jet.rptservice.api.ExternalEnv;
import jet.rptservice.api.IDynamicQueryInfo;
import jet.rptservice.api.IDynamicQueryInfoProvider;
import jet.server.ServerEnv;
import jet.server.api.SecurityContext;
import jet.server.api.http.HttpUtil;
import jet.server.api.profiling.TaskAuditor;
import jet.server.intf.engine.ConnectionInfoProvider;
import jet.server.jrc.JRTaskManager;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.jrserver.JRResourceManager;
import jet.server.jrserver.JRRptServer;
import jet.util.EngineRuntimeInfo;
import jet.util.RuntimeInfo;
import jet.util.nls.NLSApplyParam;

public abstract class AbstractEngine extends ManagedObject implements StructuredEngine, WRPTSActionEnv, EngineEnv, ExternalEnv {
    protected WRPTServiceContext context;
    protected Coordinator coordinator;
    protected WebReport wrpt;
    protected ParameterEngine curPE;
    /**
     * Maps a report sheet name to its ParameterFormEngine; filled by putParamFormENV and consulted
     * when setParameter or getParameters get a non-blank report name.
     */
    protected Map formMap;
    protected ReportChannelImpl channel;
    /**
     * Engine environment keyed by strings such as 'QueryInfo.<name>' or 'RuntimeInfo.<name>'; the
     * bare prefix with nothing after the dot holds the default used when a data source has no
     * entry of its own.
     */
    private Map objects;
    /**
     * Scratch builder reused by every key-building method and by the inner provider; each user
     * resets its length to zero before appending.
     */
    private StringBuilder buffer = new StringBuilder(128);
    private DataSourceProvider dataSourceProvider;
    /**
     * Counts holders of this engine through addRef and release, and is kept from going below zero.
     */
    private int refCount = 0;
    /**
     * Qualified name to IExpression, replaced wholesale by setLinkExp; null until then.
     */
    private Map linkExpressions;
    private String auditorTaskID;
    /**
     * Guards action execution in both doAction methods and is exposed through getCritical.
     */
    protected Critical critical;

    public final static int TASK_FLAG_SUCCESS = 0;
    public final static int TASK_FLAG_FAILURE = 1;
    public final static String TASK_EXCEPTION = "exception";

    /**
     * When non-null, finishTask reports the task as failed, taking the details from the Throwable
     * stored under TASK_EXCEPTION.
     */
    public Map taskAuditorError = null;

    public final void addRef() {
        synchronized (this) {
            ++refCount;
        }
    }

    public final void release() {
        synchronized (this) {
            --refCount;
            // An unmatched release is clamped: a count of 0 released once becomes -1 and is reset
            // to 0.
            if (refCount < 0) {
                refCount = 0;
            }
        }
    }

    public final int count() {
        synchronized (this) {
            return refCount;
        }
    }

    public WRPTServiceContext getServiceContext() {
        return context;
    }

    public Coordinator getCoordinator() {
        return coordinator;
    }

    public StructuredEngine getStructuredEngine() {
        return this;
    }

    public ReportChannelImpl getReportChannel() {
        return this.channel;
    }

    /**
     * Must run before destroy, because this method dereferences formMap and wrpt, which destroy
     * sets to null.
     */
    public void closeEngine() {
        if (curPE != null) {
            curPE.closeEngine();
            curPE = null;
        }
        // Removing through the iterator rather than the map keeps the iteration valid and leaves
        // formMap empty afterwards.
        Iterator iter = formMap.values().iterator();
        while (iter.hasNext()) {
            ParameterFormEngine engine = (ParameterFormEngine) iter.next();
            iter.remove();
            engine.closeEngine();
        }

        // The service-wide count drops by the number of sheets this report has open, and
        // wrpt.release balances the addRef taken in the constructor.
        int sheetCount = wrpt.getOpenedSheetCount();
        this.context.decreaseNumber(sheetCount);
        wrpt.release();

        if (Logger.traceEnabled) {
            StringBuilder buffer = new StringBuilder("A-*-closeEngine");
            buffer.append(" engine=").append(getID());

            Logger.logT(buffer.toString());
        }
    }

    /**
     * After this wrpt is null, which getCurrentReportSheet and both doAction methods check before
     * using it.
     */
    public void destroy() {
        wrpt.destroy();
        wrpt = null;
        objects.clear();
        objects = null;
        buffer = null;
        dataSourceProvider = null;
        context = null;
        curPE = null;
        formMap.clear();
        formMap = null;
        if (linkExpressions != null) {
            linkExpressions.clear();
            linkExpressions = null;
        }
    }

    public Collection getComponentProperties(String reportSetQualifyName, String componentAlias, Property... properties) {
        return ComponentKit.getComponentProperties(wrpt.getJetRptSet(), componentAlias, properties);
    }

    public ParameterEngine getParameterEngine() {
        return curPE;
    }

    public Executor getExecutor() {
        return context.getExecutor();
    }

    /**
     * The addRef on wrpt is balanced by wrpt.release in closeEngine.
     */
    public AbstractEngine(Coordinator coordinator, WebReport wrpt) {
        this.context = WRPTServiceContext.getInstance();
        this.coordinator = coordinator;
        this.wrpt = wrpt;
        wrpt.addRef();

        objects = new HashMap();
        dataSourceProvider = new DataSourceProvider();
        formMap = new HashMap();
        critical = new Critical();
    }

    public Object getObject(String key) {
        return objects.get(key);
    }

    public void putObject(String key, Object value) {
        objects.put(key, value);
    }

    public void putParamFormENV(String reportSheetName, ParameterFormEngine pfEngine) {
        formMap.put(reportSheetName, pfEngine);
    }

    public Map getEngineEnvMap() {
        return objects;
    }

    public ReportInfoImpl getReportInfo() throws WRException {
        // Studio engines refresh the report info with this engine before it is read.
        if (this instanceof StudioEngine)
            wrpt.updateReportInfo(this);
        return wrpt.getReportInfo();
    }

    /**
     * Remembers the channel for later calls, then runs the named action; a factory failure returns
     * an error result at once, so neither beforeAction nor afterAction runs for it.
     */
    public ActionResult doAction(ReportChannelImpl channel, ActionParameter param) {
        this.channel = channel;

        ID channelID = channel.getID(), terminalID = channel.getTerminalID();
        WRPTSAction action = null;
        ActionResultImpl result = null;

        try {
            action = WRPTSActionFactory.createAction(param.getActionName(), this);
        } catch (WRException we) {
            Logger.logE(we);
            return new ActionResultImpl(we);
        }

        // beforeAction runs outside the critical section; only action.doAction is guarded, and the
        // finally block exits the section on every path.
        action.beforeAction(param);
        try {
            critical.enter();
            result = action.doAction(param);
        } catch (WRException we) {
            Logger.logE(we);
            result = new ActionResultImpl(we);
        } catch (Throwable e) {
            WRException we = new WRException(ErrorCodes.UNKNOWN, e);
            Logger.logE(we);
            result = new ActionResultImpl(we);
        } finally {
            critical.exit();
        }
        result.setChannelID(channelID);
        result.setTerminalID(terminalID);
        // wrpt is null once destroy has run, in which case no memory version is attached.
        if (wrpt != null)
            result.setMemoryVersion(wrpt.getMemoryVersion());

        // afterAction sees the final result, including error results built above.
        action.afterAction(result);

        return result;
    }

    public String getCurrentReportSheet() {
        // Returns the literal text 'null', not a null reference, when the web report is gone.
        return (wrpt == null) ? "null" : wrpt.getCurrentReportSheet();
    }

    public String[] getOpenReportSheets() {
        return wrpt.getOpenSheets();
    }

    public int getMemoryVersion() {
        return wrpt.getMemoryVersion();
    }

    public String getEncoding() {
        return coordinator.getOwner().getEncoding();
    }

    public Locale getLocale() {
        return coordinator.getOwner().getLocale();
    }

    public TimeZone getTimeZone() {
        return coordinator.getOwner().getTimeZone();
    }

    public String getUserName() {
        return coordinator.getOwner().getUserID();
    }

    public String getSessionId() {
        return coordinator.getID().toString();
    }

    public String getReportId() {
        return wrpt.getReportInfo().getReportID().toString();
    }

    public IDynamicQueryInfoProvider getDynamicQueryInfoProvider() {
        return dataSourceProvider;
    }

    public SecurityContext getSecurityContext() {
        return (SecurityContext) getObject("SecurityContext");
    }

    public void setSecurityContext(SecurityContext securityContext) {
        if (securityContext == null)
            return;
        putObject("SecurityContext", securityContext);
    }

    public SecurityData getSecurityData() {
        return (SecurityData) getObject("SecurityData");
    }

    public void setSecurityData(SecurityData securityData) {
        if (securityData == null)
            return;
        putObject("SecurityData", securityData);
    }

    public NLSApplyParam getNLSParam() {
        return (NLSApplyParam) getObject("NLSApplyParam");
    }

    public void setNLSApplyParam(NLSApplyParam nlsApply) {
        if (nlsApply == null)
            return;
        putObject("NLSApplyParam", nlsApply);
    }

    public jet.rptengine.EngineListener[] getListeners() {
        return new jet.rptengine.EngineListener[]{coordinator};
    }

    public String getStyleGroup(String exportType) {
        return (String) getObject("StyleGroup");
    }

    public String getTemporaryPath() {
        return this.coordinator.getTemporaryPath();
    }

    public int getLimitedRecordNumber() {
        return -1;
    }

    /**
     * Example: getWhereName("orders", "w1") looks up 'WhereRefName.orders.w1' first.
     */
    public String getWhereName(String dataSourceName, String where) {
        buffer.setLength(0);
        buffer.append("WhereRefName.").append(dataSourceName).append(".").append(where);
        String name = (String) getObject(buffer.toString());

        // fall back to the default entry stored without a data source name
        if (name == null) {
            name = (String) getObject("WhereRefName.");
        }

        return name;
    }

    public void putWhereName(String dataSourceName, String whereName) {
        if (whereName == null)
            return;

        buffer.setLength(0);
        // A null data source name stores under the bare 'WhereRefName.' key, the default the
        // getter falls back to; null where names are ignored.
        buffer.append("WhereRefName.").append(dataSourceName == null ? "" : dataSourceName);
        putObject(buffer.toString(), whereName);
    }

    /**
     * Same two-step lookup as getWhereName, over the 'WherePortion.' keys.
     */
    public String getWherePortion(String dataSourceName, String portion) {
        buffer.setLength(0);
        buffer.append("WherePortion.").append(dataSourceName).append(".").append(portion);
        String where = (String) getObject(buffer.toString());

        if (where == null) {
            where = (String) getObject("WherePortion.");
        }

        return where;
    }

    public void putWherePortion(String dataSourceName, String wherePortion) {
        if (wherePortion == null)
            return;

        buffer.setLength(0);
        // A null data source name stores the 'WherePortion.' default; null portions are ignored.
        buffer.append("WherePortion.").append(dataSourceName == null ? "" : dataSourceName);
        putObject(buffer.toString(), wherePortion);
    }

    /**
     * Example: getRuntimeInfo("orders") tries 'RuntimeInfo.orders' and, when absent, returns the
     * default that buildEngineEnv stores under 'RuntimeInfo.'.
     */
    public RuntimeInfo getRuntimeInfo(String dataSourceName) {
        buffer.setLength(0);
        buffer.append("RuntimeInfo.").append(dataSourceName);

        RuntimeInfo info = (RuntimeInfo) getObject(buffer.toString());

        if (info == null) {
            info = (RuntimeInfo) getObject("RuntimeInfo.");
        }

        return info;
    }

    public void putRuntimeInfo(String dataSourceName, RuntimeInfo info) {
        if (info == null)
            return;
        buffer.setLength(0);
        buffer.append("RuntimeInfo").append(".").append(dataSourceName == null ? "" : dataSourceName);
        putObject(buffer.toString(), info);
    }

    /**
     * Returns null after logging when the parameter engine fails to produce its descriptions.
     */
    public Map getParamBuf() {
        try {
            return curPE.getAllParamDescsNoFilter();
        } catch (WRException e) {
            Logger.logE(e);
        }
        return null;
    }

    /**
     * A null name stores the default 'QueryInfo.' entry that DataSourceProvider falls back to;
     * buildEngineEnv stores the connection-based query info this way.
     */
    public void putQueryInfo(String dataSourceName, IDynamicQueryInfo queryInfo) {
        if (queryInfo == null)
            return;

        buffer.setLength(0);
        buffer.append("QueryInfo.").append(dataSourceName == null ? "" : dataSourceName);
        putObject(buffer.toString(), queryInfo);
    }

    public WebReport getWebReport() {
        return wrpt;
    }

    /**
     * Reads query info from the enclosing engine's object map, sharing its key buffer; handed out
     * by getDynamicQueryInfoProvider.
     */
    private class DataSourceProvider implements IDynamicQueryInfoProvider {

        public IDynamicQueryInfo getDynamicQueryInfo(String dataSourceName) {
            buffer.setLength(0);
            buffer.append("QueryInfo.").append(dataSourceName);

            IDynamicQueryInfo queryInfo = (IDynamicQueryInfo) getObject(buffer.toString());
            if (queryInfo == null) {
                queryInfo = (IDynamicQueryInfo) getObject("QueryInfo.");
            }

            return queryInfo;
        }
    }

    /**
     * Fills the environment in a fixed order: default query info, per-data-source entries from the
     * request, security context and data, then the default runtime info. Null values from the
     * server or toolkit are skipped by the setters, so any earlier value stays in place.
     */
    public void buildEngineEnv(WRPTServiceContext context, ReportInfoImpl repInfo, Map param) throws WRException {
        JRRptServer jrrpsv = context.getJRRptServer();
        JRTaskManager taskmgr = (JRTaskManager) jrrpsv.getTaskManager();
        JRResourceManager repmgr = (JRResourceManager) jrrpsv.getResourceManager();

        ConnectionInfoProvider provider = taskmgr.getConnectionInfoProvider();
        // Without a connection info provider there is no default query info, so data sources
        // resolve to null unless they get their own entry below.
        if (provider != null) {
            IDynamicQueryInfo queryInfo = new DynamicQueryInfoImpl(provider);
            this.putQueryInfo(null, queryInfo);
        }

        String jrdDataSources = (String) param.get("jrd_datasources");
        try {
            // A missing or blank jrd_datasources value skips this block; otherwise it is parsed as
            // a JSON array with one data source definition per element, so two elements run the
            // loop twice.
            if (jrdDataSources != null && jrdDataSources.trim().length() != 0) {
                JSONArray values = new JSONArray(jrdDataSources);
                int length = values.length();
                DataSourceDef dataSourceDef = null;
                IDynamicQueryInfo queryInfo = null;
                for (int i = 0; i < length; i++) {
                    dataSourceDef = DataSourceDef.parse(values.optJSONObject(i));
                    queryInfo = DataKit.getDynamicQueryInfo(dataSourceDef, param);
                    if (queryInfo != null) {
                        this.putQueryInfo(dataSourceDef.getDataSourceName(), queryInfo);
                    }
                    // Each key of the where-name map is passed as the data source name, so a map
                    // {ds1: w} stores 'w' under 'WhereRefName.ds1'.
                    KVMapDef whereNameDef = dataSourceDef.getWhereName();
                    if (whereNameDef != null) {
                        Set keySet = whereNameDef.keySet();
                        for (Object item : keySet) {
                            this.putWhereName((String) item, (String) whereNameDef.get(item));
                        }
                    }
                    KVMapDef wherePortionDef = dataSourceDef.getWherePortion();
                    if (wherePortionDef != null) {
                        Set keySet = wherePortionDef.keySet();
                        for (Object item : keySet) {
                            this.putWherePortion((String) item, (String) wherePortionDef.get(item));
                        }
                    }
                }
            }
        } catch (JSONException ex) {
            // Malformed JSON surfaces as a JSON_PARSE WRException, and the security and runtime
            // info steps below are not reached.
            throw new WRException(ErrorCodes.JSON_PARSE, ex);
        }

        String userID = repInfo.getOwner().getUserID();
        String reportName = repInfo.getReportName();
        int version = repInfo.getReportVersion();

        // The security context is looked up for the realm plus the owner, report name and version
        // taken from the report info.
        SecurityContext sc = taskmgr.getSecurityContext(repmgr.getRealm(), userID, reportName, version);
        this.setSecurityContext(sc);
        SecurityData data = UserDataToolkit.getSecurityData();
        this.setSecurityData(data);

        // Runtime info always has high precision on; the export style group comes from the user's
        // 'style' property, or is null when no jrd_userinfo was passed.
        RuntimeInfo info = EngineRuntimeInfo.createDefaultRuntimeInfo();
        info.setHighPrecision(true);
        UserInfo userInfo = (UserInfo) param.get("jrd_userinfo");
        if (userInfo != null) {
            info.setExportStyleGroup((String) userInfo.getProperty("style"));
        } else {
            info.setExportStyleGroup(null);
        }

        this.putRuntimeInfo(null, info);
    }

    /**
     * Copies each environment entry into the given engine by reference, so both engines share the
     * same value objects; returns the target for chaining.
     */
    public AbstractEngine copyEngineEnv(AbstractEngine engine) {
        for (Object key : objects.keySet()) {
            engine.putObject((String) key, objects.get(key));
        }
        return engine;
    }

    /**
     * A non-blank report name addresses the form engine registered for that sheet by
     * putParamFormENV; otherwise the current parameter engine is used.
     */
    public Collection setParameter(String reportName, String parameterName, String[] values) throws WRException {
        if (reportName != null && reportName.trim().length() != 0) {
            ParameterFormEngine formEngine = (ParameterFormEngine) formMap.get(reportName);
            return formEngine.setParameterValue(parameterName, values);
        } else {
            return curPE.setParameterValue(parameterName, values);
        }
    }

    public Collection getParameters(String reportName) throws WRException {
        if (reportName != null && reportName.trim().length() != 0) {
            ParameterFormEngine formEngine = (ParameterFormEngine) formMap.get(reportName);
            return formEngine.getReportSetParameters();
        } else {
            // With no report name, parameters come from the current sheet through the current
            // parameter engine.
            String reportSheetName = getCurrentReportSheet();
            return curPE.getReportParameters(reportSheetName);
        }
    }

    public List getSliderBLQualifyNames(Object engineObject, String value) {
        return null;
    }

    public IExpression getSliderExpression(Object engineObject, String aliasOrQualifyName) {
        return null;
    }

    /**
     * Returns null until setLinkExp has supplied a map, or when the name is not in it.
     */
    public IExpression getLinkExpression(Object engineObject, String qualifyName) {
        if (this.linkExpressions != null) {
            return (IExpression) this.linkExpressions.get(qualifyName);
        }
        return null;
    }

    public void setLinkExp(Map linkExpressions) {
        this.linkExpressions = linkExpressions;
    }

    public boolean isSingleThread() {
        return ServerEnv.getEngineSingleThread();
    }

    /**
     * Same flow as the channel-based doAction, but takes the IDs directly and leaves the stored
     * channel unchanged.
     */
    public ActionResult doAction(ID channelID, ID terminalID, ActionParameter param) {
        WRPTSAction action = null;
        ActionResultImpl result = null;

        try {
            action = WRPTSActionFactory.createAction(param.getActionName(), this);
        } catch (WRException we) {
            Logger.logE(we);
            return new ActionResultImpl(we);
        }

        action.beforeAction(param);
        try {
            critical.enter();
            result = action.doAction(param);
        } catch (WRException we) {
            Logger.logE(we);
            result = new ActionResultImpl(we);
        } catch (Throwable e) {
            WRException we = new WRException(ErrorCodes.UNKNOWN, e);
            Logger.logE(we);
            result = new ActionResultImpl(we);
        } finally {
            critical.exit();
        }
        result.setChannelID(channelID);
        result.setTerminalID(terminalID);
        if (wrpt != null)
            result.setMemoryVersion(wrpt.getMemoryVersion());

        action.afterAction(result);

        return result;
    }

    public Map getComponentExpressions(String qualifyName) {
        return null;
    }

    public boolean canBckward(int index) {
        return false;
    }

    public boolean canForward(int index) {
        return false;
    }

    public boolean canUndo() {
        return false;
    }

    public boolean canRedo() {
        return false;
    }

    public void setReportChannel(ReportChannelImpl rptChannel) {
        this.channel = rptChannel;
    }

    public void setAuditorTaskID(String auditorTaskID) {
        this.auditorTaskID = auditorTaskID;
    }

    public String getAuditorTaskID() {
        return this.auditorTaskID;
    }

    public JDataService getDataService() {
        return context.getDataService();
    }

    public Critical getCritical() {
        return critical;
    }

    /**
     * Opens an auditor record under a freshly generated task ID; finishTask later closes the
     * record under the same ID, so this call has to come first.
     */
    public void registerTask() {
        TaskAuditor taskReg = HttpUtil.getHttpRptServer().getTaskAuditor();
        this.setAuditorTaskID(taskReg.generateTaskID());
        int taskType = 6;
        String user = getUserName();
        long startTime = System.currentTimeMillis();
        ReportInfoImpl info = getWebReport().getReportInfo();
        ResourceDef reportDef = info.getCatalogResourceDef();

        String report;
        // New reports have no saved report path, so only the catalog is recorded for them.
        if (info.isNewReport()) {
            report = null;
        } else {
            report = info.getReportsResourceDef().getPath();
        }
        String catalog = reportDef.getPath();

        Collection paramDefs = getParameters(null);
        Map paramValue = new Hashtable();

        if (paramDefs != null) {
            Iterator iter = paramDefs.iterator();
            while (iter.hasNext()) {
                ReportParameter param = (ReportParameter) iter.next();
                String key = param.getName();
                // Parameters with everything selected are recorded as 'All'; others record their
                // current values as a String array, and those with no current values are left out.
                if (param.isAllSelected()) {
                    paramValue.put(key, "All");
                } else {
                    List values = param.getCurrentValues();
                    if (values != null) {
                        paramValue.put(key, (String[]) values.toArray(new String[values.size()]));
                    }
                }
            }
        }

        // Submission and start share one timestamp; report and catalog paths are attached only
        // when known.
        taskReg.taskSubmitted(getAuditorTaskID(), taskType, startTime, user, paramValue);
        taskReg.taskStarted(getAuditorTaskID(), startTime);
        if (report != null) {
            taskReg.setTaskReport(getAuditorTaskID(), report);
        }
        if (catalog != null) {
            taskReg.setTaskCatalog(getAuditorTaskID(), catalog);
        }
    }

    /**
     * A null taskAuditorError marks success; otherwise the run is reported failed with the
     * exception's message, or with empty details when no exception was stored.
     */
    protected void finishTask() {
        TaskAuditor taskReg = HttpUtil.getHttpRptServer().getTaskAuditor();
        if (taskAuditorError == null) {
            taskReg.taskFinished(getAuditorTaskID(), System.currentTimeMillis(), -1);
        } else {
            String details = "";
            Throwable error = (Throwable) taskAuditorError.get(TASK_EXCEPTION);
            if (error != null) {
                details = Description.GetMessage(error);
            }
            taskReg.taskFailed(getAuditorTaskID(), System.currentTimeMillis(), details);
        }
    }

    public Map getTaskAuditorError() {
        return taskAuditorError;
    }

    public void setTaskAuditorError(Map taskAuditorError) {
        this.taskAuditorError = taskAuditorError;
    }
}
