/*
 * Serves report data for one report engine inside a set engine. It wraps a WebReport, a parameter
 * engine, a structure jet engine and a configuration engine. A string-keyed attribute map holds
 * data source query info, where names, where portions, runtime info and security objects; each
 * lookup tries the region- or source-specific key and then a key with no suffix. The component
 * data methods share one path: find the named component in the report set, build its container
 * info with AdapterInfoTool, copy paging properties from the request, and call jetEngine.getData
 * for the current sheet. Failures are wrapped in WRException and successful calls are timed
 * through logCost. The constructor creates none of the three engines, so initParameterEngine,
 * initJetEngine and initConfigurationEngine must run before the methods that read them, and
 * destroy tears all of it down.
 */
package com.mirevo.web.modules.component.service;

import com.mirevo.web.ActionEnv;
import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.Result;
import com.mirevo.web.UserInfo;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.AdapterInfoImpl;
import com.mirevo.web.beans.ColumnValuesDef;
import com.mirevo.web.beans.DataSourceDef;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.Property;
import com.mirevo.web.beans.ReportInfoImpl;
import com.mirevo.web.beans.ValuesDataModelImpl;
import com.mirevo.web.beans.WebRptObject;
import com.mirevo.web.modules.component.service.util.AdapterInfoTool;
import com.mirevo.web.modules.component.service.util.DataKit;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.modules.component.service.util.filter.FilterCtrlTool;
import com.mirevo.web.service.Logger;
import com.mirevo.web.service.ServiceContext;
import com.mirevo.web.util.Discardable;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.concurrent.Critical;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TimeZone;

import jet.cs.jacl.SecurityData;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataservice.api.JDataService;
import jet.dataservice.api.adapter.AdapterInfo;
import jet.dataservice.api.adapter.ChartDataModel;
import jet.dataservice.api.adapter.CrosstabDataModel;
import jet.dataservice.api.adapter.GMapDataModel;
import jet.dataservice.api.adapter.MVContainerDataModel;
import jet.dataservice.api.adapter.MVContainerInfo;
import jet.dataservice.api.adapter.TableDataModel;
import jet.dataservice.api.adapter.ValuesDataModel;
import jet.dataservice.impl.adapter.CrosstabInfoImpl;
import jet.dataservice.impl.adapter.MVContainerDataModelImpl;
import jet.dataservice.impl.adapter.TableInfoImpl;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDataContainer;
import jet.report.JetRptFilterControl;
import jet.report.JetRptMultiValueContainer;
import jet.report.JetRptObject;
import jet.report.JetRptSortContainer;
import jet.report.chart.JetRptChartPlatform;
import jet.report.gmap.JetRptGMap;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.table.JetRptNewTable;
import jet.rptengine.EngineListener;
import jet.rptservice.api.DashboardEnv;
import jet.rptservice.api.EngineEnv;
import jet.rptservice.api.IDynamicQueryInfo;
import jet.rptservice.api.IDynamicQueryInfoProvider;
import jet.rptservice.api.ParameterEnvFactory;
import jet.rptservice.api.ReportSetParameterEnv;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.structurengine.api.StructureJetEngine;
import jet.rptservice.structurengine.api.StructureJetEngineFactory;
import jet.rptservice.util.ReportTools;
import jet.server.ServerEnv;
import jet.server.api.SecurityContext;
import jet.server.intf.engine.ConnectionInfoProvider;
import jet.server.jrc.JRTaskManager;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.jrserver.JRResourceManager;
import jet.server.jrserver.JRRptServer;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.impl.DataElement;
import jet.util.EngineRuntimeInfo;
import jet.util.RuntimeInfo;
import jet.util.nls.NLSApplyParam;

