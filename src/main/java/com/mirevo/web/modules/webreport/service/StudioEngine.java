/*
 * Serves component data for an interactive report session by turning report-set objects into
 * adapter requests for a StructureJetEngine. The parameter engine comes from initParameterEngine
 * and the structure engine from initJetEngine or initLinkedJetEngine. The data getters use both,
 * so those calls must run first, and closeEngine releases the structure engine before the
 * inherited teardown. The chart, crosstab, table and map getters share one pattern: inside the
 * inherited critical section they describe the named component with AdapterInfoTool and the
 * report's formula map, store that description in the caller's AdapterInfo, apply paging
 * properties where relevant, and fetch data for the current sheet. Schedule failures surface as
 * JENG_EXCEPTION, other failures as UNKNOWN, and calls that reach their end log elapsed time when
 * tracing is on.
 */
package com.mirevo.web.modules.webreport.service;

import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.AdapterInfoImpl;
import com.mirevo.web.beans.ColumnValuesDef;
import com.mirevo.web.beans.Expression;
import com.mirevo.web.beans.JNodeImpl;
import com.mirevo.web.beans.ValuesDataModelImpl;
import com.mirevo.web.beans.WebRptObject;
import com.mirevo.web.modules.component.service.ParameterEngineImpl;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.component.service.util.AdapterInfoTool;
import com.mirevo.web.modules.component.service.util.DataKit;
import com.mirevo.web.modules.component.service.util.ExpressionKit;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.Tools;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataservice.api.JDataService;
import jet.dataservice.api.adapter.AdapterInfo;
import jet.dataservice.api.adapter.ChartDataModel;
import jet.dataservice.api.adapter.CrosstabDataModel;
import jet.dataservice.api.adapter.GMapDataModel;
import jet.dataservice.api.adapter.TableDataModel;
import jet.dataservice.api.adapter.ValuesDataModel;
import jet.dataservice.impl.adapter.CrosstabInfoImpl;
import jet.dataservice.impl.adapter.TableInfoImpl;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDataContainer;
import jet.report.JetRptFilterControl;
import jet.report.JetRptObject;
import jet.report.OnScreenFilter;
import jet.report.chart.JetRptChartPlatform;
import jet.report.gmap.JetRptGMap;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.onTheFlyFormula.Scope;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.rptservice.api.ParameterEnvFactory;
import jet.rptservice.api.ReportSetParameterEnv;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.exception.JRTemplateParseException;
import jet.rptservice.pub.ReportDirectInfo;
import jet.rptservice.structurengine.api.StructureJetEngine;
import jet.rptservice.structurengine.api.StructureJetEngineFactory;
import jet.rptservice.util.ReportTools;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.impl.DataElement;

/**
 * Report engine backed by a structure engine; all report-set, catalog and sheet data is read
 * through the inherited wrpt field.
 */
public class StudioEngine extends AbstractEngine
{
    /**
     * Set by initJetEngine or initLinkedJetEngine and null until then; the methods that use it,
     * other than closeEngine, dereference it without a null check.
     */
    private StructureJetEngine structureEngine;

    /**
     * When tracing is on, logs one line such as "A-0-StudioEngine engine=<id> reports_rkey=<key>
     * catalog_rkey=<key> catalog_regs=<catalog id>" naming the report task this engine serves.
     */
    public StudioEngine(Coordinator coor, WebReport reportTask) {
        super(coor, reportTask);
        if (Logger.traceEnabled) {
            StringBuilder sb = new StringBuilder("A-");
            sb.append("0").append("-").append("StudioEngine");
            sb.append(" engine=").append(this.getID());
            sb.append(" reports_rkey=").append(reportTask.getReportRKey());
            sb.append(" catalog_rkey=").append(reportTask.getCatalogRKey());
            sb.append(" catalog_regs=").append(reportTask.getCatalogID());
            Logger.logT(sb.toString());
        }
    }
    
    /**
     * Does nothing: the env map is ignored, and setup happens in the initParameterEngine and
     * init*JetEngine methods.
     */
    public void init(final Map env) throws WRException
    {
    }
    
