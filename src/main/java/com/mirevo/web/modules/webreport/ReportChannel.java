package com.mirevo.web.modules.webreport;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ChannelInfo;
import com.mirevo.web.beans.DContainerInfo;
import com.mirevo.web.beans.DetailDef;
import com.mirevo.web.beans.FieldDataResult;
import com.mirevo.web.beans.GMapDataResult;
import com.mirevo.web.beans.JNode;
import com.mirevo.web.beans.LinkAnchorDef;
import com.mirevo.web.beans.LinkDef;
import com.mirevo.web.beans.Property;
import com.mirevo.web.beans.ReportInfo;
import com.mirevo.web.beans.WebRptObject;
import com.mirevo.web.util.ID;

import java.util.Collection;
import java.util.List;
import java.util.Properties;

import jet.dataservice.api.adapter.AdapterInfo;
import jet.dataservice.api.adapter.ChartDataModel;
import jet.dataservice.api.adapter.CrosstabDataModel;
import jet.dataservice.api.adapter.TableDataModel;
import jet.dataservice.api.adapter.ValuesDataModel;

/**
 * Report channel represents report view object maintained ReportContext object
 * connection. 
 * 
 */
public interface ReportChannel {

    /**
     * Returns report channel information
     * @return channel information
     */
    public ChannelInfo getChannelInfo();
    
    
    /**
     * Determines whether report channel has token associated to it
     * @return true if report channel has token, false otherwise
     */
    public boolean hasToken();
 
    
    /**
     * Transfers token from the source to the target channel
	 * @param sourceKey
     * @param targetKey
     * @return true of transferred successfully, false otherwise 
     * @throws WRException if a report exception occurs, in case of invalid channels, if some of 
     * the channels are no longer exist or some of the channels have no token to transfer
     */
    public boolean grantTokenToOther(ID sourceKey, ID targetKey) throws WRException;
    
    
    /**
     * Closes report channel and associated report container (in context of web application may
     * destroy HttpSession in case of single report belong to it)
	 * @param sourceKey
     * @return true if token may be transferred to another channel 
     * @throws WRException if a report exception occurs
     */
    public boolean closeReportChannel(ID sourceKey) throws WRException;
    
    
    /**
     * Perform specified action with specified parameters, that method modifies the report
     * @param sourceKey
     * @param actionParams action parameters which guides service which action to perform with which
     * parameters
     * @return action results, contains messages for a client application
     */
    public ActionResult doAction(ID sourceKey, ActionParameter actionParams);
    
    
    /**
     * Refreshes all the report components on the report view managed by context related to the
     * specified channel. It actually rotates the report channel 
     * @return action results, contains messages for a client application
     */
    public ActionResult refresh(ID sourceKey);

    
    /**
     * Returns parameters of the report managed by context related to the specified channel.
     * @param sourceKey
     * @param reportName report name 
     * @return collection of WebRptParameters objects
     * @throws WRException if a report exception occurs, invalid channels or report name 
     */
    public Collection getParameters(ID sourceKey, String reportName) throws WRException;

    
    /**
     * Sets new value for the specified parameter of the report managed by context related to
     * the specified channel.
     * @param sourceKey
     * @param reportName report name 
     * @param paramName parameter name 
     * @param newValue parameter value to set
     * @param extValues extended parameter value
     * @return changed parameters list
     * @throws WRException if a report exception occurs or invalid parameters are specified 
     */
    public Collection setParameter(ID sourceKey, String reportName, String paramName, String newValue, String[] extValues) throws WRException;


