/*
 * Exposes the web report service over RMI: each report operation goes unchanged to the
 * WebReportServiceImpl given through setManagedService, and its Result or ActionResult is returned
 * to the remote caller. Most operations name their target by a report ID and channel ID pair,
 * which this class passes along without inspecting. The delegate is the only state kept, so
 * setManagedService must run before any other call, or the null delegate throws
 * NullPointerException.
 */
package com.mirevo.web.modules.webreport.service;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.Result;
import com.mirevo.web.UserInfo;
import com.mirevo.web.beans.DetailDef;
import com.mirevo.web.beans.Property;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.modules.webreport.RemoteWebReportService;
import com.mirevo.web.modules.webreport.WebReportService;
import com.mirevo.web.util.ID;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Properties;

import jet.dataservice.api.adapter.AdapterInfo;
import jet.server.service.ManagedService;
import jet.server.service.rmi.RemoteManagedService;

public final class RemoteWebReportServiceImpl extends UnicastRemoteObject implements RemoteWebReportService,
        RemoteManagedService{
    private static final long serialVersionUID = 710192645456683082L;

    /**
     * Transient, so it is never serialized with the object; it is set only by setManagedService
     * and read by every forwarding method.
     */
    private transient WebReportService delegate;

    /**
     * The UnicastRemoteObject constructor exports this object for incoming calls, which is why it
     * can throw RemoteException.
     */
    public RemoteWebReportServiceImpl() throws RemoteException {
        super();
    }

    /**
     * This call, doAction and refresh return an ActionResult and act on a report and channel pair;
     * the IDs are forwarded in the same order.
     */
    @Override
    public ActionResult closeReportChannel(final ID reportID, final ID channelID) throws RemoteException {
        return delegate.closeReportChannel(reportID, channelID);
    }

    /**
     * Like openReport, this takes the user and action parameters with a report ID but no channel
     * ID.
     */
    @Override
    public ActionResult createReport(final ID reportID, final UserInfo userInfo, final ActionParameter actParam)
            throws RemoteException {
        return delegate.createReport(reportID, userInfo, actParam);
    }

    @Override
    public ActionResult doAction(final ID reportID, final ID channelID, final ActionParameter actParam)
            throws RemoteException {
        return delegate.doAction(reportID, channelID, actParam);
    }

    /**
     * The chart, crosstab, table and column data calls pass a component path, a name and an
     * AdapterInfo straight through; none of these is read here.
     */
    @Override
    public Result getChartData(final ID reportID, final ID channelID, final String path, final String name,
                               final AdapterInfo adParam) throws RemoteException {
        return delegate.getChartData(reportID, channelID, path, name, adParam);
    }

    @Override
    public Result getComponent(final ID reportID, final ID channelID, final String path, final String name)
            throws RemoteException {
        return delegate.getComponent(reportID, channelID, path, name);
    }

    /**
     * The varargs props arrive as one array and are passed on as that same array, so a call with
     * no properties gives the delegate an empty array.
     */
    @Override
    public Result getComponentProperties(final ID reportID, final ID channelID, final String path,
                                         final String compName, final Property... props) throws RemoteException {
        return delegate.getComponentProperties(reportID, channelID, path, compName, props);
    }

    @Override
    public Result getCrosstabData(final ID reportID, final ID channelID, final String path, final String name,
                                  final AdapterInfo adParam) throws RemoteException {
        return delegate.getCrosstabData(reportID, channelID, path, name, adParam);
    }

    /**
     * Takes only a path, with no report or channel ID.
     */
    @Override
    public Result getDocumentInfos(final String path) throws RemoteException {
        return delegate.getDocumentInfos(path);
    }

    /**
     * Uses the report ID alone; the channel is not part of this lookup.
     */
    @Override
    public Result getDocumentTag(final ID reportID, final String key) throws RemoteException {
        return delegate.getDocumentTag(reportID, key);
    }

    /**
     * Declares no RemoteException, which an overriding method may leave out; the call is forwarded
     * like the others.
     */
    @Override
    public Result getDataContainerInfos(final ID reportID, final ID channelID) {
        return delegate.getDataContainerInfos(reportID, channelID);
    }

    @Override
    public Result getFilterComponents(final ID reportID, final ID channelID) throws RemoteException {
        return delegate.getFilterComponents(reportID, channelID);
    }

    /**
     * idx is forwarded as the varargs array itself, keeping its element order.
     */
    @Override
    public Result getLinkDef(final ID reportID, final ID channelID, final String area, final int... idx)
            throws RemoteException {
        return delegate.getLinkDef(reportID, channelID, area, idx);
    }

    @Override
    public Result getParameters(final ID reportID, final ID channelID, final String paramName)
            throws RemoteException {
        return delegate.getParameters(reportID, channelID, paramName);
    }

    @Override
    public Result getReportInfo(final ID reportID, final ID channelID, final Properties prop)
            throws RemoteException {
        return delegate.getReportInfo(reportID, channelID, prop);
    }
    
    /**
     * This overload names the report by its resource definition, its parent definition and the
     * user, rather than by report and channel IDs.
     */
    @Override
    public  Result getReportInfo(ResourceDef report, ResourceDef parent,
            UserInfo userInfo) throws RemoteException {
        return delegate.getReportInfo(report, parent, userInfo);
    }

    /**
     * The int type is forwarded without a check; getResourceRealPath takes the same four
     * arguments.
     */
    @Override
    public Result getReportResource(ID reportID, ID channelID, String resName, int type)
            throws RemoteException {
        return delegate.getReportResource(reportID, channelID, resName, type);
    }

    @Override
    public Result getComponentUsedResource(ID reportID, ID channelID, String compName, String resType)
            throws RemoteException {
        return delegate.getComponentUsedResource(reportID, channelID, compName, resType);
    }

    @Override
    public Result getDataContainerInfo(ID reportID, ID channelID, String path, String dataContainerName)
            throws RemoteException {
        return delegate.getDataContainerInfo(reportID, channelID, path, dataContainerName);
    }

    @Override
    public Result getResourceRealPath(ID reportID, ID channelID, String resName, int type)
            throws RemoteException {
        return delegate.getResourceRealPath(reportID, channelID, resName, type);
    }

    @Override
    public Result getSecurityPolicies(ID reportID, ID channelID, String tableName)
            throws RemoteException {
        return delegate.getSecurityPolicies(reportID, channelID, tableName);
    }

    /**
     * No report ID is needed: the tree is requested by type, home path and sub path, with fList
     * and fType forwarded as given.
     */
    @Override
    public Result getServerResourceTree(String type, String homePath, String subPath, boolean fList, int fType)
            throws RemoteException {
        return delegate.getServerResourceTree(type, homePath, subPath, fList, fType);
    }

    @Override
    public Result getSortableComponents(ID reportID, ID channelID) throws RemoteException {
        return delegate.getSortableComponents(reportID, channelID);
    }

    /**
     * Server-wide queries such as this one, getSupportedReportStyles and getAvailablePrinters take
     * no arguments.
     */
    @Override
    public Result getSupportedFontNames() throws RemoteException {
        return delegate.getSupportedFontNames();
    }

    @Override
    public Result getSupportedReportStyles() throws RemoteException {
        return delegate.getSupportedReportStyles();
    }
    
    @Override
    public Result getAvailablePrinters() throws RemoteException{
        return delegate.getAvailablePrinters();
    }

    @Override
    public Result getTableData(ID reportID, ID channelID, String path, String tableName, AdapterInfo adInfo)
            throws RemoteException {
        return delegate.getTableData(reportID, channelID, path, tableName, adInfo);
    }

    @Override
    public ActionResult openReport(final ID reportID, final UserInfo userInfo, final ActionParameter actParam)
            throws RemoteException {
        return delegate.openReport(reportID, userInfo, actParam);
    }

    @Override
    public ActionResult refresh(final ID reportID, final ID channelID) throws RemoteException{
        return delegate.refresh(reportID, channelID);
    }

    /**
     * The values array is handed to the delegate directly, not copied here, and refreshName
     * travels alongside name unchanged.
     */
    @Override
    public Result setParameter(final ID reportID, final ID channelID, final String name, final String refreshName, final String[] values)
            throws RemoteException {
        return delegate.setParameter(reportID, channelID, name, refreshName, values);
    }

    @Override
    public Result getServerSideDisplayMode() throws RemoteException {
        return delegate.getServerSideDisplayMode();
    }

    @Override
    public void setManagedService(final ManagedService delegate) {
        // The cast requires the concrete WebReportServiceImpl, so any other ManagedService type
        // throws ClassCastException.
        this.delegate = (WebReportServiceImpl) delegate;
    }

    /**
     * The DetailDef is forwarded with the table name; this class does not read it.
     */
    @Override
    public Result getDetailDef(ID reportID, ID channelID, String tableName,
                               DetailDef detail) throws RemoteException {
        return delegate.getDetailDef(reportID, channelID, tableName, detail);
    }

    @Override
    public Result getColumnValues(ID reportID, ID channelID, String path, String columnName, AdapterInfo adapterInfo) throws RemoteException {
        return delegate.getColumnValues(reportID, channelID, path, columnName, adapterInfo);
    }

    @Override
    public Result getChannelRelations(ID reportID, ID channelID)
            throws RemoteException {
        return delegate.getChannelRelations(reportID, channelID);
    }

    /**
     * Takes no arguments, but still throws NullPointerException if called before
     * setManagedService.
     */
    @Override
    public Result sayHello() throws RemoteException {
        return delegate.sayHello();
    }

    @Override
    public Result getLinkAnchorDef(ID reportID, ID channelID, String area) throws RemoteException {
        return delegate.getLinkAnchorDef(reportID, channelID, area);
    }

    @Override
    public String getProxyClass() throws RemoteException {
        // Names the client-side proxy class as a string.
        return "com.mirevo.web.modules.webreport.client.ProxyWebReportService";
    }
    
	/**
	 * Like getParamFieldValue below, this takes a path along with the report and channel IDs.
	 */
	@Override
	public Result getSystemFieldValue(final ID reportID, final ID channelID,
			final String path) throws RemoteException {
		return delegate.getSystemFieldValue(reportID, channelID, path);
	}
	
	@Override
	public Result getParamFieldValue(final ID reportID, final ID channelID, final String path)
			throws RemoteException {
		return delegate.getParamFieldValue(reportID, channelID, path);
	}

    /**
     * Takes no IDs, unlike the per-channel calls above.
     */
    @Override
    public Result getAllChannelInfo() throws RemoteException {
        return delegate.getAllChannelInfo();
    }

    @Override
    public Result getLicenseInfo() throws RemoteException {
        return delegate.getLicenseInfo();
    }

    /**
     * Passes the component name and AdapterInfo with the IDs and path, in the same shape as
     * getChartData.
     */
    public Result getGoogleMapData(ID reportID, ID channelID, String path, String compName, AdapterInfo adInfo) throws RemoteException {
        return delegate.getGoogleMapData(reportID, channelID, path, compName, adInfo);
    }
}