    /**
     * Builds the parameter environment from the catalog, report-set info, all sheet names and the
     * data service, passing this engine in as well, then wraps it in a ParameterEngineImpl with
     * this engine's locale. Any factory failure becomes a PENV_INIT WRException, and curPE keeps
     * its previous value because the assignment comes after the try.
     */
    public void initParameterEngine() throws WRException {
        final JDataService ds = this.getServiceContext().getDataService();
        ReportSetParameterEnv env = null;
        try {
            env = ParameterEnvFactory.createParameterEnv(this.wrpt.getCatalog(), this.wrpt.getRptSetDirectInfo(), this.wrpt.getReportInfo().getAllSheetsName(), this, ds, this.wrpt.getCatalogID());
        }
        catch (Exception ex) {
            throw new WRException(ErrorCodes.PENV_INIT, ex);
        }
        this.curPE = new ParameterEngineImpl(env, this.getLocale());
    }
    
    /**
     * Creates a structure engine covering the sheets from getOpenSheets, tagged with this engine's
     * ID, and initializes it. The field is assigned before init() runs, so if init() throws, the
     * engine is still held and closeEngine will close it. If the factory itself throws, the
     * previous engine stays. Either failure becomes JENG_INIT.
     */
    public void initJetEngine() throws WRException {
        final JDataService ds = this.getServiceContext().getDataService();
        final String[] openSheets = this.wrpt.getOpenSheets();
        try {
            (this.structureEngine = StructureJetEngineFactory.createStructureJetEngine(this.wrpt.getRptSetDirectInfo(), this.wrpt.getCatalog(), this.wrpt.getJetRptSet().getInstName(), openSheets, this, ds, this.wrpt.getCatalogID(), this.getID(), this)).init();
        }
        catch (Exception ex) {
            throw new WRException(ErrorCodes.JENG_INIT, ex);
        }
    }
    
    /**
     * Like initJetEngine, but builds a linked engine for only the current report sheet and carries
     * the linkFrom object. The same assignment-before-init order and JENG_INIT wrapping apply.
     */
    public void initLinkedJetEngine(final JetRptObject linkFrom) throws WRException {
        final JDataService ds = this.getServiceContext().getDataService();
        try {
            (this.structureEngine = StructureJetEngineFactory.createLinkedStructureJetEngine(this.wrpt.getRptSetDirectInfo(), this.wrpt.getCatalog(), this.wrpt.getJetRptSet().getInstName(), this.wrpt.getCurrentReportSheet(), this, ds, this.wrpt.getCatalogID(), linkFrom)).init();
        }
        catch (Exception ex) {
            throw new WRException(ErrorCodes.JENG_INIT, ex);
        }
    }
    
    /**
     * Closes the structure engine, then calls finishTask, then runs the superclass teardown. The
     * null check lets this run even when no init*JetEngine call succeeded.
     */
    public void closeEngine() {
        if (this.structureEngine != null) {
            this.structureEngine.close();
        }
        this.finishTask();
        super.closeEngine();
    }
    
    /**
     * Looks up the web-side object without the structure engine or the critical section. A null
     * componentName selects the whole report set. Otherwise the name is looked up in the instance
     * map, and a missing entry raises DHTM_COMPONENT instead of returning null. subReportName is
     * used only in the cost log.
     */
    public WebRptObject getComponent(final String subReportName, final String componentName) throws WRException {
        // logPoint 0 prints as "0" after "A-" in the cost line; stime is the start time that
        // logCallCost subtracts from the current time.
        final int logPoint = 0;
        final long stime = System.currentTimeMillis();
        WebRptObject object = null;
        if (componentName == null) {
            object = this.wrpt.getWebRptSet();
        }
        else {
            object = (WebRptObject)this.wrpt.getInstanceMap().get(componentName);
        }
        if (object == null) {
            throw new WRException(ErrorCodes.DHTM_COMPONENT, "Can not found component: " + componentName);
        }
        logCallCost(logPoint, stime, subReportName, componentName);
        return object;
    }
    
