package com.mirevo.web.modules.webreport.service;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionParameterImpl;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.UserInfo;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ChannelInfo;
import com.mirevo.web.beans.ChannelInfoImpl;
import com.mirevo.web.beans.DContainerDef;
import com.mirevo.web.beans.DContainerInfo;
import com.mirevo.web.beans.DetailDef;
import com.mirevo.web.beans.FieldDataResult;
import com.mirevo.web.beans.GMapDataResult;
import com.mirevo.web.beans.JCollection;
import com.mirevo.web.beans.JNode;
import com.mirevo.web.beans.LinkAnchorDef;
import com.mirevo.web.beans.LinkDef;
import com.mirevo.web.beans.Property;
import com.mirevo.web.beans.ReportInfoImpl;
import com.mirevo.web.beans.ReportParameter;
import com.mirevo.web.beans.ResourceTypes;
import com.mirevo.web.beans.WebRptObject;
import com.mirevo.web.modules.component.service.StructuredEngine;
import com.mirevo.web.modules.component.service.util.DataKit;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.modules.resource.service.util.ResourceKit;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.ManagedObject;
import com.mirevo.web.util.RelationTable;
import com.mirevo.web.util.Tools;

import java.io.File;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import jet.Env;
import jet.dataservice.api.adapter.AdapterInfo;
import jet.dataservice.api.adapter.ChartDataModel;
import jet.dataservice.api.adapter.CrosstabDataModel;
import jet.dataservice.api.adapter.GMapDataModel;
import jet.dataservice.api.adapter.TableDataModel;
import jet.dataservice.api.adapter.ValuesDataModel;
import jet.report.JetRptDataContainer;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.reportset.JetRptReport;
import jet.server.api.RptServerException;

/**
 * A report channel: the connection of one report view (a terminal) to the engine holding its report. It runs the
 * view's requests on the engine through the coordinator, keeps when it was last used (a channel not used for its
 * time out expires) and the relations to the channels opened from it (linked reports).
 */
public class ReportChannelImpl extends ManagedObject {

    /** Time out of a channel not used, in milliseconds. */
    public static final long DEFAULT_TIME_OUT = 30 * 60 * 1000L;

    private final Coordinator coordinator;

    private final StructuredEngine engine;

    private final UserInfo userInfo;

    private final ID engineID;

    private final ID terminalID;

    private final ChannelInfoImpl channelInfo;

    private RelationTable ccrt = new RelationTable();

    private boolean closed;

    /** Whether this channel holds the engine's token (the channel whose view the engine's changes go to). */
    private boolean token;

    /**
     * With a null engineID the channel is known by a fresh unique ID, while getEngineID still
     * returns null.
     */
    public ReportChannelImpl(Coordinator coordinator, StructuredEngine engine, UserInfo userInfo, ID engineID,
            ID terminalID) {
        // the channel is known by the id it is opened under (the actions pass the request's jrd_channel)
        super(engineID == null ? Tools.getUniqueID() : engineID);
        this.coordinator = coordinator;
        this.engine = engine;
        this.userInfo = userInfo;
        this.engineID = engineID;
        this.terminalID = terminalID;
        this.channelInfo = new ChannelInfoImpl(getID(), terminalID);
        // The owner stays null when there is no user info.
        this.channelInfo.setOwner(userInfo == null ? null : userInfo.getUserID());
        this.channelInfo.setTimeOut(DEFAULT_TIME_OUT);
        // Binding comes last so the coordinator receives a channel whose info, owner and time out
        // are already set.
        coordinator.bindChannelWithEngine(engine, this);
    }

    public StructuredEngine getEngine() {
        return engine;
    }

    public ID getEngineID() {
        return engineID;
    }

