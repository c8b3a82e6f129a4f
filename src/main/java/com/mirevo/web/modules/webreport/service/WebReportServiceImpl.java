package com.mirevo.web.modules.webreport.service;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.Result;
import com.mirevo.web.ResultImpl;
import com.mirevo.web.ResultObjectImpl;
import com.mirevo.web.UserInfo;
import com.mirevo.web.UserInfoImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ChartDataResult;
import com.mirevo.web.beans.ColumnValuesDef;
import com.mirevo.web.beans.CrossDataResult;
import com.mirevo.web.beans.DContainerInfo;
import com.mirevo.web.beans.DetailDef;
import com.mirevo.web.beans.FieldDataResult;
import com.mirevo.web.beans.GMapDataResult;
import com.mirevo.web.beans.JCollection;
import com.mirevo.web.beans.JNode;
import com.mirevo.web.beans.JNodeImpl;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.LinkAnchorDef;
import com.mirevo.web.beans.LinkDef;
import com.mirevo.web.beans.LinkPathDef;
import com.mirevo.web.beans.PageTypes;
import com.mirevo.web.beans.Property;
import com.mirevo.web.beans.ReportInfoImpl;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.beans.TableDataResult;
import com.mirevo.web.beans.ValueDataResult;
import com.mirevo.web.beans.WebRptObject;
import com.mirevo.web.modules.component.service.StructuredEngine;
import com.mirevo.web.modules.component.service.util.DataKit;
import com.mirevo.web.modules.resource.service.util.CatalogWrapper;
import com.mirevo.web.modules.resource.service.util.ResourceKit;
import com.mirevo.web.modules.webreport.WebReportService;
import com.mirevo.web.modules.webreport.service.action.WRPTSActionFactory;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.Relation;
import com.mirevo.web.util.Tools;

import java.awt.DisplayMode;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

import jet.JException;
import jet.ReportEnv;
import jet.dataservice.api.adapter.AdapterInfo;
import jet.dataservice.api.adapter.ChartDataModel;
import jet.dataservice.api.adapter.CrosstabDataModel;
import jet.dataservice.api.adapter.TableDataModel;
import jet.dataservice.api.adapter.ValuesDataModel;
import jet.server.service.ManagedService;
import jet.server.service.ServiceEnv;
import jet.server.service.ServiceSummary;

/**
 * Web report service: each channel method looks up the report channel by ID, delegates to it, and
 * returns any WRException inside the result instead of throwing it. Trace lines mark the start of
 * a call with "B-" and its end with "A-".
 */