    /**
     * Returns null, with no cost line, when no chart platform has that name. Otherwise the chart's
     * conditional-control parameters from TemplateKit are combined with the formula map to
     * describe the chart. adapterInfo must be an AdapterInfoImpl; any other implementation fails
     * the cast and surfaces as UNKNOWN.
     */
    public ChartDataModel getChartData(final String subReportName, final String componentName, AdapterInfo adapterInfo) throws WRException {
        final int logPoint = 0;
        final long stime = System.currentTimeMillis();
        ChartDataModel dm = null;
        try {
            // enter() is inside the try, so the finally block's exit() runs on every path,
            // including the early null return.
            this.critical.enter();
            final JetRptChartPlatform chartPlatform = (JetRptChartPlatform)this.wrpt.getJetRptSet().nameToObject(componentName);
            if (chartPlatform == null) {
                return null;
            }
            final Map exps = this.wrpt.getFormulaMap();
            final Map controlParams = TemplateKit.createChartConditionalControlObj(this, componentName);
            ((AdapterInfoImpl)adapterInfo).setDataContainerInfo(AdapterInfoTool.getChartAdapterInfo(chartPlatform, exps, controlParams));
            dm = (ChartDataModel)this.structureEngine.getData(super.getCurrentReportSheet(), componentName, adapterInfo);
        }
        catch (jet.rptservice.api.exception.JRScheduleException ex) {
            throw new WRException(ErrorCodes.JENG_EXCEPTION, ex);
        }
        catch (Exception ex2) {
            throw new WRException(ErrorCodes.UNKNOWN, ex2);
        }
        finally {
            this.critical.exit();
        }
        logCallCost(logPoint, stime, subReportName, componentName);
        return dm;
    }
    
    /**
     * Crosstab paging comes from the adapter properties: colPos and rowPos default to 0, and
     * colCnt and rowCnt default to 2147483646, one below Integer.MAX_VALUE. For example,
     * properties colPos=5 and colCnt=10 set a column start position of 5 and a column count of 10
     * on the crosstab info, while the rows keep the defaults. A non-numeric value fails parseInt
     * and surfaces as UNKNOWN.
     */
    public CrosstabDataModel getCrosstabData(final String subReportName, final String componentName, final AdapterInfo adapterInfo1) throws WRException {
        final int logPoint = 0;
        final long stime = System.currentTimeMillis();
        CrosstabDataModel dm = null;
        try {
            this.critical.enter();
            final Map exps = this.wrpt.getFormulaMap();
            final CrosstabInfoImpl crosstabInfo = (CrosstabInfoImpl)AdapterInfoTool.getCrosstabAdapterInfo((JetRptCTCrossTab) this.wrpt.getJetRptSet().nameToObject(componentName), exps);
            ((AdapterInfoImpl)adapterInfo1).setDataContainerInfo(crosstabInfo);
            final Properties props = adapterInfo1.getProperties();
            crosstabInfo.setColumnStartPosition(Integer.parseInt(props.getProperty("colPos", "0")));
            crosstabInfo.setColumnCount(Integer.parseInt(props.getProperty("colCnt", String.valueOf(2147483646))));
            crosstabInfo.setRowStartPosition(Integer.parseInt(props.getProperty("rowPos", "0")));
            crosstabInfo.setRowCount(Integer.parseInt(props.getProperty("rowCnt", String.valueOf(2147483646))));
            dm = (CrosstabDataModel)this.structureEngine.getData(super.getCurrentReportSheet(), componentName, adapterInfo1);
        }
        catch (jet.rptservice.api.exception.JRScheduleException ex) {
            throw new WRException(ErrorCodes.JENG_EXCEPTION, ex);
        }
        catch (Exception ex2) {
            throw new WRException(ErrorCodes.UNKNOWN, ex2);
        }
        finally {
            this.critical.exit();
        }
        logCallCost(logPoint, stime, subReportName, componentName);
        return dm;
    }
    
