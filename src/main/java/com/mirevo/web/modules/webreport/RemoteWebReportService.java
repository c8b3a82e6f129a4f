/*
 * Declares the operations a non-web client calls over RMI to open, create and drive reports. Most
 * operations identify the report by a source key and the open view by a channel key, and many
 * mirror ReportChannel's methods with the channel key added. Every method returns ActionResult or
 * Result rather than a typed value and declares only RemoteException. Arguments and results are
 * marshalled, so types such as ID, UserInfo and AdapterInfo must be serializable or remote.
 */
package com.mirevo.web.modules.webreport;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.Result;
import com.mirevo.web.UserInfo;
import com.mirevo.web.beans.DetailDef;
import com.mirevo.web.beans.Property;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.util.ID;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Properties;

import jet.dataservice.api.adapter.AdapterInfo;

/**
 * A remote interface wich provides WebReport, RemoteReportChannel and RemoteReportContext services 
 * for <strong>non-web clients</strong> such as a Rich Client Application or other Java clients.
 * <p><strong>Important note</strong> regarding RMI call failures must be taken into consideration 
 * for all the methods in this class truing off programmers to do their best implementing failover 
 * in their own code and be prepared to handle RMI call failures.
 */
public interface RemoteWebReportService extends Remote {

    /**
     * Open and create take a UserInfo and no channel key, unlike doAction, refresh and the other
     * per-channel calls.
     */
    public ActionResult openReport(ID sourceKey, UserInfo userInfo, ActionParameter params) throws RemoteException;
    public ActionResult createReport(ID sourceKey, UserInfo userInfo, ActionParameter params) throws RemoteException;
    public ActionResult doAction(ID sourceKey, ID channelKey, ActionParameter actionParams) throws RemoteException;
    public ActionResult closeReportChannel(ID sourceKey, ID channelKey) throws RemoteException;
    public ActionResult refresh(ID sourceKey, ID channelKey) throws RemoteException;
    /**
     * Two overloads. This one queries an open channel with extra name-value arguments; the next
     * resolves a report by ResourceDef with its linked catalog for a user, with no channel
     * involved.
     */
    public Result getReportInfo(ID sourceKey, ID channelKey, Properties args) throws RemoteException;
    public Result getReportInfo(ResourceDef resourceDef, ResourceDef linkedCatalog, UserInfo userInfo) throws RemoteException;
    public Result getResourceRealPath(ID sourceKey, ID channelKey, String resourcePath, int resourceType) throws RemoteException;
    public Result getParameters(ID sourceKey, ID channelKey, String name) throws RemoteException;
    /**
     * Unlike ReportChannel.setParameter, no report name is passed; name alone picks the parameter.
     */
    public Result setParameter(ID sourceKey, ID channelKey, String name, String newValue, String[] extValues) throws RemoteException;
    public Result getComponent(ID sourceKey, ID channelKey, String reportName, String componentName) throws RemoteException;
    /**
     * properties is varargs, so any number of Property values may be passed, including none.
     */
    public Result getComponentProperties(ID sourceKey, ID channelKey, String reportName, String componentName, Property... properties) throws RemoteException;
    /**
     * These four data calls, and getColumnValues below, share one shape: report and component
     * names plus an AdapterInfo.
     */
    public Result getChartData(ID sourceKey, ID channelKey, String reportName, String componentName, AdapterInfo chartInfo) throws RemoteException;
    public Result getCrosstabData(ID sourceKey, ID channelKey, String reportName, String componentName, AdapterInfo crosstabInfo) throws RemoteException;
    public Result getTableData(ID sourceKey, ID channelKey, String reportName, String componentName, AdapterInfo tableInfo) throws RemoteException;
    public Result getGoogleMapData(ID sourceKey, ID channelKey, String reportName, String componentName, AdapterInfo mapInfo) throws RemoteException; 
    public Result getReportResource(ID sourceKey, ID channelKey, String resourcePath, int resourceType) throws RemoteException;
    public Result getComponentUsedResource(ID sourceKey, ID channelKey, String reportName, String componentName) throws RemoteException;
    public Result getDataContainerInfo(ID sourceKey, ID channelKey, String reportName, String componentName) throws RemoteException;
    /**
     * Names the report set by a resource path string and needs no source or channel key.
     */
    public Result getDocumentInfos(String reportSetResourcePath) throws RemoteException;
    public Result getDocumentTag(ID reportKey, String reportName) throws RemoteException;
    public Result getSupportedReportStyles() throws RemoteException;
    public Result getSupportedFontNames() throws RemoteException;
    public Result getAvailablePrinters() throws RemoteException;
    public Result getSecurityPolicies(ID sourceKey, ID channelKey, String componentName) throws RemoteException;
    /**
     * Takes a start path, user and type as plain strings rather than keys or UserInfo, plus a
     * hidden flag and an int named deep.
     */
    public Result getServerResourceTree(String path, String user, String type, boolean showHidden, int deep) throws RemoteException;
    /**
     * Unlike ReportChannel.getDContainerInfos, takes no report name, only the two keys.
     */
    public Result getDataContainerInfos(ID sourceKey, ID channelKey) throws RemoteException;
    public Result getSortableComponents(ID sourceKey, ID channelKey) throws RemoteException;
    public Result getFilterComponents(ID sourceKey, ID channelKey) throws RemoteException;
    /**
     * linkCodes is varargs, so zero or more codes may follow the component name.
     */
    public Result getLinkDef(ID sourceKey, ID channelKey, String component, int... linkCodes) throws RemoteException;
    public Result getLinkAnchorDef(ID sourceKey, ID channelKey, String component) throws RemoteException;
    public Result getServerSideDisplayMode() throws RemoteException;
    public Result getDetailDef(ID sourceKey, ID channelKey, String dataArea, DetailDef detailDef) throws RemoteException;
    public Result getColumnValues(ID sourceKey, ID channelKey, String reportName, String componentName, AdapterInfo adapterInfo) throws RemoteException;
    public Result getChannelRelations(ID sourceKey, ID channelKey) throws RemoteException;
    /**
     * These two take their second ID under the name removeChannels, in the position channelKey
     * holds elsewhere.
     */
    public Result getSystemFieldValue(ID sourceKey, ID removeChannels, String name) throws RemoteException;
    public Result getParamFieldValue(ID sourceKey, ID removeChannels, String name) throws RemoteException;
    /**
     * These last three take no arguments and are not tied to any report or channel.
     */
    public Result sayHello() throws RemoteException;
    public Result getAllChannelInfo() throws RemoteException;
    public Result getLicenseInfo() throws RemoteException;
}
