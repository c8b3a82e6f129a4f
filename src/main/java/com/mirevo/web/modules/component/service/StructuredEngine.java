package com.mirevo.web.modules.component.service;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.Property;
import com.mirevo.web.beans.ReportInfoImpl;
import com.mirevo.web.beans.WebRptObject;
import com.mirevo.web.util.ID;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import jet.dataservice.api.JDataService;
import jet.dataservice.api.adapter.AdapterInfo;
import jet.dataservice.api.adapter.ChartDataModel;
import jet.dataservice.api.adapter.CrosstabDataModel;
import jet.dataservice.api.adapter.GMapDataModel;
import jet.dataservice.api.adapter.TableDataModel;
import jet.dataservice.api.adapter.ValuesDataModel;
import jet.rptservice.structurengine.api.StructureJetEngine;

/**
 * An engine holding one opened report set on the structure engine: the component's LC engine and the web report's
 * studio and wizard engines. It runs the report's actions, keeps the reference count of the channels bound to it
 * and tells whether the report can undo, redo and browse back or forward.
 */
public interface StructuredEngine {

    /**
     * The identity that channels find the engine by.
     */
    ID getID();

    /**
     * Runs one action of the report for a channel and its terminal. Failures are reported in the
     * result rather than thrown.
     */
    ActionResult doAction(ID channelID, ID terminalID, ActionParameter param);

    /**
     * Raises the reference count by one for a channel bound to the engine. Each call is to be
     * matched by one release.
     */
    void addRef();

    /**
     * Lowers the reference count by one.
     */
    void release();

    /**
     * The current reference count, i.e. the number of channels bound to the engine.
     */
    int count();

    WebReport getWebReport();

    /** @return the name of the report sheet the engine shows */
    String getCurrentReportSheet();

    /** @return the version of the report set in memory (raised by each change) */
    int getMemoryVersion();

    JDataService getDataService();

    StructureJetEngine getJetEngine();

    ParameterEngine getParameterEngine();

    /**
     * Returns the browse filters ("comp.filters") and sorts ("comp.sorts") of the components of a report sheet.
     */
    Map getComponentExpressions(String componentName);

    void init(Map initParams) throws WRException;

    void closeEngine();

    ReportInfoImpl getReportInfo() throws WRException;

    WebRptObject getComponent(String reportName, String componentName) throws WRException;

    Collection getComponentProperties(String reportName, String componentName, Property... properties)
            throws WRException;

    ChartDataModel getChartData(String reportName, String componentName, AdapterInfo adapterInfo) throws WRException;

    CrosstabDataModel getCrosstabData(String reportName, String componentName, AdapterInfo adapterInfo)
            throws WRException;

    TableDataModel getTableData(String reportName, String componentName, AdapterInfo adapterInfo) throws WRException;

    GMapDataModel getGMapDataModel(String reportName, String componentName, AdapterInfo adapterInfo)
            throws WRException;

    ValuesDataModel getColumnValues(String reportName, String componentName, AdapterInfo adapterInfo)
            throws WRException;

    List getFilterCtrlValues(String controlName) throws WRException;

    Collection getParameters(String reportName) throws WRException;

    /**
     * Sets a parameter of the named report sheet. The result holds the parameter and the
     * parameters that cascade from it.
     */
    Collection setParameter(String reportName, String name, String[] values) throws WRException;

    boolean canUndo();

    boolean canRedo();

    /**
     * Whether the component type can browse forward.
     */
    boolean canForward(int componentType);

    /**
     * Whether the component type can browse back.
     */
    boolean canBckward(int componentType);
}