    /**
     * Requires initParameterEngine to have run, because the parameter names from curPE go to
     * AdapterInfoTool together with the table, the formula map and the resource map. If the
     * parameter descriptions cannot be read, the error is logged and null is returned with no cost
     * line. Defaults differ from the crosstab: rowPos 1, rowCnt 20, gPos 0, gCnt 20. So a request
     * with no properties sets record position 1 with 20 records, and leaf-group position 0 with 20
     * groups.
     */
    public TableDataModel getTableData(final String subReportName, final String componentName, final AdapterInfo adapterInfo) throws WRException {
        final int logPoint = 0;
        final long stime = System.currentTimeMillis();
        TableDataModel dm = null;
        try {
            this.critical.enter();
            final JetRptNewTable table = (JetRptNewTable)this.wrpt.getJetRptSet().nameToObject(componentName);
            final Map exps = this.wrpt.getFormulaMap();
            Set parameters = null;
            try {
                parameters = this.curPE.getAllParamDescs().keySet();
            }
            catch (WRException e) {
                Logger.logE(e);
                return null;
            }
            ((AdapterInfoImpl)adapterInfo).setDataContainerInfo(AdapterInfoTool.getTableAdapterInfo(table, exps, parameters, this.wrpt.getReportInfo().getResourceMap()));
            // Read back from the adapter after it is stored, so the paging setters below act on
            // the object the adapter holds.
            final TableInfoImpl info = (TableInfoImpl)adapterInfo.getDataContainerInfo();
            final Properties props = adapterInfo.getProperties();
            info.setCureRecordPos(Integer.parseInt(props.getProperty("rowPos", "1")));
            info.setRecordCnt(Integer.parseInt(props.getProperty("rowCnt", "20")));
            info.setCurLeafGroupPos(Integer.parseInt(props.getProperty("gPos", "0")));
            info.setLeafGCount(Integer.parseInt(props.getProperty("gCnt", "20")));
            dm = (TableDataModel)this.structureEngine.getData(super.getCurrentReportSheet(), componentName, adapterInfo);
        }
        catch (jet.rptservice.api.exception.JRScheduleException ex) {
            throw new WRException(ErrorCodes.JENG_EXCEPTION, ex);
        }
        catch (Exception ex2) {
            throw new WRException(ErrorCodes.UNKNOWN, ex2);
        }
        finally {
            this.critical.exit();
        }
        logCallCost(logPoint, stime, subReportName, componentName);
        return dm;
    }
    