public final class WebReportServiceImpl implements WebReportService,
                                                   ManagedService {
  /** The instance of <code>WebReportServiceImpl</code>. */
  private static WebReportServiceImpl instance;

  /** The service environment. */
  private ServiceEnv serviceEnv;

  /** The service context. */
  private WRPTServiceContext serviceContext;

  //=========================================================
  //Methods: ManagedService Implementation
  //=========================================================
  /**
   * Returns the instance of <code>WebReportServiceImpl</code>.
   *
   * @return the instance of <code>WebReportServiceImpl</code>.
   */
  public static WebReportServiceImpl getInstance() {
    // Both getInstance and the constructor lock on the class, so only the first object built
    // becomes the shared instance.
    synchronized(WebReportServiceImpl.class) {
      if(instance == null) {
        instance = new WebReportServiceImpl();
      }
    }

    return instance;
  }

  /**
   * Default constructor.
   */
  public WebReportServiceImpl() {
    // A later construction returns here without registering itself. That object can still serve
    // calls, but getInstance keeps returning the first one.
    synchronized(WebReportServiceImpl.class) {
      if(instance != null) {
        return;
      }

      instance = this;
    }
  }

  /**
   * Returns the class name of the remote implementation of this service.
   *
   * @return the class name of the remote implementation of this service.
   */
  public String getRemoteClass() {
    return "com.mirevo.web.modules.webreport.service.RemoteWebReportServiceImpl";
  }

  /**
   * Returns the type of the service.
   *
   * @return the type of the service.
   */
  public String getType() {
    return WebReportService.class.getName();
  }

  /**
   * Returns a summary about this service.
   *
   * @return a summary about this service.
   */
  public ServiceSummary getSummary() {
    return null;
  }

  /**
   * Initializes this service with the <code>ServiceEnv</code> that contains
   * environmental information.
   *
   * @exception JException if any error occurs during the initializing.
   */
  public void init(ServiceEnv serviceEnv) throws JException {
    // init must run before start, because start builds the context from this environment.
    if(serviceEnv == null) {
      throw new NullPointerException();
    }

    this.serviceEnv = serviceEnv;
  }

  /**
   * Starts this service. After starting, this service can respond to requests.
   */
  public void start() {
    // serviceContext stays null until this runs, so every channel method and stop depend on start
    // having been called.
    serviceContext = new WRPTServiceContext(serviceEnv);

    Logger.logI(new StringBuffer("A-0-WebReportService.start").append(
        serviceContext.toString()).toString());
  }

  /**
   * Stops this service. After stopping, this service cannot respond to any
   * requests.
   */
  public void stop() {
    Logger.logI(new StringBuffer("B-*-WebReportService.stop ...").append(
        serviceContext.toString()).toString());

    serviceContext.destroy();
    // Clearing the instance lets the next getInstance build a fresh service. This object keeps its
    // destroyed context in serviceContext.
    instance = null;
  }

  //=========================================================
  //Methods: WebReportService Implementation
  //=========================================================
  /**
   * Called to ensure if the service is alive. If it is, simply returns
   * <code>Result</code>.
   *
   * @return simply <code>Result</code>.
   */
  public Result sayHello() {
    return new ResultImpl();
  }

  /**
   * Opens a new report according to the specified action parameter.
   *
   * @param terminalId the ID of terminal which launches this action.
   * @param userInfo the information about the user.
   * @param actPara the action parameter.
   *
   * @return a result.
   */
  public ActionResult openReport(ID terminalId, UserInfo userInfo,
      ActionParameter actPara) {
    return runAction(terminalId, userInfo, actPara);
  }

  /**
   * Creates a new report according to the specified action parameter.
   *
   * @param terminalId the ID of terminal which launches this action.
   * @param userInfo the information about the user.
   * @param actPara the action parameter.
   *
   * @return a result.
   */
  public ActionResult createReport(ID terminalId, UserInfo userInfo,
      ActionParameter actPara) {
    return runAction(terminalId, userInfo, actPara);
  }

  /**
   * Shared by openReport and createReport. It builds the named action, adds the channel ID, user
   * and terminal to the parameters, then runs the action between its before and after hooks.
   */
  private ActionResult runAction(ID terminalId, UserInfo userInfo,
      ActionParameter actPara) {
    ActionResultImpl actRet = null;

    WRPTSAction action = null;

    try {
      // An unknown or failing action name ends the call here with an error result. In that case
      // beforeAction and afterAction are never called.
      action = WRPTSActionFactory.createAction(actPara.getActionName(),
          new ActionEnvImpl());
    } catch(WRException e) {
      Logger.logE(e);
      actRet = new ActionResultImpl(e);
      return actRet;
    }

    /* Initialize the parameters. */
    Properties properties = actPara.getAllParameters();
    properties.put("jrd_channel", Tools.getUniqueID());
    properties.put("jrd_userinfo", userInfo);
    properties.put("jrd_window", terminalId);

    /* Run the action. */
    action.beforeAction(actPara);

    try {
      actRet = action.doAction(actPara);
    } catch(WRException e) {
      Logger.logE(e);
      actRet = new ActionResultImpl(e);
    } catch(Throwable e) {
      WRException wre = new WRException(ErrorCodes.UNKNOWN, e);
      Logger.logE(wre);
      actRet = new ActionResultImpl(wre);
    }

    // actRet is never null here: it holds either the action's own result or the wrapped error.
    action.afterAction(actRet);

    return actRet;
  }

  /**
   * Retrieves the report channel according to the ID.
   *
   * @param channelId the ID of the channel to retrieve.
   * @param flag optional; the first value tells whether the error is logged
   *         when the channel is not available. Defaults to <code>true</code>.
   *
   * @return the report channel.
   *
   * @exception WRException if the channel is closed or does not exist.
   */
  public ReportChannelImpl getReportChannel(ID channelId, boolean... flag)
      throws WRException {
    // Returns a live channel or throws. The optional flag only controls whether a missing channel
    // is logged.
    ReportChannelImpl channel = serviceContext.getChannelManager().
        getChannel(channelId);

    if(channel == null) {
      // checkChannelExists always throws, so this method never returns null and callers use the
      // channel without a null check.
      checkChannelExists(channelId, flag);
    } else {
      logChannelTrace(channelId, channel.getEngine().getID());
    }

    return channel;
  }

  /**
   * Does the action.
   *
   * @param terminalId the ID of terminal which launches this action.
   * @param channelId the ID of the channel to run actions on.
   * @param actPara the action parameter.
   *
   * @return a result.
   */
  public ActionResult doAction(ID terminalId, ID channelId,
      ActionParameter actPara) {
    // Timing starts before the channel lookup, so the logged cost includes it. The same holds in
    // every channel method below.
    long stime = System.currentTimeMillis();

    ActionResult actRet = null;
    ReportChannelImpl channel = null;

    try {
      channel = getReportChannel(channelId);
    } catch(WRException e) {
      // The lookup has already logged the error unless told not to, so it is not logged again
      // here. Every channel method below follows this pattern.
      actRet = new ActionResultImpl(e);
      return actRet;
    }

    actRet = channel.doAction(terminalId, actPara);

    logResultTrace(channelId, channel.getEngine().getID(), stime);

    return actRet;
  }

  /**
   * Refreshes the report bound to the channel.
   *
   * @param terminalId the ID of terminal that does the refresh.
   * @param channelId the ID of the channel bound to the report.
   *
   * @return a result.
   */
  public ActionResult refresh(ID terminalId, ID channelId) {
    long stime = System.currentTimeMillis();

    ActionResultImpl actRet = null;
    ReportChannelImpl channel = null;

    try {
      channel = getReportChannel(channelId);
    } catch(WRException e) {
      actRet = new ActionResultImpl(e);
      return actRet;
    }

    // The cast requires the channel to return an ActionResultImpl. The channel and terminal IDs
    // are stamped on it after tracing so the caller can tell which channel answered.
    actRet = (ActionResultImpl)channel.refresh(terminalId);
    logResultTrace(channelId, channel.getEngine().getID(), stime);

    actRet.setChannelID(channelId);
    actRet.setTerminalID(terminalId);

    return actRet;
  }

  /**
   * Closes the channel and releases the resources.
   *
   * @param terminalId the ID of terminal which launches this action.
   * @param channelId the ID of the channel to close.
   *
   * @return a result.
   */
  public ActionResult closeReportChannel(ID terminalId,
      ID channelId) {
    long stime = System.currentTimeMillis();

    ActionResultImpl actRet = null;
    ReportChannelImpl channel = null;

    try {
      // Passing false keeps a missing or expired channel out of the error log. The catch then
      // returns a plain result with no error, so closing a channel that is already gone is not
      // reported as a failure.
      channel = getReportChannel(channelId, false);
    } catch(WRException e) {
      actRet = new ActionResultImpl();

      return actRet;
    }

    // The engine ID is read before closing so the trace can still name it once the channel is
    // closed.
    ID serverId = channel.getEngine().getID();

    /* Close the channel. */
    try {
      channel.closeReportChannel(terminalId);
    } catch(WRException e) {
      Logger.logE(e);
      actRet = new ActionResultImpl(e);
      return actRet;
    }

    logResultTrace(channelId, serverId, stime);

    actRet = new ActionResultImpl();
    actRet.setChannelID(channelId);
    actRet.setTerminalID(terminalId);

    return actRet;
  }

  /**
   * Returns the information of a report which is related to the specific
   * channel.
   *
   * @param terminalId the ID of terminal that does the refresh.
   * @param channelId the ID of channel related to report.
   * @param pty some optional parameters can be specified by this
   *          argument. See the interface <code>ReportProperties</code>
   *          for details.
   *
   * @return result with information object(see interface <code>ReportInfo</code>).
   */
  public Result getReportInfo(ID terminalId, ID channelId, Properties pty) {
    long stime = System.currentTimeMillis();

    ReportChannelImpl channel = null;

    try {
      channel = getReportChannel(channelId);
    } catch(WRException e) {
      return new ActionResultImpl(e);
    }

    ReportInfoImpl reportInfo = null;
    try {
      reportInfo = channel.getReportInfo(terminalId, pty);
    } catch(WRException e) {
      Logger.logE(e);

      return new ResultImpl(e);
    }
    logResultTrace(channelId, channel.getEngine().getID(), stime);

    return new ResultImpl(reportInfo);
  }

  /**
   * Gets a ReportInfo with references to the given resources which need to exist.
   *
   * @param resourceDef the name of the resource which contains the complete path.
   * @param parent the parent resource of this report.
   * @param uInfo the information about the user that launches this action.
   *
   * @return result with a <code>ReportInfo</code>.
   *
   * @see ReportInfo
   */
  public Result getReportInfo(ResourceDef resourceDef, ResourceDef parent, UserInfo uInfo) {
    long stime = System.currentTimeMillis();

    ReportInfoImpl info = null;
    try {
      info = ResourceKit.createReportInfo(uInfo, resourceDef, parent);
      // The catalog attached under "catWrap" is freed before returning, so the returned info does
      // not keep that catalog open.
      CatalogWrapper catWrap = (CatalogWrapper)info.getAttachedObject("catWrap");
      if(catWrap != null) {
        catWrap.catalog.free();
      }
    } catch(WRException e) {
      Logger.logE(e);
      return new ResultImpl(e);
    }

    // No channel is involved, so "common" is logged as both the channel and the engine, followed
    // by the info itself.
    logResultTrace(Tools.parseID("common"),
                   Tools.parseID("common"),
                   stime, info.toString());

    return new ResultImpl(info);
  }

  /**
   * Gets the real path of the resource.
   *
   * @param terminalId the ID of terminal which launches this action.
   * @param channelId the ID of channel related to report.
   * @param resourceName the name of the resource.
   * @param resourceType the type of the resource.
   *
   * @return result with the real path.
   */
  public Result getResourceRealPath(ID terminalId, ID channelId,
      String resourceName, int resourceType) {
    long stime = System.currentTimeMillis();

    ReportChannelImpl channel = null;

    try {
      channel = getReportChannel(channelId);
    } catch(WRException e) {
      return new ActionResultImpl(e);
    }

    /* Get the real path of the resource. */
    String resourcePath = null;

    // The channel is looked up first, so an unknown channel is reported before a null resource
    // name.
    if(resourceName != null) {
      try {
        resourcePath = channel.getResourceRealPath(terminalId, resourceName,
                                                   resourceType);
      } catch(WRException e) {
        Logger.logE(e);
        return new ResultImpl(e);
      }

      logResultTrace(channelId, channel.getEngine().getID(), stime, resourcePath);

      return new ResultImpl(new ResultObjectImpl(resourcePath));
    } else {
      // A null name comes back as a FILE_FOUND error result. It is not thrown.
      WRException e = new WRException(ErrorCodes.FILE_FOUND,
          "The resource name can not be null.");
      Logger.logE(e);

      return new ResultImpl(e);
    }
  }

  /**
   * Gets the parameters of the current report.
   *
   * @param terminalId the ID of terminal which launches this action.
   * @param channelId the ID of channel related to report.
   * @param parameterName the name of the parameter. If <code>null</code> then
   *          get all parameters.
   *
   * @return result with a <code>Collection</code> that contains
   *         <code>ReportParameterObject</code>s.
   *
   * @see ReportParameterObject
   */
  public Result getParameters(ID terminalId, ID channelId,
      String parameterName) {
    long stime = System.currentTimeMillis();

    ReportChannelImpl channel = null;

    try {
      channel = getReportChannel(channelId);
    } catch(WRException e) {
      return new ActionResultImpl(e);
    }

    Collection c = null;
    try {
      c = channel.getParameters(terminalId, parameterName);
    } catch(WRException e) {
      Logger.logE(e);
      return new ResultImpl(e);
    }
    logResultTrace(channelId, channel.getEngine().getID(), stime);

    return new ResultImpl(new JCollection(c));
  }

  /**
   * Sets parameter values and get the changed results.
   *
   * @param terminalId the ID of terminal which launches this action.
   * @param channelId the ID of channel related to report.
   * @param parameterName the name of the parameter. If <code>null</code> then
   *          get all parameters.
   * @param nodeId The id of node which the specific parameter belongs to.
   * @param values The selected parameter value. Could be null if the parameter
   *               is a dynamic parameter with multiple values.
   *
   * @return result with a <code>Collection</code> that contains
   *         <code>ReportParameterObject</code>s.
   *
   * @see ReportParameterObject
   */
  public Result setParameter(ID terminalId, ID channelId,
      String parameterName, String nodeId, String[] values) {
    long stime = System.currentTimeMillis();

    ReportChannelImpl channel = null;

    try {
      channel = getReportChannel(channelId);
    } catch(WRException e) {
      return new ActionResultImpl(e);
    }

    Collection c = null;
    try {
      c = channel.setParameter(terminalId, parameterName, nodeId, values);
    } catch(WRException e) {
      Logger.logE(e);
      return new ResultImpl(e);
    }
    logResultTrace(channelId, channel.getEngine().getID(), stime);

    return new ResultImpl(new JCollection(c));
  }

  /**
   * Gets the JSON object which represents the definition of the specific report
   * resource(e.g. report panel, report element, table, page parameter and so on).
   * <b>Note</b> This method does not get the style information of the report
   * resource; it will get separately or on demand.
   *
   * @param terminalId the ID of terminal that launches this action.
   * @param channelId the ID of the channel related to the report.
   * @param resourceType the type of the resource is requested. It is listed in
   *          the interface <code>UIConstants</code> and identify views, elements,
   *          parameters and so on.
   * @param resourceId the ID of the resource which is requested.
   *
   * @return result with a <code>JNode</code>.
   */
  public Result getReportResource(ID terminalId, ID channelId,
                                  String resourceType, int resourceId) {
    long stime = System.currentTimeMillis();

    ReportChannelImpl channel = null;

    try {
      channel = getReportChannel(channelId);
    } catch(WRException e) {
      return new ActionResultImpl(e);
    }

    JNode node = null;
    try {
      node = channel.getReportResource(terminalId, resourceType, resourceId);
    } catch(WRException e) {
      Logger.logE(e);

      return new ResultImpl(e);
    }
    logResultTrace(channelId, channel.getEngine().getID(), stime);

    return new ResultImpl(node);
  }

  /**
   * Gets the JSON object which represents the resources used in the specific
   * component(e.g. report panel, report element, table, page parameter and so on).
   *
   * @param terminalId the ID of terminal that launches this action.
   * @param channelId the ID of the channel related to the report.
   * @param componentType the type of the specific component.
   * @param regionId the component ID.
   *
   * @return result with a <code>JNode</code>.
   *
   * @see JNode
   */
  public Result getComponentUsedResource(ID terminalId, ID channelId,
      String componentType, String regionId) {
    long stime = System.currentTimeMillis();

    ReportChannelImpl channel = null;

    try {
      channel = getReportChannel(channelId);
    } catch(WRException e) {
      return new ActionResultImpl(e);
    }

    JNode node = null;
    try {
      node = channel.getComponentUsedResource(terminalId,
                                              componentType, regionId);
    } catch(WRException e) {
      Logger.logE(e);

      return new ResultImpl(e);
    }
    logResultTrace(channelId, channel.getEngine().getID(), stime);

    return new ResultImpl(node);
  }

  /**
   * Gets the <code>DContainerInfo</code> which represents the data information
   * of the specific component(e.g. region).
   *
   * @param terminalId the ID of terminal that launches this action.
   * @param channelId the ID of the channel related to the current report.
   * @param locationName the full name of the location(area5.table0).
   * @param containerType the type of the location(table/crosstable/graph).
   *
   * @return result with a <code>DContainerInfo</code>.
   *
   * @see DContainerInfo
   */
  public Result getDataContainerInfo(ID terminalId, ID channelId,
      String locationName, String containerType) {
    long stime = System.currentTimeMillis();

    ReportChannelImpl channel = null;

    try {
      channel = getReportChannel(channelId);
    } catch(WRException e) {
      return new ActionResultImpl(e);
    }

    DContainerInfo dci = null;
    try {
      dci = channel.getDataContainerInfo(terminalId, locationName,
                                         containerType);
    } catch(WRException e) {
      Logger.logE(e);
      return new ResultImpl(e);
    }
    logResultTrace(channelId, channel.getEngine().getID(), stime);

    return new ResultImpl(dci);
  }

  /**
   * Gets the object representing the specific type of report resources
   * (e.g. report panel, page, table and so on) in the current report.
   *
   * @param terminalId the ID of terminal that launches this action.
   * @param channelId the ID of the channel related to the current report.
   * @param type the type of the resource is requested.
   * @param id the ID of the specific component.
   *
   * @return result with a <code>WebRptObject</code>.
   *
   * @see WebRptObject
   */
  public Result getComponent(ID terminalId, ID channelId, String type, String id) {
    long stime = System.currentTimeMillis();

    ReportChannelImpl channel = null;

    try {
      channel = getReportChannel(channelId);
    } catch(WRException e) {
      return new ActionResultImpl(e);
    }

	WebRptObject resource = null;
	try {
	  resource = channel.getComponent(terminalId, type, id);
	} catch(WRException e) {
      Logger.logE(e);

      return new ResultImpl(e);
	}
	logResultTrace(channelId, channel.getEngine().getID(), stime);

	return new ResultImpl(resource);
  }

  /**
   * Gets the properties of the specific component.
   */
  public Result getComponentProperties(ID terminalId, ID channelId,
      String componentType, String componentName, Property... props) {
    long stime = System.currentTimeMillis();

    ReportChannelImpl channel = null;

    try {
      channel = getReportChannel(channelId);
    } catch(WRException e) {
      return new ActionResultImpl(e);
    }

    Collection data = null;
    try {
      data = channel.getComponentProperties(terminalId, componentType, componentName, props);
    } catch(WRException e) {
      Logger.logE(e);
      return new ResultImpl(e);
    }
    logResultTrace(channelId, channel.getEngine().getID(), stime);

    return new ResultImpl(new JCollection(data));
  }

  /**
   * Retrieves the data of the chart component.
   *
   * @param terminalId the ID of terminal that launches this action.
   * @param channelId the ID of the channel related to the current report.
   * @param componentType the type of the component is requested.
   * @param componentName the name of the specific component.
   * @param adapterInfo the adapter information for getting the data.
   * @return result with a <code>ChartDataResult</code>.
   *
   * @see ChartDataResult
   */
  public Result getChartData(ID terminalId, ID channelId, String componentType,
                             String componentName, AdapterInfo adapterInfo) {
    long stime = System.currentTimeMillis();

    ReportChannelImpl channel = null;

    try {
      channel = getReportChannel(channelId);
    } catch(WRException e) {
      return new ActionResultImpl(e);
    }

    ChartDataModel cdm = null;
    ChartDataResult res = null;
    try {
      cdm = channel.getChartData(terminalId, componentType,
                                   componentName, adapterInfo);
      res = new ChartDataResult(cdm);
    } catch(WRException e) {
      Logger.logE(e);
      return new ResultImpl(e);
    }
    logResultTrace(channelId, channel.getEngine().getID(), stime);

    return new ResultImpl(res);
  }

  /**
   * Gets the google map data from the report.
   */
  public Result getGoogleMapData(ID terminalId, ID channelId, String componentType,
                                 String componentName, AdapterInfo adapterInfo) {
    long stime = System.currentTimeMillis();

    ReportChannelImpl channel = null;

    try {
      channel = getReportChannel(channelId);
    } catch(WRException e) {
      return new ActionResultImpl(e);
    }

    GMapDataResult gdr = null;
    try {
      gdr = channel.getGMapData(terminalId, componentType,
                                 componentName, adapterInfo);
    } catch(WRException e) {
      Logger.logE(e);
      return new ResultImpl(e);
    }
    logResultTrace(channelId, channel.getEngine().getID(), stime);

    return new ResultImpl(gdr);
  }

  /**
   * Gets the data of the crosstab component.
   *
   * @param terminalId the ID of terminal that launches this action.
   * @param channelId the ID of the channel related to the current report.
   * @param componentType the type of the component is requested.
   * @param componentName the name of the component.
   * @param adapterInfo the adapter information for getting the data.
   *
   * @return result with <code>CrossDataResult</code>.
   *
   * @see CrossDataResult
   */
  public Result getCrosstabData(ID terminalId, ID channelId, String componentType,
                                String componentName, AdapterInfo adapterInfo) {
    long stime = System.currentTimeMillis();

    ReportChannelImpl channel = null;

    try {
      channel = getReportChannel(channelId);
    } catch(WRException e) {
      return new ActionResultImpl(e);
    }

    CrosstabDataModel ctdm = null;
    CrossDataResult res = null;
    try {
      ctdm = channel.getCrosstabData(terminalId, componentType,
                                     componentName, adapterInfo);
      res = new CrossDataResult(ctdm);
    } catch(WRException e) {
      Logger.logE(e);
      return new ResultImpl(e);
    }
    logResultTrace(channelId, channel.getEngine().getID(), stime);

    return new ResultImpl(res);
  }

  /**
   * Gets the data of the table component, together with the parameter fields
   * and the system fields of the report.
   *
   * @param terminalId the ID of terminal that launches this action.
   * @param channelId the ID of the channel related to the current report.
   * @param componentType the type of the component is requested.
   * @param componentName the name of the component.
   * @param adapterInfo the adapter information for getting the data.
   * @return result with <code>TableDataResult</code>.
   *
   * @see TableDataResult
   */
  public Result getTableData(ID terminalId, ID channelId,
      String componentType, String componentName, AdapterInfo adapterInfo) {
    long stime = System.currentTimeMillis();

    ReportChannelImpl channel = null;

    try {
      channel = getReportChannel(channelId);
    } catch(WRException e) {
      return new ActionResultImpl(e);
    }

    TableDataModel tdm = null;
    TableDataResult res = null;
    try {
      tdm = channel.getTableData(terminalId, componentType,
                                 componentName, adapterInfo);
      res = new TableDataResult(tdm);
      // The full parameter list (a null name asks for all parameters) and the system fields are
      // added to the table data. If either lookup fails, the whole call returns that error and no
      // table data.
      res.addProperty("ParameterFields",
                      channel.getParameters(terminalId, null));
      res.addProperty("SystemFields",
                      DataKit.getSystemFields(channel.getReportInfo(terminalId,
                                                                    new Properties())));
    } catch(WRException e) {
      Logger.logE(e);
      return new ResultImpl(e);
    }
    logResultTrace(channelId, channel.getEngine().getID(), stime);

    return new ResultImpl(res);
  }

  /**
   * Gets all document tags on the specified user.
   *
   * @param user The name of the user.
   *
   * @return A collection contains document tags.
   */
  public Result getDocumentInfos(String user) {
    long stime = System.currentTimeMillis();

    if(Logger.traceEnabled) {
      StringBuffer sb = new StringBuffer("B-0-WebReportService.");
      sb.append("getDocumentInfos");
      sb.append(" user=").append(user);
      Logger.logT(sb.toString());
    }

    ArrayList dtdefs = null;
    try {
      Collection dts = ResourceKit.getDocumentTags(user);
      dtdefs = new ArrayList();
      for(Iterator it = dts.iterator(); it.hasNext(); ) {
        DocumentTag dt = (DocumentTag)it.next();
        // Each document tag is reduced to its definition object for the result.
        dtdefs.add(dt.getDoctagDef());
      }
    } catch(WRException e) {
      Logger.logE(e);
      return new ResultImpl(e);
    }

    if(Logger.traceEnabled) {
      StringBuffer sb = new StringBuffer("A-0-WebReportService.");
      sb.append("getDocumentInfos");
      sb.append(" user=").append(user);
      sb.append(" cost=").append(System.currentTimeMillis() - stime);
      Logger.logT(sb.toString());
    }

    return new ResultImpl(new JCollection(dtdefs));
  }

  /**
   * Gets the document info of the specified document.
   *
   * @param docId The ID of the document.
   * @param path The path of the document.
   *
   * @return result with a <code>DocumentTagDef</code>.
   *
   * @see DocumentTag
   */
  public Result getDocumentTag(ID docId, String path) {
    long stime = System.currentTimeMillis();

    if(Logger.traceEnabled) {
      StringBuffer sb = new StringBuffer("B-0-WebReportService.");
      sb.append("getDocumentTag");
      sb.append(" doc_id=").append(docId);
      sb.append(" path=").append(path);
      Logger.logT(sb.toString());
    }

    DocumentTag dt = null;
    try {
      dt = ResourceKit.getDocumentTag(docId, path);
    } catch(WRException e) {
      Logger.logE(e);
      return new ResultImpl(e);
    }

    if(Logger.traceEnabled) {
      StringBuffer sb = new StringBuffer("A-0-WebReportService.");
      sb.append("getDocumentTag");
      sb.append(" doc_id=").append(docId);
      sb.append(" path=").append(path);
      sb.append(" cost=").append(System.currentTimeMillis() - stime);
      Logger.logT(sb.toString());
    }

    return new ResultImpl(dt.getDoctagDef());
  }

  /**
   * Gets a collection of supported report styles on the server side.
   *
   * @return A collection of supported report styles.
   *
   * @see ReportStyle
   */
  public Result getSupportedReportStyles() {
    return new ResultImpl(new JCollection(serviceContext.getSupportedReportStyles()));
  }

  /**
   * Gets a collection of the supported fonts' name on the server side.
   *
   * @return A collection of supported font's name.
   */
  public Result getSupportedFontNames() {
    return new ResultImpl(new JCollection(serviceContext.getSupportedFontNames()));
  }

  /**
   * Gets a list of all installed printers on the server side.
   *
   * @return A list of all installed printer names.
   */
  public Result getAvailablePrinters() {
    return new ResultImpl(new JCollection(serviceContext.getAvailablePrinters()));
  }

  /**
   * Gets resource tree from the server side.
   *
   * @param user the name of the user that launches this action.
   * @param path the specified path to the parent resource.
   * @param subtype the subtype of the resource.
   * @param recursive whether to retrieve the sub resources recursively.
   * @param layerLimit the limit of the layer.
   *
   * @return result with <code>JNodeImpl</code>.
   */
  public Result getServerResourceTree(String user, String path, String subtype,
      boolean recursive, int layerLimit) {
    long stime = System.currentTimeMillis();

    if(Logger.traceEnabled) {
      StringBuffer sb = new StringBuffer("B-0-WebReportService.");
      sb.append("getServerResourceTree");
      sb.append(" user=").append(user);
      sb.append(" path=").append(path);
      sb.append(" ext=").append(subtype);
      Logger.logT(sb.toString());
    }

    JNodeImpl jnode = null;
    try {
      int mask = 3;
      // The single subtype becomes a one-element filter set.
      Set subtypes = Tools.stringArrayToSet(new String[]{subtype});
      // Only the user name is known here, so a new UserInfoImpl is built from it for the lookup.
      jnode = ResourceKit.getResourceTree(new UserInfoImpl(user), path, recursive, layerLimit, mask, subtypes);
    } catch(WRException e) {
      Logger.logE(e);
      return new ResultImpl(e);
    }

    if(Logger.traceEnabled) {
      StringBuffer sb = new StringBuffer("A-*-WebReportService.");
      sb.append("getServerResourceTree");
      sb.append(" user=").append(user);
      sb.append(" path=").append(path);
      sb.append(" ext=").append(subtype);
      sb.append(" cost=").append(System.currentTimeMillis() - stime);
      Logger.logT(sb.toString());
    }

    return new ResultImpl(jnode);
  }

  /**
   * Get security policy.
   * Get the security policy of a specific report element, with the element name
   * specified.
   *
   * @param terminalId the ID of a terminal which sends a request.
   * @param channelId The ID of a channel.
   * @param elementName The name of a report element.
   *
   * @return result with security policies.
   *
   * @see SecurityPolicy
   */
  public Result getSecurityPolicies(ID terminalId, ID channelId, String elementName) {
    long stime = System.currentTimeMillis();

    ReportChannelImpl channel = null;

    try {
      channel = getReportChannel(channelId);
    } catch(WRException e) {
      return new ActionResultImpl(e);
    }

    Collection data = null;
    try {
      data = channel.getSecurityPolicies(terminalId, elementName);
    } catch(WRException e) {
      Logger.logE(e);
      return new ResultImpl(e);
    }
    logResultTrace(channelId, channel.getEngine().getID(), stime);

    return new ResultImpl(new JCollection(data));
  }

  /**
   * Retrieves the information of all the components used as filters in the
   * specified report.
   *
   * @param terminalId the ID of a terminal which sends this request.
   * @param channelId The ID of a channel related to the specified report.
   *
   * @return result with a collection of the information about the filters.
   */
  public Result getFilterComponents(ID terminalId, ID channelId) {
    long stime = System.currentTimeMillis();

    ReportChannelImpl channel = null;

    try {
      channel = getReportChannel(channelId);
    } catch(WRException e) {
      return new ActionResultImpl(e);
    }

    ArrayList c = null;
    try {
      // Passing null, as getDataContainerInfos does to list every container, fetches all
      // containers. Only the filterable ones are kept.
      Collection dcs = channel.getDContainerInfos(terminalId, null);
      c = new ArrayList();
      for(Iterator it = dcs.iterator(); it.hasNext(); ) {
        DContainerInfo dc = (DContainerInfo)it.next();
        if(dc.isFilterable()) {
          c.add(dc);
        }
      }
    } catch(WRException e) {
      Logger.logE(e);
      return new ResultImpl(e);
    }
    logResultTrace(channelId, channel.getEngine().getID(), stime);

    return new ResultImpl(new JCollection(c));
  }

  /**
   * Retrieves the information of all the components with data containers in the
   * specified report.
   *
   * @param terminalId the ID of a terminal which sends this request.
   * @param channelId The ID of a channel related to the specified report.
   *
   * @return result with a collection of the information about the components.
   */
  public Result getDataContainerInfos(ID terminalId, ID channelId) {
    long stime = System.currentTimeMillis();

    ReportChannelImpl channel = null;

    try {
      channel = getReportChannel(channelId);
    } catch(WRException e) {
      return new ActionResultImpl(e);
    }

    Collection data = null;
    try {
      data = channel.getDContainerInfos(terminalId, null);
    } catch(WRException e) {
      Logger.logE(e);
      return new ResultImpl(e);
    }
    logResultTrace(channelId, channel.getEngine().getID(), stime);

    return new ResultImpl(new JCollection(data));
  }

  /**
   * Gets the collection of DContainerInfo that indicate the components can be
   * or have been performed sorting.
   *
   * @param terminalId The ID of a terminal.
   * @param channelId The ID of a channel with which the sortable components
   *                  should be retrieved.
   *
   * @return result with a collection of sortable components.
   */
  public Result getSortableComponents(ID terminalId, ID channelId) {
    long stime = System.currentTimeMillis();

    ReportChannelImpl channel = null;

    try {
      channel = getReportChannel(channelId);
    } catch(WRException e) {
      return new ActionResultImpl(e);
    }

    ArrayList c = null;
    try {
      // All containers are fetched, as in getFilterComponents. Only the sortable ones are kept.
      Collection dcs = channel.getDContainerInfos(terminalId, null);
      c = new ArrayList();
      for(Iterator it = dcs.iterator(); it.hasNext(); ) {
        DContainerInfo dc = (DContainerInfo)it.next();
        if(dc.isSortable()) {
          c.add(dc);
        }
      }
    } catch(WRException e) {
      Logger.logE(e);
      return new ResultImpl(e);
    }
    logResultTrace(channelId, channel.getEngine().getID(), stime);

    return new ResultImpl(new JCollection(c));
  }

  /**
   * Retrieves the link definition according to the specified component name
   * and indices. The indices describe the location of the link-modeled report
   * elements that represent this link.
   *
   * @param terminalId the ID of a terminal which sends this request.
   * @param channelId the ID of a channel related to the specified report.
   * @param compName the name of the component.
   * @param idx the indices of the component.
   *
   * @return result with LinkDef.
   */
  public Result getLinkDef(ID terminalId, ID channelId, String compName, int... idx) {
    long stime = System.currentTimeMillis();

    ReportChannelImpl channel = null;
    try {
      channel = getReportChannel(channelId);
    } catch(WRException e) {
      return new ActionResultImpl(e);
    }

    LinkDef ld = null;
    try {
      ld = channel.getLinkDef(terminalId, compName, idx);
    } catch(WRException e) {
      Logger.logE(e);
      return new ResultImpl(e);
    }
    logResultTrace(channelId, channel.getEngine().getID(), stime);

    return new ResultImpl(ld);
  }

  /**
   * Retrieves the link anchor definition according to the specified component name
   * .The component in the link-modeled report file is anchor component.
   *
   * @param terminalId the ID of a terminal which sends this request.
   * @param channelId the ID of a channel related to the specified report.
   * @param compName the name of the component.
   *
   * @return result with LinkAnchorDef.
   */
  public Result getLinkAnchorDef(ID terminalId, ID channelId, String compName) {
    long stime = System.currentTimeMillis();

    ReportChannelImpl channel = null;
    try {
      channel = getReportChannel(channelId);
    } catch(WRException e) {
      return new ActionResultImpl(e);
    }

    LinkAnchorDef ad = null;
    try {
      ad = channel.getLinkAnchorDef(terminalId, compName);
    } catch(WRException e) {
      Logger.logE(e);
      return new ResultImpl(e);
    }
    logResultTrace(channelId, channel.getEngine().getID(), stime);

    return new ResultImpl(ad);
  }

  /**
   * The display modes of the server.
   */
  private static Collection serverDisplayModes = new ArrayList();

  static {
    HashSet displayModesName = new HashSet();

    try {
      /* Initialize the display modes. */
      if(!GraphicsEnvironment.isHeadless()) {
        GraphicsDevice[] gds = GraphicsEnvironment.getLocalGraphicsEnvironment()
                .getScreenDevices();
        if(gds != null && gds.length > 0) {
          // Only the first screen device is consulted.
          DisplayMode[] displayModes = gds[0].getDisplayModes();
          StringBuffer nameBuffer = new StringBuffer();
          int j = displayModes.length;
          for(int k = 0; k < j; k++) {
            int displayWidth = displayModes[k].getWidth();
            int displayHeight = displayModes[k].getHeight();
            // One buffer is reused for every mode. Clearing it first keeps each name to just width
            // "x" height, e.g. 1920 and 1080 give "1920x1080".
            nameBuffer.delete(0, nameBuffer.length());
            nameBuffer.append(Integer.toString(displayWidth)).append(
                "x").append(Integer.toString(displayHeight));

            String name = nameBuffer.toString();

            // Modes that differ only in refresh rate or bit depth share a size, so only the first
            // mode of each size is kept. Its ID is its index in the device list, so IDs can skip
            // numbers: if modes 0 and 1 are both 800x600, the kept IDs start 0, 2.
            if(!displayModesName.contains(name)) {
              PageTypes.Type displayMode = new PageTypes.T(k, name);
              displayMode.width(displayWidth);
              displayMode.height(displayHeight);
              serverDisplayModes.add(displayMode);

              displayModesName.add(name);
            }
          }
        }
      }

      /* Add the custom size. */
      PageTypes.Type displayMode = new PageTypes.T(serverDisplayModes.size(),
                                                   "Custom size");
      // The custom entry is always appended last, with its ID set to the number of modes kept
      // before it. On a headless server it is the only entry, with ID 0. Its starting size is
      // 1024x768.
      displayMode.width(1024.0);
      displayMode.height(768.0);
      serverDisplayModes.add(displayMode);
    } catch(Exception e) {
      // A failure is only logged as a warning. The list keeps whatever was added before the
      // failure, possibly without the custom entry.
      Logger.logW(new WRException(ErrorCodes.JAVA_EXCEPTION, e));
    } finally {
      // The name set is needed only while the list is being built.
      displayModesName.clear();
    }
  }

  /**
   * Gets the display modes from the server side.
   *
   * @return result with a <code>Collection</code> which contains
   *      <code>PageTypes.Type</code>s.
   */
  public Result getServerSideDisplayMode() {
    long stime = System.currentTimeMillis();

    if(Logger.traceEnabled) {
      StringBuffer sb = new StringBuffer("B-0-WebReportService.");
      sb.append("getServerSideDisplayMode");
      Logger.logT(sb.toString());
    }

    Collection c = null;
    // Every call returns the same list, built once when the class loads.
    c = serverDisplayModes;

    if(Logger.traceEnabled) {
      StringBuffer sb = new StringBuffer("A-*-WebReportService.");
      sb.append("getServerSideDisplayMode");
      sb.append(" cost=").append(System.currentTimeMillis() - stime);
      Logger.logT(sb.toString());
    }

    return new ResultImpl(new JCollection(c));
  }

  /**
   * Retrieves the detail definition of the specified report component.
   *
   * @param terminalId The ID of the terminal.
   * @param channelId The ID of the channel.
   * @param containerName The name of a data container in the report.
   * @param detailDef The DetailDef object describes the location in the resource
   *                  where the target detail component is located.
   *
   * @return result with a <code>DetailDef</code>.
   *
   * @see DetailDef
   */
  public Result getDetailDef(ID terminalId, ID channelId,
                             String containerName, DetailDef detailDef) {
    long stime = System.currentTimeMillis();

    ReportChannelImpl channel = null;
    try {
      channel = getReportChannel(channelId);
    } catch(WRException e) {
      return new ActionResultImpl(e);
    }

    DetailDef dd = null;
    try {
      dd = channel.getDetailDef(terminalId, containerName, detailDef);
    } catch(WRException e) {
      Logger.logE(e);
      return new ResultImpl(e);
    }
    logResultTrace(channelId, channel.getEngine().getID(), stime);

    return new ResultImpl(dd);
  }

  /**
   * Retrieves the definition of the links within the current report.
   *
   * @param terminalId the ID of a terminal which sends this request.
   * @param channelId the ID of a channel related to the current report.
   *
   * @return result with <code>LinkPathDef</code>.
   */
  public Result getChannelRelations(ID terminalId, ID channelId) {
    long stime = System.currentTimeMillis();

    ReportChannelImpl channel = null;
    try {
      channel = getReportChannel(channelId);
    } catch(WRException e) {
      return new ActionResultImpl(e);
    }

    LinkPathDef lpd = new LinkPathDef();
    ChannelManager cm = serviceContext.getChannelManager();
    // The right side of each relation is the ID of a related channel. Every such channel must
    // still be registered, because the lookup result is used without a null check.
    for(Iterator it = channel.getCCRT().getAllRelations().iterator(); it.hasNext(); ) {
      KVMapDef kv = new KVMapDef();
      Relation rel = (Relation)it.next();
      ID cid = (ID)rel.right();
      // Each entry records the related channel's ID, its report name and its current sheet name.
      ReportInfoImpl info = cm.getChannel(cid)._getReportInfoImpl();
      kv.put(LinkPathDef.CHANNEL, cid.toString());
      kv.put(LinkPathDef.RPTSET, info.getReportName());
      kv.put(LinkPathDef.REPORT, info.getCurrentSheetName());
      lpd.addLinkPath(kv);
    }
    logResultTrace(channelId, channel.getEngine().getID(), stime, lpd.toString());

    return new ResultImpl(lpd);
  }

  /**
   * Gets all the possible values in a column.
   *
   * @param terminalId The ID of the terminal.
   * @param channelId The ID of the channel.
   * @param componentType The type of the component.
   * @param regionId The ID of the component.
   * @param adapterInfo The information of the adapter.
   *
   * @return result with a <code>ValueDataResult</code>.
   *
   * @see ColumnValuesDef
   * @see ValueDataResult
   */
  public Result getColumnValues(ID terminalId, ID channelId,
                                String componentType, String regionId,
                                AdapterInfo adapterInfo) {
    long stime = System.currentTimeMillis();

    ReportChannelImpl channel = null;
    try {
      channel = getReportChannel(channelId);
    } catch(WRException e) {
      return new ActionResultImpl(e);
    }

    ValuesDataModel vdm = null;
    ValueDataResult res = null;
    // adapterInfo must not be null, and its properties must hold integer strings under "type" and
    // "sqlType". A missing or non-numeric value throws NumberFormatException here, outside the
    // try, so the caller gets an exception instead of an error result.
    Properties pty = adapterInfo.getProperties();
    int nodeType = Integer.parseInt(pty.getProperty("type"));
    int dataType = Integer.parseInt(pty.getProperty("sqlType"));
    try {
      vdm = channel.getColumnValues(terminalId, componentType, regionId, adapterInfo);
      res = new ValueDataResult(vdm, nodeType, dataType);
      // Current selections are attached only for filter-control columns.
      if(nodeType == ColumnValuesDef.FILTERCTRL.intType()) {
        res.setCurValues(channel.getFilterCtrlValues(terminalId, regionId));
      }
    } catch(WRException e) {
      Logger.logE(e);
      return new ResultImpl(e);
    }
    logResultTrace(channelId, channel.getEngine().getID(), stime);

    return new ResultImpl(res);
  }

  /**
   * Retrieves the value of a system field.
   *
   * @param terminalId The ID of a terminal.
   * @param channelId The ID of a channel.
   * @param sfName The name of a system field.
   *
   * @return result with a <code>FieldDataResult</code>.
   */
  public Result getSystemFieldValue(ID terminalId, ID channelId, String sfName) {
    long stime = System.currentTimeMillis();

    ReportChannelImpl channel = null;
    try {
      channel = getReportChannel(channelId);
    } catch(WRException e) {
      return new ActionResultImpl(e);
    }

    FieldDataResult fdr = channel.getSystemFieldValue(terminalId, sfName);
    logResultTrace(channelId, channel.getEngine().getID(), stime);

    return new ResultImpl(fdr);
  }

  /**
   * Retrieves the value of a parameter.
   *
   * @param terminalId The ID of the terminal.
   * @param channelId The ID of the channel.
   * @param pfName The name of the parameter.
   *
   * @return result with a <code>FieldDataResult</code>.
   */
  public Result getParamFieldValue(ID terminalId, ID channelId, String pfName) {
    long stime = System.currentTimeMillis();

    ReportChannelImpl channel = null;
    try {
      channel = getReportChannel(channelId);
    } catch(WRException e) {
      return new ActionResultImpl(e);
    }

    FieldDataResult fdr = channel.getParamFieldValue(terminalId, pfName);
    logResultTrace(channelId, channel.getEngine().getID(), stime);

    return new ResultImpl(fdr);
  }

  /**
   * Retrieves all the channels' info on the server side.
   *
   * @return result with a <code>Collection</code> of <code>ChannelInfo</code>.
   *
   * @see ChannelInfo
   */
  public Result getAllChannelInfo() {
    return new ResultImpl(new JCollection(serviceContext.getChannelManager().
                                          getChannelInfo()));
  }

  /**
   * Retrieves the license info of the current server.
   *
   * @return result with a <code>KVMapDef</code>.
   *
   * @see KVMapDef
   */
  public Result getLicenseInfo() {
    KVMapDef kvm = new KVMapDef();

    String version = ReportEnv.getVersionNumber();
    String uid = ReportEnv.getuid();
    boolean rid = ReportEnv.rid();
    String expire = ReportEnv.expire();
    String ltype = ReportEnv.ltype();
    int users = ReportEnv.getUsers();
    int reports = ReportEnv.getR();

    // Clients read these exact key strings, so they must not be renamed.
    kvm.put("version", version);
    kvm.put("license_user", uid);
    kvm.put("license_type", ltype);
    kvm.put("restict", rid);
    kvm.put("expire", expire);
    kvm.put("concurrent_users", users);
    kvm.put("concurrent_reports", reports);

    return new ResultImpl(kvm);
  }

  /**
   * Implements the interface <code>WRPTSActionEnv</code>.
   */
  private class ActionEnvImpl implements WRPTSActionEnv {
    /**
     * Action environment handed to new actions by runAction. Its channel-related fields stay unset
     * there because no channel exists yet when an action is created.
     */
    Coordinator coordinator;
    StructuredEngine structuredEngine;
    ReportChannelImpl reportChannel;

    public WRPTServiceContext getServiceContext() {
      // Reads the outer service's field at call time, so the value follows the most recent start.
      return serviceContext;
    }

    public Coordinator getCoordinator() {
      return coordinator;
    }

    public StructuredEngine getStructuredEngine() {
      return structuredEngine;
    }

    public ReportChannelImpl getReportChannel() {
      return reportChannel;
    }

    public Object getObject(String key) {
      // No extra objects are offered to actions: every key yields null.
      return null;
    }
  }

  /**
   * Throws the error for a channel that is not available, telling a closed
   * channel from a missing one. The error is logged unless the first flag is
   * <code>false</code>.
   */
  private void checkChannelExists(ID channelId, boolean... flag)
      throws WRException {
    // Always throws. It is called only after the manager returned no channel for this ID.
    WRException wre = null;
    boolean log = true;
    // Only the first flag is read. With no flag the error is logged.
    if(flag.length > 0) {
      log = flag[0];
    }

    // A key the manager still holds, but for which it returned no channel, is reported as an
    // expired channel. A key it has never held is reported as a missing channel.
    if(serviceContext.getChannelManager().containsKey(channelId)) {
      wre = new WRException(ErrorCodes.DHTM_CHANNEL_EXPIRED, channelId.toString());
    } else {
      wre = new WRException(ErrorCodes.DHTM_CHANNEL,
                            channelId.toString());
    }

    if(log) {
      Logger.logE(wre);
    }
    throw wre;
  }

  /**
   * Traces the start of a channel call, named after the public service method.
   */
  private void logChannelTrace(ID channelId, ID engineId) {
    // The trace string is built only when tracing is on, so the stack lookup costs nothing
    // otherwise.
    if(Logger.traceEnabled) {
      // Depth 3 reaches the public service method because this helper is only entered through
      // getReportChannel. Calling getReportChannel through another helper, or calling this helper
      // from anywhere else, would log the wrong method name.
      StackTraceElement ste = Tools.getCaller(3);

      StringBuffer sb = new StringBuffer("B-0-WebReportService.");
      sb.append(ste.getMethodName());
      sb.append(" channel=").append(channelId);
      sb.append(" engine=").append(engineId);
      Logger.logT(sb.toString());
    }
  }

  /**
   * Traces the end of a channel call with its result and the time it took.
   */
  private void logResultTrace(ID channelId, ID engineId, long stime, String... str) {
    if(Logger.traceEnabled) {
      // Depth 2 names the direct caller, so this must be called straight from the public service
      // method whose name the trace should show.
      StackTraceElement ste = Tools.getCaller(2);

      StringBuffer sb = new StringBuffer("A-*-WebReportService.");
      sb.append(ste.getMethodName());
      sb.append(" channel=").append(channelId);
      sb.append(" engine=").append(engineId);
      // A call with no extra strings still passes an empty array, so " result=" is appended with
      // nothing after it. Several strings are joined without separators.
      if(str != null) {
        sb.append(" result=");
        for(int i = 0, iend = str.length; i < iend; ++i) {
          sb.append(str[i]);
        }
      }
      sb.append(" cost=").append(System.currentTimeMillis() - stime);
      Logger.logT(sb.toString());
    }
  }
}