    public ID getTerminalID() {
        return terminalID;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public Coordinator getCoordinator() {
        return coordinator;
    }

    /**
     * @return the relations of this channel to the channels opened from it
     */
    public RelationTable getCCRT() {
        return ccrt;
    }

    public void setCCRT(RelationTable ccrt) {
        this.ccrt = ccrt;
    }

    public boolean hasToken() {
        return token;
    }

    public void grantToken() {
        token = true;
    }

    public void revokeToken() {
        token = false;
    }

    public ChannelInfo getChannelInfo() {
        return channelInfo;
    }

    /**
     * @return whether the channel was not used for its time out (or is closed)
     */
    public boolean isExpired() {
        // A closed channel always counts as expired. Otherwise the idle time must exceed the time
        // out strictly: with the 30 minute default (1,800,000 ms), a channel idle exactly
        // 1,800,000 ms is still live.
        return closed || System.currentTimeMillis() - channelInfo.getLastAccessTime() > channelInfo.getTimeOut();
    }

    /**
     * Closes the channel: unbinds it from its engine (the engine closes when no channel holds it any more).
     */
    public void closeChannel() {
        // Repeat calls do nothing. The flag is set before unbinding, so a call reached again while
        // closing returns at once.
        if (closed) {
            return;
        }
        closed = true;
        coordinator.delEERelation(getID());
        coordinator.unbindChannelWithEngine(engine, this);
        ccrt.destroy();
    }

    /**
     * Closes the channel for the terminal.
     *
     * @return whether the token may go to another channel (the engine is still held)
     */
    public boolean closeReportChannel(ID sourceKey) throws WRException {
        // Unlike closeChannel, a second close throws here, because checkTerminal rejects a closed
        // channel.
        checkTerminal(sourceKey);
        closeChannel();
        // Read after unbinding, so this counts only the channels still holding the engine.
        return engine.count() > 0;
    }

    public ActionResult doAction(ID sourceKey, ActionParameter actionParams) {
        // Only touches the channel, with no closed check, so the action reaches the coordinator
        // even on a closed channel.
        touch();
        return coordinator.doAction(this, engine, actionParams);
    }

    /**
     * Runs the report again on the data (the refresh action).
     */
    public ActionResult refresh(ID sourceKey) {
        return doAction(sourceKey, new ActionParameterImpl("RunReportAction"));
    }

    public ReportInfoImpl getReportInfo(ID sourceKey, Properties args) throws WRException {
        checkTerminal(sourceKey);
        return engine.getReportInfo();
    }

    public ReportInfoImpl _getReportInfoImpl() {
        return engine.getWebReport().getReportInfo();
    }

    public Collection getParameters(ID sourceKey, String reportName) throws WRException {
        checkTerminal(sourceKey);
        return engine.getParameters(reportName);
    }

    public Collection setParameter(ID sourceKey, String reportName, String paramName, String[] values)
            throws WRException {
        checkTerminal(sourceKey);
        return engine.setParameter(reportName, paramName, values);
    }

    public WebRptObject getComponent(ID sourceKey, String reportName, String componentName) throws WRException {
        checkTerminal(sourceKey);
        return engine.getComponent(reportName, componentName);
    }

    public Collection getComponentProperties(ID sourceKey, String reportName, String componentName,
            Property... properties) throws WRException {
        checkTerminal(sourceKey);
        return engine.getComponentProperties(reportName, componentName, properties);
    }

    public ChartDataModel getChartData(ID sourceKey, String reportName, String componentName, AdapterInfo chartInfo)
            throws WRException {
        checkTerminal(sourceKey);
        return engine.getChartData(reportName, componentName, chartInfo);
    }

    public CrosstabDataModel getCrosstabData(ID sourceKey, String reportName, String componentName,
            AdapterInfo crosstabInfo) throws WRException {
        checkTerminal(sourceKey);
        return engine.getCrosstabData(reportName, componentName, crosstabInfo);
    }

    public TableDataModel getTableData(ID sourceKey, String reportName, String componentName, AdapterInfo tableInfo)
            throws WRException {
        checkTerminal(sourceKey);
        return engine.getTableData(reportName, componentName, tableInfo);
    }

    public GMapDataResult getGMapData(ID sourceKey, String reportName, String componentName, AdapterInfo mapInfo)
            throws WRException {
        checkTerminal(sourceKey);
        GMapDataModel model = engine.getGMapDataModel(reportName, componentName, mapInfo);
        // the map's own dictionary, as the component's GetGoogleMapDataAction takes it
        String xmlName = model.getGMapInfo().getDicName().trim();
        // The extension test ignores case: "world" becomes "world.xml", while "World.XML" stays as
        // it is.
        if (!xmlName.toLowerCase().endsWith(".xml")) {
            xmlName += ".xml";
        }
        // A bare file name is taken from Env.gisinfoPath; a name holding the platform separator is
        // used as given.
        if (xmlName.indexOf(File.separatorChar) < 0) {
            xmlName = Env.gisinfoPath + xmlName;
        }
        return DataKit.mergeGMapData(model, GeoProxyManager.getInstance().get(xmlName), null);
    }

    public ValuesDataModel getColumnValues(ID sourceKey, String reportName, String componentName,
            AdapterInfo adapterInfo) throws WRException {
        checkTerminal(sourceKey);
        return engine.getColumnValues(reportName, componentName, adapterInfo);
    }

    public List getFilterCtrlValues(ID sourceKey, String controlName) throws WRException {
        checkTerminal(sourceKey);
        return engine.getFilterCtrlValues(controlName);
    }

    public JNode getComponentUsedResource(ID sourceKey, String reportName, String componentName) throws WRException {
        checkTerminal(sourceKey);
        ReportInfoImpl info = _getReportInfoImpl();
        // Only null means the current sheet; an empty name is passed on as it is.
        String sheet = reportName == null ? engine.getWebReport().getCurrentReportSheet() : reportName;
        return DataKit.getComponentUsedResource(engine.getWebReport().getCatalog(),
                engine.getWebReport().getRptSetDirectInfo(), sheet, componentName, info.getOwner());
    }

    public Collection getDContainerInfos(ID sourceKey, String reportName) throws WRException {
        checkTerminal(sourceKey);
        String sheet = reportName == null ? engine.getWebReport().getCurrentReportSheet() : reportName;
        return DataKit.getDataContainerInfos(engine.getWebReport().getCatalog(),
                engine.getWebReport().getRptSetDirectInfo(), _getReportInfoImpl().getReportName(), sheet, userInfo,
                engine.getComponentExpressions(sheet));
    }

    public DContainerInfo getDataContainerInfo(ID sourceKey, String reportName, String containerName)
            throws WRException {
        // containerName must not be null. The first container whose instance name matches wins,
        // and with no match a WRException is thrown.
        for (Iterator it = getDContainerInfos(sourceKey, reportName).iterator(); it.hasNext();) {
            DContainerInfo info = (DContainerInfo) it.next();
            if (containerName.equals(((DContainerDef) info).getInstName())) {
                return info;
            }
        }
        throw new WRException(ErrorCodes.DHTM_COMPONENT, "Can not found component: " + containerName);
    }

    /**
     * @param resourcePath the name of the report set or catalog of the report, a path in the report home's resource
     *            tree (both begin with /), or a full path of a file outside the tree (returned as it is)
     * @param resourceType the ResourceTypes type of the resource (catalog, report set or other)
     * @return the real path of the resource
     */
    public String getResourceRealPath(ID sourceKey, String resourcePath, int resourceType) throws WRException {
        checkTerminal(sourceKey);
        ReportInfoImpl info = _getReportInfoImpl();
        // The catalog is resolved directly only when the path is exactly the report's catalog
        // name.
        if (resourceType == ResourceTypes.CATALOG.intType() && resourcePath.equals(info.getCatalogName())) {
            return ResourceKit.getCatalogRealPath(info.getCatalogResourceDef(), resourcePath);
        }
        // The report set's own real path is used only when it is known; otherwise the general
        // lookup below runs.
        if (resourceType == ResourceTypes.RPTSET.intType() && resourcePath.equals(info.getReportName())
                && info.getReportsResourceDef().getRealPath() != null) {
            return info.getReportsResourceDef().getRealPath();
        }
        try {
            return ResourceKit.getResourcePathInfo(info.getOwner(), resourcePath).getRealPath();
        } catch (RptServerException e) {
            // A failed lookup on an absolute path returns the path unchanged: on Unix, "/x.cls"
            // that is not in the tree comes back as "/x.cls". A relative path fails.
            if (new File(resourcePath).isAbsolute()) {
                return resourcePath;
            }
            throw new WRException(ErrorCodes.SERV_UNKNOWN_RESOURCE, e);
        }
    }

    /**
     * @param resourcePath the name of a report sheet (null or empty: the current one)
     * @param resourceType the type of the nodes the tree goes down to: ResourceTypes.QUERY for the data sets only,
     *            any other for the data sets with their business nodes
     * @return the data resources the report sheet uses, null if the report set has no such sheet
     */
    public JNode getReportResource(ID sourceKey, String resourcePath, int resourceType) throws WRException {
        checkTerminal(sourceKey);
        JetRptReport report = getReport(resourcePath);
        if (report == null) {
            return null;
        }
        // Depth 1 stops at the data sets; depth 2 adds their business nodes.
        int depth = resourceType == ResourceTypes.QUERY.intType() ? 1 : 2;
        return DataKit.getReportResource(engine.getWebReport().getCatalog(), report, depth,
                _getReportInfoImpl().getOwner());
    }

    /**
     * @return the SecurityDefs of the record security policies on the data of a component of the current report:
     *         the catalogs hold no record security policy, so none
     */
    public Collection getSecurityPolicies(ID sourceKey, String componentName) throws WRException {
        checkTerminal(sourceKey);
        JetRptObject component = getRptObject(componentName);
        // Walks up from the component to its enclosing data container.
        JetRptDataContainer dc = (JetRptDataContainer) TemplateKit.getMatchedParentComponent(component,
                TemplateKit.DCs);
        // Without a container or its data set this is an error; otherwise the result is always
        // empty.
        if (dc == null || dc.getDataSet() == null) {
            throw new WRException(ErrorCodes.DHTM_COMPONENT, "The component " + componentName + " has no data.");
        }
        return new JCollection();
    }

    /**
     * @return the link of a component of the current report (of the chart axes named by the link codes)
     */
    public LinkDef getLinkDef(ID sourceKey, String componentName, int... linkCodes) throws WRException {
        checkTerminal(sourceKey);
        return TemplateKit.getLinkDef(_getReportInfoImpl(), getRptObject(componentName), null, linkCodes);
    }

    /**
     * @return the fields a crosstab field of the current report can link on (instance names and display names)
     */
    public LinkAnchorDef getLinkAnchorDef(ID sourceKey, String anchorName) throws WRException {
        checkTerminal(sourceKey);
        JetRptObject field = getRptObject(anchorName);
        // Any object that is not a field is refused, even though it exists.
        if (!(field instanceof JetRptField)) {
            throw new WRException(ErrorCodes.DHTM_COMPONENT, "The component " + anchorName + " is not a field.");
        }
        return TemplateKit.getCrosstabLinkAnchorDef((JetRptField) field);
    }

    /**
     * @return the detail of a data area of the current report for the target the client describes
     */
    public DetailDef getDetailDef(ID sourceKey, String areaName, DetailDef detailDef) throws WRException {
        checkTerminal(sourceKey);
        return TemplateKit.getDetailDef(_getReportInfoImpl(), getRptObject(areaName), detailDef);
    }

    /**
     * @return the value of a system field of the report (ReportName, User, Date), a null value if it has none
     */
    public FieldDataResult getSystemFieldValue(ID sourceKey, String name) {
        // Touches without the closed check, and an unknown name gives a null value rather than an
        // error.
        touch();
        Object value = DataKit.getSystemFields(_getReportInfoImpl()).get(name);
        return new FieldDataResult(name, value == null ? null : value.toString());
    }

    /**
     * @return the value of a parameter of the current report as it shows (its display values joined by commas,
     *         "All" when all are selected), a null value if the report has no such parameter
     */
    public FieldDataResult getParamFieldValue(ID sourceKey, String paramName) {
        touch();
        String value = null;
        try {
            // A null report name means the current report. The first parameter with the name wins.
            for (Iterator it = engine.getParameters(null).iterator(); it.hasNext();) {
                ReportParameter param = (ReportParameter) it.next();
                if (!param.getName().equals(paramName)) {
                    continue;
                }
                // All selected takes precedence over the current values. For values "A" and "B"
                // the result is "A,B".
                if (param.isAllSelected()) {
                    value = "All";
                } else if (param.getCurrentValues() != null) {
                    // the current values are the texts shown (the display values are their typed values)
                    value = String.join(",", param.getCurrentValues());
                }
                break;
            }
        } catch (WRException e) {
            // A failure is only logged and the value stays null, so the caller cannot tell it from
            // a missing parameter.
            Logger.logE(e);
        }
        return new FieldDataResult(paramName, value);
    }

    private JetRptReport getReport(String reportName) {
        // Both null and empty mean the current report, unlike the null-only checks in the public
        // methods.
        if (reportName == null || reportName.length() == 0) {
            return engine.getWebReport().getJetRptSet().getCurReport();
        }
        return engine.getWebReport().getJetRptSet().getReport(reportName);
    }

    private JetRptObject getRptObject(String componentName) throws WRException {
        JetRptReport report = engine.getWebReport().getJetRptSet().getCurReport();
        // A missing current report or a null name fails the same way as an unknown name.
        Object obj = report == null || componentName == null ? null : report.nameToObject(componentName);
        if (!(obj instanceof JetRptObject)) {
            throw new WRException(ErrorCodes.DHTM_COMPONENT, "Can not found component: " + componentName);
        }
        return (JetRptObject) obj;
    }

    private void touch() {
        channelInfo.update();
    }

    private void checkTerminal(ID sourceKey) throws WRException {
        // Touches before the closed test, so even a rejected call updates the last access time.
        touch();
        if (closed) {
            throw new WRException(ErrorCodes.DHTM_COMPONENT, "The report channel " + getID() + " is closed.");
        }
    }
}