    /**
     * Fetches a value list for one column of a data container or filter control. The type property
     * is required; a missing or non-numeric value fails parseInt and surfaces as UNKNOWN. Unlike
     * the other getters, a null result from the engine is replaced by an empty
     * ValuesDataModelImpl. That path, like the early returns inside the try, writes no cost line.
     */
    public ValuesDataModel getColumnValues(final String subReportName, final String componentName, final AdapterInfo adapterInfo) throws WRException {
        final int logPoint = 0;
        final long stime = System.currentTimeMillis();
        ValuesDataModel vdm = null;
        try {
            this.critical.enter();
            final Properties props = adapterInfo.getProperties();
            final int type = Integer.parseInt(props.getProperty("type"));
            final String sheetName = this.wrpt.getCurrentReportSheet();
            final String exp = props.getProperty("column");
            String expName = null;
            // Resolved through getCurReport(), unlike the other getters, which call nameToObject
            // on the report set itself.
            final JetRptObject object = (JetRptObject)this.wrpt.getJetRptSet().getCurReport().nameToObject(componentName);
            if (object instanceof JetRptDataContainer)
            {
                final JetRptDataContainer dc = (JetRptDataContainer)object;
                // The scope built from the container resolves the requested column name with
                // getBLNodeByBLQualifyName. The node's class then decides between a mapping name
                // and an early empty result.
                final Scope scope = DataKit.buildBusinessScope((JetRptDataContainer)object);
                final DataSet ds = dc.getDataSet();
                
                final BLNode node = scope.getBLNodeByBLQualifyName(exp);
                if( node instanceof JetRptFlyFormula )
                {
	                final int formulaType = ReportTools.getFormulaType( ds.getCurrentUniverse(), ds.getDataSourceName(), ( ( JetRptFlyFormula )node ).getJetUFormula() );
	                if( formulaType == 103 )
	                {
	                    // 如果参数expName是聚合公式，直接返回
	                    vdm = new ValuesDataModelImpl();
						return vdm;
	                }
	                else
	                {
	                	// Any other formula type continues with the formula's mapping name as the
	                	// column.
	                	expName = ( ( JetRptFlyFormula )node ).getMappingName();
	                }
                }
                else if( node instanceof JetRptFlyMeasure )
                {
                	// A measure node also yields an empty model, with no engine call.
                	vdm = new ValuesDataModelImpl();
					return vdm;
                }
                else
                {
	                // Every other node is cast to DataElement and supplies its referenced mapping
	                // name.
	                final DataElement element = ( DataElement )node;
	                expName = element.getRefMappingName();
                }
            }
            else if ((Object)object instanceof JetRptFilterControl) {
                // Only the first filter entry's runtime column name is used; a control with no
                // entries fails in get(0) and surfaces as UNKNOWN.
                final JetRptFilterControl fc = (JetRptFilterControl)(Object)object;
                final List fcList = fc.getFilterEntries();
                expName = ((OnScreenFilter.OSFEntry)fcList.get(0)).getRuntimeColumnName();
            }
            // Replaces the requested name with the resolved runtime name, because the engine calls
            // below receive the adapter whose column property this sets. The filter-control call
            // also gets expName directly.
            adapterInfo.getProperties().setProperty("column", expName);
            if (Logger.traceEnabled) {
                final StringBuilder sb = new StringBuilder();
                sb.append("WR-");
                sb.append("Get column value list from component [ ").append(componentName);
                sb.append("], adapter info [").append(adapterInfo.getProperties());
                sb.append("].");
                Logger.logT(sb.toString());
            }
            // BEFORE maps to getValueList mode 3 and AFTER to mode 4. FILTERCTRL uses the
            // filter-control value list, and any other type throws a DHTM_VALUETYPE WRException
            // inside the try.
            if (type == ColumnValuesDef.BEFORE.intType()) {
                vdm = (ValuesDataModel)this.structureEngine.getValueList(sheetName, componentName, 3, adapterInfo);
            }
            else if (type == ColumnValuesDef.AFTER.intType()) {
                vdm = (ValuesDataModel)this.structureEngine.getValueList(sheetName, componentName, 4, adapterInfo);
            }
            else {
                if (type != ColumnValuesDef.FILTERCTRL.intType()) {
                    throw new WRException(ErrorCodes.DHTM_VALUETYPE, "Unknow column value type [" + type + "].");
                }
                vdm = (ValuesDataModel)this.structureEngine.getFilterControlValueList(sheetName, componentName, expName, false, adapterInfo);
            }
        }
        catch (jet.rptservice.api.exception.JRScheduleException ex) {
            throw new WRException(ErrorCodes.JENG_EXCEPTION, ex);
        }
        catch (Exception ex2) {
            throw new WRException(ErrorCodes.UNKNOWN, ex2);
        }
        finally {
            this.critical.exit();
        }
        // Reached only after an engine call; an empty model is substituted so this path never
        // returns null, and this return skips the cost line.
        if (vdm == null) {
        	vdm = new ValuesDataModelImpl();
        	return vdm;
        }
        logCallCost(logPoint, stime, subReportName, componentName);
        return vdm;
    }
    
    /**
     * Exposes the structure engine; the result is null before an init*JetEngine call.
     */
    public StructureJetEngine getJetEngine() {
        return this.structureEngine;
    }
    
    /**
     * This check and the undo, redo and navigation checks below delegate directly to the structure
     * engine, which must already be initialized.
     */
    public boolean canUndo() {
        return this.structureEngine.canUndo();
    }
    
    public boolean canRedo() {
        return this.structureEngine.canRedo();
    }
    
    public boolean canForward(final int position) {
        return this.structureEngine.canForward(position);
    }
    
    /**
     * Delegates to the engine's canBack with the same position.
     */
    public boolean canBckward(final int position) {
        return this.structureEngine.canBack(position);
    }
    