public class LCEngineImpl implements StructuredEngine, EngineEnv, ActionEnv, Discardable,
        DashboardEnv {
    /**
     * Number of current holders of this engine. addRef, release and count all synchronize on this
     * instance.
     */
    private int refCount;

    /**
     * Supplies the data service to both engine initializers and to getDataService. destroy sets it
     * to null.
     */
    private ServiceContext serviceContext;

    /**
     * Created by initParameterEngine. getParameters, getParamBuf, getTableData and both
     * setParameter paths read it, so they need that initializer to have run first.
     */
    private ParameterEngine parameterEngine;

    /**
     * Created by initJetEngine. Every data fetch, value-list request and browse filter or sort
     * lookup goes through it.
     */
    private StructureJetEngine jetEngine;

    /**
     * Created by initConfigurationEngine and returned by getConfigurationEngine.
     */
    private ConfigurationEngine configurationEngine;

    /**
     * Source of the report set, catalog, formula map, open sheets and current sheet for nearly
     * every method.
     */
    private WebReport webReport;

    /**
     * Holds keys of the form "QueryInfo.<source>", "WhereRefName.<region>",
     * "WherePortion.<region>" and "RuntimeInfo.<region>", plus "SecurityContext" and
     * "SecurityData". getStyleGroup and getTemporaryPath read "styleGroup" and "tempPath" from it
     * too; in this class those keys can only be written through putObject.
     */
    private Map attributes;

    /**
     * Handed out by getDynamicQueryInfoProvider. It resolves through this engine's attribute map.
     */
    private DataSourceProvider dataSourceProvider;

    /**
     * Shared key buffer; this String builder is not thread-safe.
     */
    private StringBuilder keyBuilder = new StringBuilder(128);
    /**
     * The owning set engine. It supplies user info (locale, time zone, encoding, user ID), the set
     * and session IDs, and the filter control engine.
     */
    private LCSetEngineImpl setEngine = null;

    /**
     * Identifies this engine in the set engine's filter control lookups, is passed to the
     * structure jet engine, and appears in every cost and close log line.
     */
    private String engineKey = null;

    /**
     * Created per engine and exposed through getCritical.
     */
    protected Critical critical;

    /**
     * Stores the references and starts refCount at 0. The parameter, jet and configuration engines
     * stay null until their init methods are called.
     */
    public LCEngineImpl(LCSetEngineImpl lcSetEngine, String engineKey, WebReport wr, ServiceContext serviceContext) {
        this.setEngine = lcSetEngine;
        this.engineKey = engineKey;
        this.serviceContext = serviceContext;
        this.refCount = 0;

        this.webReport = wr;
        this.attributes = new HashMap();
        this.dataSourceProvider = new DataSourceProvider();

        this.critical = new Critical();
    }

    /**
     * Builds the parameter environment for all sheets of the report, with this engine as the
     * environment, and wraps it in a ParameterEngineImpl that uses the user's locale from the set
     * engine.
     */
    public void initParameterEngine() throws WRException {
        JDataService ds = serviceContext.getDataService();

        List externalBLNodeInfos = null;
        // External BL node infos are gathered only when the set engine's filter control engine
        // reports filter controls; otherwise null is passed to the factory.
        if (this.setEngine.getFilterCtrlEngine().hasFilterCtrl()) {
            externalBLNodeInfos = TemplateKit.getExternalBLNodeInfos(this.setEngine, this);
        }

        ReportSetParameterEnv parameterEnv = null;
        try {
            parameterEnv = ParameterEnvFactory.createParameterEnv(webReport.getCatalog(),
                    webReport.getRptSetDirectInfo(),
                    webReport.getReportInfo().getAllSheetsName(),
                    this,
                    ds,
                    webReport.getCatalogID(),
                    externalBLNodeInfos
            );
        } catch (Throwable ex) {
            // Throwable is caught, so errors as well as exceptions from the factory surface as
            // WRException with PENV_INIT.
            throw new WRException(ErrorCodes.PENV_INIT, ex);
        }

        // getLocale reads setEngine's user info, so setEngine must be non-null at this point.
        this.parameterEngine = new ParameterEngineImpl(parameterEnv, getLocale());
    }

    /**
     * Creates the structure jet engine for the sheets currently open, passing engineKey and
     * setEngine along, and then initializes it.
     */
    public void initJetEngine() throws WRException {
        JDataService dbrService = serviceContext.getDataService();

        String[] currentSheets = webReport.getOpenSheets();
        try {
            jetEngine = StructureJetEngineFactory.createStructureJetEngine(
                    webReport.getRptSetDirectInfo(), webReport.getCatalog(),
                    webReport.getJetRptSet().getInstName(), currentSheets, this,
                    dbrService, webReport.getCatalogID(), this.engineKey, this.setEngine);

            // init runs inside the same try block, so a failure in either creation or
            // initialization becomes WRException with JENG_INIT.
            jetEngine.init();
        } catch (Throwable e) {
            throw new WRException(ErrorCodes.JENG_INIT, e);
        }
    }

    /**
     * Unlike the other two initializers, this one does not wrap failures; any exception from the
     * configuration engine propagates as thrown.
     */
    public void initConfigurationEngine(KVMapDef configurationInfo) {
        configurationEngine = new ConfigurationEngineImpl();
        configurationEngine.initConfiguration(webReport.getJetRptSet(), configurationInfo);
    }

    /**
     * Non-static inner class, so it reads the outer engine's attributes and shares its keyBuilder.
     */
    private class DataSourceProvider implements IDynamicQueryInfoProvider {

        /**
         * @see IDynamicQueryInfoProvider#getDynamicQueryInfo(String)
         */
        public IDynamicQueryInfo getDynamicQueryInfo(String dataSourceName) {
            // The shared buffer is reset before each key is built. For data source "sales" the key
            // is "QueryInfo.sales".
            keyBuilder.setLength(0);
            keyBuilder.append("QueryInfo").append(".").append(dataSourceName);
            IDynamicQueryInfo dynamicQueryInfo = (IDynamicQueryInfo) getObject(keyBuilder.toString());

            // Falls back to "QueryInfo.", the key putQueryInfo writes for a null source name;
            // buildEngineEnv stores the connection-provider query info there. The result is null
            // when neither key is present.
            if (dynamicQueryInfo == null) {
                dynamicQueryInfo = (IDynamicQueryInfo) getObject("QueryInfo.");
            }

            return dynamicQueryInfo;
        }

    }

    /**
     * Returns the WebReport attached to this engine
     *
     * @return WebReport
     */
    public WebReport getWebReport() {
        return webReport;
    }

    public void setWebReport(WebReport webReport) {
        this.webReport = webReport;
    }

    /**
     * Plain map read with no fallback. getAttribute behaves the same way.
     */
    public Object getObject(String key) {
        return attributes.get(key);
    }

    public final void addRef() {
        synchronized (this) {
            refCount++;
        }
    }

    /**
     * Decrements the count but never lets it go below zero. Releasing at 0 computes -1 and resets
     * the count to 0.
     */
    public final void release() {
        synchronized (this) {
            refCount--;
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

    public ServiceContext getServiceContext() {
        return this.serviceContext;
    }

    public void setServiceContext(ServiceContext serviceContext) {
        this.serviceContext = serviceContext;
    }

    /**
     * Destroys this report engine.
     */
    public void destroy() {
        webReport.destroy();
        webReport = null;

        attributes.clear();
        attributes = null;
        keyBuilder = null;
        dataSourceProvider = null;
        serviceContext = null;

        jetEngine.close();
        parameterEngine.closeEngine();
        jetEngine = null;
        parameterEngine = null;

        Logger.logT("LCEngine: " + engineKey + " is closed");
    }

    public ParameterEngine getParameterEngine() {
        return parameterEngine;
    }

    /**
     * Same as destroy; destory further down also delegates here.
     */
    public void closeEngine() {
        destroy();
    }

    @Override
    public ChartDataModel getChartData(String setId, String sheetName, AdapterInfo adapterInfo) throws WRException {
        ChartDataModel dataModel = null;
        int status = 0;
        long time = System.currentTimeMillis();
        try {
            JetRptChartPlatform chartComponent = (JetRptChartPlatform) webReport.getJetRptSet().nameToObject(sheetName);
            Map formulaMap = webReport.getFormulaMap();
            // The chart's conditional control objects are built for this sheet name and passed
            // with the formula map into the chart adapter info.
            Map chartControlMap = TemplateKit.createChartConditionalControlObj(this, sheetName);
            // 取得相应图组件的Adapter Information
            ((AdapterInfoImpl) adapterInfo).setDataContainerInfo(
                    AdapterInfoTool.getChartAdapterInfo(chartComponent, formulaMap, chartControlMap));
            // The query always targets the report's current sheet; sheetName only selects the
            // component inside it.
            dataModel = (ChartDataModel) jetEngine.getData(getCurrentReportSheet(), sheetName, adapterInfo);
        } catch (JRScheduleException jE) {
            throw new WRException(ErrorCodes.JENG_EXCEPTION, jE);
        } catch (Throwable t) {
            throw new WRException(ErrorCodes.UNKNOWN, t);
        }
        logCost(status, time, setId, sheetName);
        return dataModel;
    }

    /**
     * Fetches multi-value container data through the same resolve, describe and getData path as
     * the other component methods.
     */
    public MVContainerDataModel getMVContainerData(String setId, String componentName, AdapterInfo info) throws WRException {
        MVContainerDataModel mvDataModel = null;
        int status = 0;
        long time = System.currentTimeMillis();
        try {
            JetRptMultiValueContainer mv = (JetRptMultiValueContainer) webReport.getJetRptSet().nameToObject(componentName);
            Map formulaMap = webReport.getFormulaMap();

            MVContainerInfo mvAdapterInfo = AdapterInfoTool.getMVContainerInfo(mv, formulaMap);
            // When the container info has no metadata, an empty MVContainerDataModelImpl is
            // returned without querying the engine and without logging cost.
            if (mvAdapterInfo.getMetaData().size() <= 0) {
                return new MVContainerDataModelImpl();
            }

            ((AdapterInfoImpl) info).setDataContainerInfo(mvAdapterInfo);
            mvDataModel = (MVContainerDataModel) jetEngine.getData(getCurrentReportSheet(), componentName, info);
        } catch (JRScheduleException jE) {
            throw new WRException(ErrorCodes.JENG_EXCEPTION, jE);
        } catch (Throwable t) {
            throw new WRException(ErrorCodes.UNKNOWN, t);
        }
        logCost(status, time, setId, componentName);
        return mvDataModel;
    }

    /**
     * Returns the distinct values of one column for a data container or filter control. The
     * request's "type" and "column" properties choose the mode and the column.
     */
    public ValuesDataModel getColumnValues(String setId, String sheetName, AdapterInfo adapterInfo) throws WRException {

        ValuesDataModel columnValueModel = null;
        int status = 0;
        long time = System.currentTimeMillis();
        try {
            Properties prop = adapterInfo.getProperties();
            // A missing or non-numeric "type" makes parseInt throw NumberFormatException, which
            // the catch below turns into UNKNOWN.
            int type = Integer.parseInt(prop.getProperty("type"));
            String currentSheet = webReport.getCurrentReportSheet();
            String columnName = prop.getProperty("column");
            // 取得column所属的component
            JetRptObject component = (JetRptObject) webReport.getJetRptSet().getCurReport().nameToObject(sheetName);
            String actualColumn = null;
            // For a data container, the BL qualified column name is resolved in the container's
            // business scope and mapped to the runtime name: mapping name for fly formulas, ref
            // mapping name for fly measures and data elements.
            if (component instanceof JetRptDataContainer) { // filter
                // 获取当前bln
                BLNode blNode = DataKit.buildBusinessScope((JetRptDataContainer) component).getBLNodeByBLQualifyName(columnName);
                if (blNode instanceof JetRptFlyFormula) {
                    actualColumn = ((JetRptFlyFormula) blNode).getMappingName();
                } else if (blNode instanceof JetRptFlyMeasure) {
                    actualColumn = ((JetRptFlyMeasure) blNode).getRefMappingName();
                } else {
                    actualColumn = ((DataElement) blNode).getRefMappingName();
                }
            } else if (component instanceof JetRptFilterControl) { // filter control
                // For a filter control, the column comes from its "RuntimeColumnName" property.
                actualColumn = ((JetRptFilterControl) component).getProperty("RuntimeColumnName").getObject().toString();
            }
            // The resolved name overwrites the "column" property that the engine will read. For
            // any other component kind actualColumn stays null, and Properties rejects null
            // values, so such a request ends in WRException with UNKNOWN.
            adapterInfo.getProperties().setProperty("column", actualColumn);
            if (Logger.traceEnabled)
                Logger.logT("WR-Get column value list from component [ " + sheetName + "], adapter info ["
                        + adapterInfo.getProperties() + "].");
            // BEFORE passes 3 and AFTER passes 4 to getValueList. FILTERCTRL asks for the filter
            // control value list with the resolved column and false.
            if (type == ColumnValuesDef.BEFORE.intType()) {
                // value list of the data container before query
                columnValueModel = (ValuesDataModel) jetEngine.getValueList(currentSheet, sheetName, 3, adapterInfo);
            } else if (type == ColumnValuesDef.AFTER.intType()) {
                // value list of the data container after query
                columnValueModel = (ValuesDataModel) jetEngine.getValueList(currentSheet, sheetName, 4,
                        adapterInfo);
            } else if (type == ColumnValuesDef.FILTERCTRL.intType()) {
                columnValueModel = (ValuesDataModel) jetEngine.getFilterControlValueList(currentSheet, sheetName, actualColumn, false,
                        adapterInfo);
            } else {
                // This WRException is thrown inside the try, so the catch-all below rewraps it as
                // UNKNOWN with this exception as its cause.
                throw new WRException(ErrorCodes.DHTM_VALUETYPE, "Unknow column value type [" + type + "].");
            }
        } catch (JRScheduleException jE) {
            throw new WRException(ErrorCodes.JENG_EXCEPTION, jE);
        } catch (Throwable t) {
            throw new WRException(ErrorCodes.UNKNOWN, t);
        }
        // A null model from the engine is replaced by an empty ValuesDataModelImpl. That path
        // returns before logCost, so it is not logged.
        if (columnValueModel == null) {
            return new ValuesDataModelImpl();
        }
        logCost(status, time, setId, sheetName);
        return columnValueModel;
    }

    /**
     * A null sheetName returns the set-level WebRptSet; any other name is looked up in the
     * instance map. A name with no entry throws DHTM_COMPONENT.
     */
    public WebRptObject getComponent(String setId, String sheetName) throws WRException {

        WebRptObject component = null;
        int status = 0;
        long time = System.currentTimeMillis();
        if (sheetName == null)
        {
            component = webReport.getWebRptSet();
        } else {
            component = (WebRptObject) webReport.getInstanceMap().get(sheetName);
        }
        if (component == null)
        {
            throw new WRException(ErrorCodes.DHTM_COMPONENT, "Can not found component: " + sheetName);
        }
        logCost(status, time, setId, sheetName);
        return component;
    }

    public StructureJetEngine getJetEngine() {
        return jetEngine;
    }

    /**
     * Writes a trace line only when tracing is on. The method name comes from the stack element
     * returned by Tools.getCaller(2). For status 0, key k, setId s1, component t1 and 15 ms, it
     * logs "A-0-LCEngine.<method> engine=k subreport=s1 component=t1 cost=15".
     */
    private void logCost(int status, long time, String action, String sheetName) {
        if (Logger.traceEnabled) {
            StackTraceElement caller = Tools.getCaller(2);
            StringBuilder sb = new StringBuilder();
            sb.append("A-").append(Integer.toHexString(status)).append("-").append("LCEngine").append(".").append(caller.getMethodName())
                    .append(" engine=").append(this.engineKey).append(" subreport=").append(action).append(" component=").append(sheetName)
                    .append(" cost=").append(System.currentTimeMillis() - time);
            Logger.logT(sb.toString());
        }
    }

    /**
     * Fetches crosstab data for a window of rows and columns read from the request properties.
     */
    public CrosstabDataModel getCrosstabData(String setId, String sheetName, AdapterInfo adapterInfo) throws WRException {

        CrosstabDataModel dataModel = null;
        int status = 0;
        long time = System.currentTimeMillis();
        try {
            Map formulaMap = webReport.getFormulaMap();

            CrosstabInfoImpl crosstabAdapterInfo = (CrosstabInfoImpl) AdapterInfoTool.getCrosstabAdapterInfo(
                    (JetRptCTCrossTab) webReport.getJetRptSet().nameToObject(sheetName), formulaMap);

            ((AdapterInfoImpl) adapterInfo).setDataContainerInfo(crosstabAdapterInfo);
            Properties prop = adapterInfo.getProperties();
            // Absent positions default to 0, and absent counts default to Integer.MAX_VALUE - 1
            // (2147483646). For rowPos "10", rowCnt "50" and no column keys, rows start at 10 with
            // count 50 and columns start at 0 with count 2147483646. Non-numeric values end as
            // UNKNOWN.
            int columnPosition = Integer.parseInt(prop.getProperty("colPos", "0"));
            int columnCount = Integer.parseInt(prop.getProperty("colCnt", String.valueOf(Integer.MAX_VALUE - 1)));
            int rowPosition = Integer.parseInt(prop.getProperty("rowPos", "0"));
            int rowCount = Integer.parseInt(prop.getProperty("rowCnt", String.valueOf(Integer.MAX_VALUE - 1)));

            crosstabAdapterInfo.setColumnStartPosition(columnPosition);
            crosstabAdapterInfo.setColumnCount(columnCount);
            crosstabAdapterInfo.setRowStartPosition(rowPosition);
            crosstabAdapterInfo.setRowCount(rowCount);

            dataModel = (CrosstabDataModel) jetEngine.getData(getCurrentReportSheet(), sheetName, adapterInfo);
        } catch (JRScheduleException jE) {
            throw new WRException(ErrorCodes.JENG_EXCEPTION, jE);
        } catch (Throwable t) {
            throw new WRException(ErrorCodes.UNKNOWN, t);
        }
        logCost(status, time, setId, sheetName);
        return dataModel;
    }

    public String getCurrentReportSheet() {
        return webReport.getCurrentReportSheet();
    }

    public List getFilterCtrlValues(String component) {
        return null;
    }

    public int getMemoryVersion() {
        return webReport.getMemoryVersion();
    }

    /**
     * setId is not used; parameters always come from the current report sheet.
     */
    public Collection getParameters(String setId) throws WRException {
        String rptSheetName = getCurrentReportSheet();
        return parameterEngine.getReportParameters(rptSheetName);
    }

    /**
     * Refreshes the report info from this engine before returning it, so every call reflects the
     * current engine state.
     */
    public ReportInfoImpl getReportInfo() throws WRException {
        webReport.updateReportInfo(this);
        return webReport.getReportInfo();
    }

    /**
     * Fetches one page of table rows and leaf groups. The parameter names are passed into the
     * table adapter info along with the report's resource map.
     */
    public TableDataModel getTableData(String setId, String sheetName, AdapterInfo adapterInfo) throws WRException {

        TableDataModel dataModel = null;
        int status = 0;
        long time = System.currentTimeMillis();
        try {
            JetRptNewTable table = (JetRptNewTable) webReport.getJetRptSet().nameToObject(sheetName);
            Map formulaMap = webReport.getFormulaMap();

            Set paramNames = null;
            try {
                paramNames = parameterEngine.getAllParamDescs().keySet();
            } catch (WRException e) {
                Logger.logE(e);
                return null;
            }

            ((AdapterInfoImpl) adapterInfo).setDataContainerInfo(AdapterInfoTool.getTableAdapterInfo(table, formulaMap, paramNames, webReport
                    .getReportInfo().getResourceMap()));
            TableInfoImpl tableAdapterInfo = (TableInfoImpl) adapterInfo.getDataContainerInfo();
            Properties prop = adapterInfo.getProperties();
            // Absent keys default to rowPos 1, rowCnt 20, gPos 0 and gCnt 20. So an empty request
            // asks for 20 records from position 1 and 20 leaf groups from position 0.
            int pos = Integer.parseInt(prop.getProperty("rowPos", "1"));
            int cnt = Integer.parseInt(prop.getProperty("rowCnt", "20"));
            tableAdapterInfo.setCureRecordPos(pos);
            tableAdapterInfo.setRecordCnt(cnt);

            int gPos = Integer.parseInt(prop.getProperty("gPos", "0"));
            int gCnt = Integer.parseInt(prop.getProperty("gCnt", "20"));
            tableAdapterInfo.setCurLeafGroupPos(gPos);
            tableAdapterInfo.setLeafGCount(gCnt);

            dataModel = (TableDataModel) jetEngine.getData(getCurrentReportSheet(), sheetName, adapterInfo);
        } catch (JRScheduleException jE) {
            throw new WRException(ErrorCodes.JENG_EXCEPTION, jE);
        } catch (Throwable t) {
            throw new WRException(ErrorCodes.UNKNOWN, t);
        }

        logCost(status, time, setId, sheetName);
        return dataModel;
    }

    /**
     * The component lookup and container info setup happen before the try. An exception there,
     * such as a ClassCastException for a non-map object, propagates as thrown and is not wrapped
     * in WRException.
     */
    public GMapDataModel getGMapDataModel(String setId, String sheetName, AdapterInfo adapterInfo) throws WRException {

        GMapDataModel dataModel = null;
        int status = 0;
        long time = System.currentTimeMillis();
        JetRptGMap gmap = (JetRptGMap) webReport.getJetRptSet().nameToObject(sheetName);
        Map formulaMap = webReport.getFormulaMap();
        ((AdapterInfoImpl) adapterInfo).setDataContainerInfo(AdapterInfoTool.getGMapInfo(gmap, formulaMap));

        try {
            dataModel = (GMapDataModel) jetEngine.getData(getCurrentReportSheet(), sheetName, adapterInfo);
        } catch (JRScheduleException jE) {
            throw new WRException(ErrorCodes.JENG_EXCEPTION, jE);
        } catch (Throwable t) {
            throw new WRException(ErrorCodes.UNKNOWN, t);
        }
        logCost(status, time, setId, sheetName);
        return dataModel;
    }

    public void init(Map initParams) throws WRException {
    }

    /**
     * Reads "WhereRefName.<region>.<set>", for example "WhereRefName.r1.s1", and falls back to
     * "WhereRefName.". A null region is appended as the text "null".
     */
    public String getWhereName(String regionName, String setName) {
        String key = null;
        keyBuilder.setLength(0);
        keyBuilder.append("WhereRefName").append(".").append(regionName).append(".").append(setName);
        key = keyBuilder.toString();
        String where = (String) getObject(key);
        if (where == null) {
            where = (String) getObject("WhereRefName.");
        }
        return where;
    }

    /**
     * A null whereName is ignored. The key is "WhereRefName.<region>", with no set name, and a
     * null region writes the "WhereRefName." fallback key. A later put for the same region
     * overwrites the earlier one.
     */
    public void putWhereName(String regionName, String whereName) {
        if (whereName == null) {
            return;
        }
        String key = null;
        keyBuilder.setLength(0);
        keyBuilder.append("WhereRefName").append(".").append(regionName == null ? "" : regionName);
        key = keyBuilder.toString();
        putObject(key, whereName);
    }

    /**
     * Reads "WherePortion.<region>.<set>" and falls back to "WherePortion." when that key is
     * absent.
     */
    public String getWherePortion(String regionName, String setName) {
        String key = null;
        keyBuilder.setLength(0);
        keyBuilder.append("WherePortion").append(".").append(regionName).append(".").append(setName);
        key = keyBuilder.toString();
        String where = (String) getObject(key);
        if (where == null) {
            where = (String) getObject("WherePortion.");
        }
        return where;
    }

    /**
     * Ignores a null portion. Writes under "WherePortion.<region>", or under the "WherePortion."
     * fallback key when the region is null.
     */
    public void putWherePortion(String regionName, String wherePortion) {
        if (wherePortion == null) {
            return;
        }
        String key = null;
        keyBuilder.setLength(0);
        keyBuilder.append("WherePortion").append(".").append(regionName == null ? "" : regionName);
        key = keyBuilder.toString();
        putObject(key, wherePortion);
    }

    /**
     * Reads "RuntimeInfo.<region>" and falls back to "RuntimeInfo.", which buildEngineEnv fills
     * with the default runtime info.
     */
    public RuntimeInfo getRuntimeInfo(String regionName) {
        String key = null;
        keyBuilder.setLength(0);
        keyBuilder.append("RuntimeInfo").append(".").append(regionName);
        key = keyBuilder.toString();
        RuntimeInfo ri = (RuntimeInfo) getObject(key);

        if (ri == null) {
            ri = (RuntimeInfo) getObject(key);
        }
        if (ri == null) {
            ri = (RuntimeInfo) getObject("RuntimeInfo.");
        }

        return ri;
    }

    /**
     * A null RuntimeInfo is ignored. A null region stores it under the "RuntimeInfo." fallback
     * key.
     */
    public void putRuntimeInfo(String regionName, RuntimeInfo ri) {
        if (ri == null) {
            return;
        }

        String key = null;
        keyBuilder.setLength(0);
        keyBuilder.append("RuntimeInfo").append(".").append(regionName == null ? "" : regionName);
        key = keyBuilder.toString();
        putObject(key, ri);
    }

    /**
     * Return parameter buffer Map
     *
     * @see EngineEnv#getParamBuf()
     */
    public Map getParamBuf() {
        try {
            return parameterEngine.getAllParamDescsNoFilter();
        } catch (WRException e) {
            Logger.logE(e);
            return null;
        }
    }

    /**
     * A null info is ignored. A null source name stores it under "QueryInfo.", which
     * DataSourceProvider uses as the fallback for any unmatched source.
     */
    public void putQueryInfo(String dataSourceName, IDynamicQueryInfo dynamicQueryInfo) {
        if (dynamicQueryInfo == null) {
            return;
        }

        String key = null;
        keyBuilder.setLength(0);
        keyBuilder.append("QueryInfo").append(".").append(dataSourceName == null ? "" : dataSourceName);
        key = keyBuilder.toString();
        putObject(key, dynamicQueryInfo);
    }

    /**
     * Stores any value under any key and replaces an existing entry.
     */
    public void putObject(String key, Object dynamicQueryInfo) {
        attributes.put(key, dynamicQueryInfo);
    }

    /**
     * Fills the attribute map in four steps: default query info from the task manager's connection
     * provider; per-source query info and where clauses from the request; the security context and
     * data; and the default runtime info.
     */
    public void buildEngineEnv(ServiceContext serviceContext, ReportInfoImpl reportInfo, Map reqParam) throws WRException {
        JRRptServer server = serviceContext.getJRRptServer();
        JRTaskManager taskMgr = (JRTaskManager) server.getTaskManager();
        JRResourceManager resourceMgr = (JRResourceManager) server.getResourceManager();

        ConnectionInfoProvider cip = taskMgr.getConnectionInfoProvider();

        if (cip != null) {
            this.putQueryInfo(null, new DynamicQueryInfoImpl(cip));
        }

        // "jrd_datasources" is parsed as JSON array text, and an absent or blank value skips the
        // whole block. Each element becomes a DataSourceDef. Its query info is stored under its
        // source name only when DataKit returns one, and its where names and where portions are
        // stored per region.
        String queryInfoNamesStr = (String) reqParam.get("jrd_datasources");
        if (queryInfoNamesStr != null && queryInfoNamesStr.trim().length() != 0) {
            try {
                JSONArray queryInofNameset = new JSONArray(queryInfoNamesStr);
                int len = queryInofNameset.length();

                DataSourceDef dsDef = null;
                IDynamicQueryInfo dqi = null;
                for (int i = 0; i < len; i++) {
                    dsDef = DataSourceDef.parse(queryInofNameset.optJSONObject(i));
                    dqi = DataKit.getDynamicQueryInfo(dsDef, reqParam);
                    if (dqi != null) {
                        this.putQueryInfo(dsDef.getDataSourceName(), dqi);
                    }
                    KVMapDef whereNames = dsDef.getWhereName();

                    if (whereNames != null) {
                        Set keys = whereNames.keySet();
                        for (Iterator it = keys.iterator(); it.hasNext(); ) {
                            String key = (String) it.next();
                            String value = (String) whereNames.get(key);
                            this.putWhereName(key, value);
                        }
                    }
                    KVMapDef wherePortions = dsDef.getWherePortion();
                    if (wherePortions != null) {
                        Set keys = wherePortions.keySet();
                        for (Iterator it = keys.iterator(); it.hasNext(); ) {
                            String key = (String) it.next();
                            String value = (String) wherePortions.get(key);
                            this.putWherePortion(key, value);
                        }
                    }
                }
            } catch (JSONException e) {
                WRException we = new WRException(ErrorCodes.JSON_PARSE, e);
                throw we;
            }
        }
        UserInfo userInfo = reportInfo.getOwner();
        String userID = userInfo.getUserID();
        String reportName = reportInfo.getReportName();
        int reportVer = reportInfo.getReportVersion();
        // The security context is looked up for the resource realm and for the report owner's user
        // ID, report name and version. A null result is not stored because setSecurityContext
        // ignores null.
        SecurityContext securityContext = taskMgr.getSecurityContext(resourceMgr.getRealm(), userID, reportName, reportVer);
        this.setSecurityContext(securityContext);

        SecurityData securityData = UserDataToolkit.getSecurityData();
        this.setSecurityData(securityData);

        // High precision is always switched on. The export style group is the request's "style"
        // value, or explicitly null when absent, and the info is stored under the fallback key
        // because the region is null.
        RuntimeInfo ri = EngineRuntimeInfo.createDefaultRuntimeInfo();
        ri.setHighPrecision(true);

        // style group for the report engine.
        String styleGroup = (String) reqParam.get("style");
        if (styleGroup != null) {
            ri.setExportStyleGroup(styleGroup);
        } else {
            ri.setExportStyleGroup(null);
        }
        this.putRuntimeInfo(null, ri);
    }

    public SecurityContext getSecurityContext() {
        return (SecurityContext) getObject("SecurityContext");
    }

    /**
     * Ignores null, so an earlier context stays in place.
     */
    public void setSecurityContext(SecurityContext securityContext) {
        if (securityContext == null) {
            return;
        }

        putObject("SecurityContext", securityContext);
    }

    public SecurityData getSecurityData() {
        return (SecurityData) getObject("SecurityData");
    }

    /**
     * Ignores null, so an earlier value stays in place.
     */
    public void setSecurityData(SecurityData securityData) {
        if (securityData == null) {
            return;
        }

        putObject("SecurityData", securityData);
    }

    public Collection setParameter(String name, String[] values) throws WRException {
        return parameterEngine.setParameterValue(name, values);
    }

    public String getEncoding() {
        return setEngine.getUserInfo().getEncoding();
    }

    public EngineListener[] getListeners() {
        return null;
    }

    public String getReportId() {
        return setEngine.getSetId();
    }

    public String getSessionId() {
        return setEngine.getSessionId();
    }

    /**
     * The engineKey argument is not used; the value comes from the "styleGroup" attribute.
     */
    public String getStyleGroup(String engineKey) {
        return (String) getAttribute("styleGroup");
    }

    public String getTemporaryPath() {
        return (String) getAttribute("tempPath");
    }

    public TimeZone getTimeZone() {
        return setEngine.getUserInfo().getTimeZone();
    }

    public IDynamicQueryInfoProvider getDynamicQueryInfoProvider() {
        return dataSourceProvider;
    }

    public int getLimitedRecordNumber() {
        return -1;
    }

    public Locale getLocale() {
        return setEngine.getUserInfo().getLocale();
    }

    /**
     * Returns the NLS apply parameters.
     *
     * @return The NLS apply parameters.
     */
    public NLSApplyParam getNLSParam() {
        return null;
    }

    public String getUserName() {
        return setEngine.getUserInfo().getUserID();
    }

    public String getActionName() {
        return null;
    }

    public ActionParameter getActionParameter() {
        return null;
    }

    public String getModuleName() {
        return null;
    }

    public ID getPID() {
        return null;
    }

    public Result getResult() {
        return null;
    }

    public UserInfo getUserInfo() {
        return this.setEngine.getUserInfo();
    }

    public void destory() {
        this.destroy();
    }

    public File getTempDir() {
        return null;
    }

    public StructureJetEngine getJEngine() {
        return jetEngine;
    }

    public ConfigurationEngine getConfigurationEngine() {
        return configurationEngine;
    }

    public String getEngineKey() {
        return engineKey;
    }

    @Override
    public Object getAttribute(String key) {
        return attributes.get(key);
    }

    /**
     * The "comp.filters" and "comp.sorts" entries appear only when the jet engine returns a
     * non-null map for this name, so the result may be empty but is never null.
     */
    @Override
    public Map getComponentExpressions(String componentName) {
        Map expressions = new HashMap();
        Map filter = jetEngine.getBrowseFilters(componentName);
        if (filter != null) {
            expressions.put("comp.filters", filter);
        }
        Map sort = jetEngine.getBrowseRptSortContainers(componentName);
        if (sort != null) {
            expressions.put("comp.sorts", sort);
        }
        return expressions;
    }

    @Override
    public boolean isSingleThread() {
        return ServerEnv.getEngineSingleThread();
    }

    /**
     * Gets the browse filters of the current report sheet and picks this component's expression
     * from them. Returns null when the sheet has no filter map or no entry for the component.
     */
    public IBooleanExpression getBrowseFilter(String componentName) {
        String item = getCurrentReportSheet();
        Map browseFilters = jetEngine.getBrowseFilters(item);
        if (browseFilters != null) {
            return (IBooleanExpression) browseFilters.get(componentName);
        }
        return null;
    }

    /**
     * Returns the drill filter info of each data container in the given sheet.
     *
     * @return map of data container name to drill filter info, or null if the containers cannot be listed
     */
    public Map getDrillFilters(String currentSheet) {
        // Listing the containers can fail; then the error is logged and null is returned.
        Collection containers = null;
        try {
            containers = DataKit.getAllDataContainerNames(webReport.getRptSetDirectInfo(), currentSheet);
        } catch (WRException e) {
            Logger.logE(e);
            return null;
        }

        Map filters = new HashMap();
        for (Iterator iter = containers.iterator(); iter.hasNext(); ) {
            String element = (String) iter.next();
            // A failure for one container is logged and that container is left out, so the
            // returned map may cover only some containers.
            try {
                filters.put(element, ReportTools.getDrillFilterInfo(webReport.getCatalog(), webReport.getJetRptSet(),
                        currentSheet, element));
            } catch (Exception e) {
                Logger.logE(new WRException(ErrorCodes.JENG_EXPRESSION, e));
            }
        }

        return filters;
    }

    /**
     * Looks up the sort container for the component among the current sheet's browse sorts, or
     * null when the sheet has none.
     */
    public JetRptSortContainer getBrowseSort(String componentName) {
        String sheetName = getCurrentReportSheet();
        Map browseRptSortContainers = jetEngine.getBrowseRptSortContainers(sheetName);
        if (browseRptSortContainers != null) {
            return (JetRptSortContainer) browseRptSortContainers.get(componentName);
        }
        return null;
    }

    /**
     * Filter control lookups go to the set engine keyed by this engine's engineKey, so controls
     * are resolved per engine.
     */
    public IExpression getFilterControlExpression(String controlName) {
        return setEngine.getSliderExpression(engineKey, controlName);
    }

    public JDbBufferData getFilterControlValueList(String controlName) {
        return setEngine.getFilterCtrlEngine().getFilterControlValueList(engineKey, controlName);
    }

    /**
     * Converts the control's current value to a List with FilterCtrlTool.strArra2List.
     */
    public List getFilterControlCurrValues(String controlName) {
        return FilterCtrlTool.strArra2List(setEngine.getFilterCtrlEngine().getFilterCtrl(engineKey, controlName).getCurrentValue());
    }

    public ID getID() {
        return null;
    }

    public ActionResult doAction(ID moduleId, ID actionId, ActionParameter param) {
        return null;
    }

    public Collection getComponentProperties(String setId, String componentName, Property ... properties) throws WRException {
        return null;
    }

    public Collection setParameter(String setId, String name, String[] values) throws WRException {
        return null;
    }

    public boolean canBckward(int componentType) {
        return false;
    }

    public boolean canForward(int componentType) {
        return false;
    }

    public boolean canUndo() {
        return false;
    }

    public boolean canRedo() {
        return false;
    }

    /**
     * Reads the data service through serviceContext on every call rather than caching it.
     */
    public JDataService getDataService() {
        return this.serviceContext.getDataService();
    }

    public Critical getCritical() {
        return critical;
    }
}