    /**
     * Returns relations of the specified channel
     * @param sourceKey
     * @return collection of channel relations
     * @throws WRException if a report exception occurs
     */
    public Collection getChannelRelations(ID sourceKey) throws WRException;

    
    /**
     * Retrieves default (without any interactive features such as filters, parameters
     * and so on) report set from the context and passes to it request for report information
     * @param sourceKey
     * @param args NameValue-pairs, miscellaneous parameters
     * @return basically report information {@link ReportInfo} 
     * @throws WRException if a report exception occurs, invalid channel or missing or inappropriate
     * NameValuePairs
     */
    public ReportInfo getReportInfo(ID sourceKey, Properties args) throws WRException;

    
    /**
     * Returns real path for the resources associated with the report. If specified resource path is already
     * full path, that method just returns  it's as it is.
     * @param sourceKey
     * @param resourcePath resource path, could be relative to the report context
     * @param resourceType resource type
     * @return resource real path
     * @throws WRException if a report exception occurs
     */
    public String getResourceRealPath(ID sourceKey, String resourcePath, int resourceType) throws WRException;

    
    /**
     * Returns client-side WebRptObject which wraps some server-side report component (or document component)
     * @param sourceKey
     * @param reportName report name
     * @param componentName regular or document component name
     * @return client side report component representation {@link WebRptObject} 
     * @throws WRException if a report exception occurs or report or component name is invalid
     */
    public WebRptObject getComponent(ID sourceKey, String reportName, String componentName) throws WRException;    

    
    /**
     * Returns object that contains value if a certain property represented by its name.
     * @param sourceKey
     * @param reportName report name
     * @param componentName component name
     * @param properties requested properties names
     * @return Collection of TWebRptProperty objects
     * @throws WRException if a report exception occurs or component name or requested properties
     * are invalid, or whether requested property is not exists ort not exposed to the client application
     */
    public Collection getComponentProperties(ID sourceKey, String reportName, String componentName, Property... properties) throws WRException;

    
    /**
     * Returns chart model
     * @param sourceKey
     * @param reportName report name
     * @param componentName component name
     * @param chartInfo adapter information
     * @return chart data model object
     * @throws WRException if a report exception occurs or components or chart parameters are invalid
     */
    public ChartDataModel getChartData(ID sourceKey, String reportName, String componentName, AdapterInfo chartInfo) throws WRException;

    
    /**
     * Returns crosstab data model
     * @param sourceKey
     * @param reportName report name
     * @param componentName component name
     * @param crosstabInfo adapter information
     * @return crosstab data model object
     * @throws WRException if a report exception occurs or components or chart parameters are invalid
     */
    public CrosstabDataModel getCrosstabData(ID sourceKey, String reportName, String componentName, AdapterInfo crosstabInfo) throws WRException;

    
    /**
     * Returns table data model
     * @param sourceKey
     * @param reportName report name
     * @param componentName component name
     * @param tableInfo adapter information
     * @return table data model object
     * @throws WRException if a report exception occurs or components or chart parameters are invalid
     */
    public TableDataModel getTableData(ID sourceKey, String reportName, String componentName, AdapterInfo tableInfo) throws WRException;

    
    /**
     * Returns Google map model
     * @param sourceKey
     * @param reportName report name
     * @param componentName component name
     * @param mapInfo adapter information
     * @return Google map data model object
     */
    public GMapDataResult getGMapData(ID sourceKey, String reportName, String componentName, AdapterInfo mapInfo);
    
    
    /**
     * Returns values, data model
     * @param sourceKey
     * @param reportName report name
     * @param componentName component name
     * @param adapterInfo adapter information
     * @return values data model object
     * @throws WRException if a report exception occurs or components or chart parameters are invalid
     */
    public ValuesDataModel getColumnValues(ID sourceKey, String reportName, String componentName, AdapterInfo adapterInfo) throws WRException;
    
    
    /**
     * Returns server-side resource associated with specified channel
     * @param sourceKey
     * @param resourcePath resource path
     * @param resourceType resource type
     * @return object which wraps JavaScript object whites resource structure (<code>null</code> if resource path invalid)
     * @throws WRException if a report exception occurs or specified resource is invalid
     */
    public JNode getReportResource(ID sourceKey, String resourcePath, int resourceType) throws WRException;    

    
    /**
     * Returns JNode with used resource IDs of specified component
     * @param sourceKey
     * @param reportName report name
     * @param componentName component name
     * @return resource Ids used by specified component
     * @throws WRException if a report exception occurs or component name is invalid
     */
    public JNode getComponentUsedResource(ID sourceKey, String reportName, String componentName) throws WRException;

    
    /**
     * Returns TDContainerInfo object restored from client's description containing client-side
     * defined report data container specification
     * @param sourceKey
     * @param reportName report name
     * @param containerName data container name
     * @return data container information
     * @throws WRException if a report exception occurs or data container or component name is invalid
     */
    public DContainerInfo getDataContainerInfo(ID sourceKey, String reportName, String containerName) throws WRException;

    
    /**
     * Retrieves data container info objects from the report view managed by the context related
     * to the specified channel {@link ReportContext#getQueryContext()} or {@link ReportContext#getFilterContext()})
     * @param sourceKey
     * @param reportName report name
     * @return collection of TDContainerInfo objects
     * @throws WRException if a report exception occurs, if target context or report name are invalid
     */
    public Collection getDContainerInfos(ID sourceKey, String reportName) throws WRException;

    
    /**
     * Retrieves LinkDef from the component which matches to the passed link codes in the report view
     * @param sourceKey
     * @param componentName component name
     * @param linkCodes link codes
     * @return component link definition
     * @throws WRException if a report exception occurs or component name or link codes are invalid
     */
    public LinkDef getLinkDef(ID sourceKey, String componentName, int... linkCodes) throws WRException;
    
    
    /**
     * Retrieves link anchor definitions by name from the report view
     * @param sourceKey
     * @param anchorName link anchor name
     * @return client-side representation of WebRptLinkAnchor object associated with specified
     * link anchor on the server
     */
    public LinkAnchorDef getLinkAnchorDef(ID sourceKey, String anchorName);

    
    /**
     * Returns a Collection of SecurityItem objects associated with the specified component.
     * @param sourceKey
     * @param componentName report component name in the report view which is associated with query context
     * @return list of security items
     * @throws WRException if a report exception occurs, if report source is invalid or some of the specified
     * components is invalid
     */
    public Collection getSecurityPolicies(ID sourceKey, String componentName) throws WRException;
    
    
    /**
     * Returns DetailDef object
     * @param sourceKey
     * @param areaName the name of data area
     * @param detailDef additional parameters (row, column, row header, column header and so on)
     * @return {@link DetailDef} object
     * @throws WRException if a report exception occurs or invalid component name or row, column is not specified
     */
    public DetailDef getDetailDef(ID sourceKey, String areaName, DetailDef detailDef) throws WRException;
    
    
    /**
     * Filter control as a simple table data
     * @param sourceKey
     * @param controlName filter control name
     * @return simple table data
     */
    public List getFilterCtrlValues(ID sourceKey, String controlName);

    
    /**
     * Returns system field value
     * @param sourceKey
     * @param name system field name
     * @return {@link FieldDataResult} object
     */
    public FieldDataResult getSystemFieldValue(ID sourceKey, String name);
    
    
    /**
     * Returns parameter field value
     * @param sourceKey
     * @param paramName parameter name
     * @return {@link FieldDataResult} object
     */
    public FieldDataResult getParamFieldValue(ID sourceKey, String paramName);
    
}