    /**
     * Collects up to five entries: comp.filters and comp.sorts from the engine's browse state,
     * then comp.drillfilters, comp.screenfilters and comp.bvfilters from the helpers. A key is
     * added only when its source returns non-null, so a helper that returns an empty map still
     * adds its key. The result is always a new, non-null HashMap.
     */
    public Map getComponentExpressions(final String subReportName) {
        final Map exps = new HashMap();
        Map filterExps = this.structureEngine.getBrowseFilters(subReportName);
        if (filterExps != null) {
            exps.put("comp.filters", filterExps);
        }
        filterExps = this.structureEngine.getBrowseRptSortContainers(subReportName);
        if (filterExps != null) {
            exps.put("comp.sorts", filterExps);
        }
        filterExps = this.getDrillFilters(subReportName);
        if (filterExps != null) {
            exps.put("comp.drillfilters", filterExps);
        }
        filterExps = this.getScreenFilters(subReportName);
        if (filterExps != null) {
            exps.put("comp.screenfilters", filterExps);
        }
        filterExps = this.getBvFilters(subReportName);
        if (filterExps != null) {
            exps.put("comp.bvfilters", filterExps);
        }
        return exps;
    }
    
    /**
     * Maps each data container of the subreport to its drill filter info from ReportTools. Returns
     * null only when the container names cannot be listed. A container whose lookup fails is
     * logged as JENG_EXPRESSION and left out, so the map can be partial.
     */
    private Map getDrillFilters(final String subReportName) {
        Collection dataContainerNames = null;
        try {
            dataContainerNames = DataKit.getAllDataContainerNames(this.wrpt.getRptSetDirectInfo(), subReportName);
        }
        catch (WRException e) {
            Logger.logE(e);
            return null;
        }
        final Map drillFilters = new HashMap();
        for (final String componentName : (Collection<String>)dataContainerNames) {
            try {
                drillFilters.put(componentName, ReportTools.getDrillFilterInfo(this.wrpt.getCatalog(), this.wrpt.getJetRptSet(), subReportName, componentName));
            }
            catch (Exception ex) {
                Logger.logE(new WRException(ErrorCodes.JENG_EXPRESSION, ex));
            }
        }
        return drillFilters;
    }
    
    /**
     * For each data container, builds an expression from the current values of the filter controls
     * attached to it. Returns null if the container names or the report's direct info cannot be
     * obtained. Controls whose current values are null are skipped, and a container is added only
     * when its expression has at least one sub-expression, so a subreport with no filter values
     * yields an empty map.
     */
    private Map getScreenFilters(final String subReportName) {
        final Map screenFilters = new HashMap();
        Collection dataContainerNames = null;
        try {
            dataContainerNames = DataKit.getAllDataContainerNames(this.wrpt.getRptSetDirectInfo(), subReportName);
        }
        catch (WRException e) {
            Logger.logE(e);
            return null;
        }
        ReportDirectInfo rptInfo = null;
        try {
            rptInfo = this.wrpt.getRptSetDirectInfo().getReportDirectInfo(subReportName);
        }
        catch (JRTemplateParseException ex) {
            Logger.logE(new WRException(ErrorCodes.JENG_EXCEPTION, ex));
            return null;
        }
        final JNodeImpl.ResourceMap resourceMap = this.wrpt.getReportInfo().getResourceMap();
        for (final String componentName : (Collection<String>)dataContainerNames) {
            final List comps = rptInfo.getFilterControl(componentName);
            final Map filterCtrlValueMap = new HashMap();
            // getFilterControl may return null for a container with no controls; counting that as
            // zero still runs transScreenExpression, on an empty map.
            final int count = (comps == null) ? 0 : comps.size();
            for (int i = 0; i < count; ++i) {
                final JetRptFilterControl filterCtrl = (JetRptFilterControl)comps.get(i);
                final String filterCtrlName = filterCtrl.getInstName();
                final List result = this.structureEngine.getFilterCtrlCurrValues(subReportName, filterCtrlName);
                if (result != null) {
                    // Keyed by the control object, not its name, for transScreenExpression below.
                    filterCtrlValueMap.put(filterCtrl, result);
                }
            }
            final Expression expression = ExpressionKit.transScreenExpression(filterCtrlValueMap, resourceMap);
            if (expression.getExpressions().size() > 0) {
                screenFilters.put(componentName, expression);
            }
        }
        return screenFilters;
    }
    
    /**
     * For each data container, takes the dataset it uses, reads its pre-expression, and converts
     * it with that dataset supplied under DEPEND_DATASET. Null conversions are skipped, and a
     * ConditionException is logged as JENG_EXPRESSION for that container only. Returns null only
     * when the container names cannot be listed.
     */
    private Map getBvFilters(final String subReportName) {
        final Map bvFilters = new HashMap();
        Collection dataContainerNames = null;
        try {
            dataContainerNames = DataKit.getAllDataContainerNames(this.wrpt.getRptSetDirectInfo(), subReportName);
        }
        catch (WRException e) {
            Logger.logE(e);
            return null;
        }
        // These locals are reassigned each iteration before use, and a failed conversion skips the
        // put, so no value from an earlier container reaches the map.
        JetRptDataContainer dc = null;
        DataSet ds = null;
        IExpression iExp = null;
        Expression expression = null;
        for (final String componentName : (Collection<String>)dataContainerNames) {
            dc = (JetRptDataContainer)this.wrpt.getJetRptSet().nameToObject(componentName);
            ds = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(dc);
            try {
                iExp = ds.getPreIExpression(false);
                final Map depends = new HashMap();
                depends.put(ExpressionKit.DEPEND_DATASET, ds);
                expression = ExpressionKit.transIExpression(iExp, depends);
                if (expression != null) {
                    bvFilters.put(componentName, expression);
                }
            }
            catch (ConditionException e2) {
                Logger.logE(new WRException(ErrorCodes.JENG_EXPRESSION, e2));
            }
        }
        return bvFilters;
    }
    
    /**
     * Only when tracing is on, writes a line like "A-0-StudioEngine.<method> engine=7
     * subreport=Sheet1 component=Table1 cost=42". Here 0 is logPoint in hex, and the method name
     * comes from the stack element that Tools.getCaller(2) returns. Cost is the current time minus
     * stime in milliseconds: stime 1000 read at 1042 gives cost=42.
     */
    private void logCallCost(final int logPoint, final long stime, final String container, final String component) {
        if (Logger.traceEnabled) {
            final StackTraceElement caller = Tools.getCaller(2);
            final StringBuilder sb = new StringBuilder("A-");
            sb.append(Integer.toHexString(logPoint)).append("-");
            sb.append("StudioEngine").append(".");
            sb.append(caller.getMethodName()).append(" engine=").append(this.getID());
            sb.append(" subreport=").append(container);
            sb.append(" component=").append(component);
            sb.append(" cost=").append(System.currentTimeMillis() - stime);
            Logger.logT(sb.toString());
        }
    }
    
    /**
     * Returns the named filter control's current values on the current sheet, inside the critical
     * section. Every failure becomes UNKNOWN, and no cost line is written.
     */
    public List getFilterCtrlValues(final String componentName) throws WRException {
        final String sheetName = this.wrpt.getCurrentReportSheet();
        List list = null;
        try {
            this.critical.enter();
            list = this.structureEngine.getFilterCtrlCurrValues(sheetName, componentName);
        }
        catch (Exception ex) {
            throw new WRException(ErrorCodes.UNKNOWN, ex);
        }
        finally {
            this.critical.exit();
        }
        return list;
    }
    
    /**
     * Follows the chart getter's pattern without its early null return. The description from
     * AdapterInfoTool.getGMapInfo, built with the formula map, goes into the adapter before the
     * engine fetches data for the current sheet. repotSectionName only labels the cost line.
     */
    public GMapDataModel getGMapDataModel(final String repotSectionName, final String componentName, final AdapterInfo adapterInfo) throws WRException {
        final int logPoint = 0;
        final long stime = System.currentTimeMillis();
        GMapDataModel dm = null;
        try {
            this.critical.enter();
            final JetRptGMap table = (JetRptGMap)this.wrpt.getJetRptSet().nameToObject(componentName);
            final Map exps = this.wrpt.getFormulaMap();
            ((AdapterInfoImpl)adapterInfo).setDataContainerInfo(AdapterInfoTool.getGMapInfo(table, exps));
            dm = (GMapDataModel)this.structureEngine.getData(super.getCurrentReportSheet(), componentName, adapterInfo);
        }
        catch (JRScheduleException ex) {
            throw new WRException(ErrorCodes.JENG_EXCEPTION, ex);
        }
        catch (Exception ex2) {
            throw new WRException(ErrorCodes.UNKNOWN, ex2);
        }
        finally {
            this.critical.exit();
        }
        logCallCost(logPoint, stime, repotSectionName, componentName);
        return dm;
    }
}
