/*
 * Acts as a facade over an SRptSetEngine: each constructor swaps the report set's universe for the
 * given one, keeps the old one, and builds the wrapped engine, which close() tears down while
 * restoring that universe. Actions flow through validateAction, an SActionExecutor run,
 * ScheduleHelper.afterDoAction and ActionHelper.fillRefComponent, and refresh, parameter,
 * external-environment, link-value and fly-resource changes reuse that same after-action sequence.
 * Read-only queries for data fragments, browse filters, sorts and filter-control values go to the
 * report's main view engine or the current view center. saveBrowseInfo copies browse state from
 * the current view center back onto the report set's objects, and detail results come back through
 * the inner GoToActionDataSource.
 */
package jet.rptservice.structurengine.engine;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.util.JRLog;
import com.mirevo.validation.ValidationException;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.query.MappingNameBindInfo;
import jet.dataservice.api.BVToRstInfo;
import jet.dataservice.api.DetailBVDataInfo;
import jet.dataservice.api.DetailDataInfoFactory;
import jet.dataservice.api.GoDetailInfo;
import jet.dataservice.api.JDataService;
import jet.dataservice.api.adapter.AdapterInfo;
import jet.dataservice.api.adapter.DataFragment;
import jet.exception.InvalidParameterException;
import jet.exception.ParseFormulaFailedException;
import jet.report.JetRptDataContainer;
import jet.report.JetRptFilterControl;
import jet.report.JetRptObject;
import jet.report.JetRptSortContainer;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.convert.CvIExpression;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.action.ActionException;
import jet.reportLogic.objectInfo.FlyFormulaInfo;
import jet.reportLogic.objectInfo.FlyMeasureInfo;
import jet.reportLogic.objectInfo.NavigatorInfo;
import jet.reportLogic.objectLogic.DataContainerLogic;
import jet.reportLogic.objectLogic.DisplayNameAlreadyExistsException;
import jet.reportLogic.objectLogic.JetFilterExpLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.OnTheFlyFormulaMeasureLogic;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfo;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfoFactory;
import jet.reportLogic.service.ActionManagerForService;
import jet.reportLogic.service.DataSetActionResult;
import jet.reportLogic.service.ReportSetActionResult;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JSubLinkContainer;
import jet.rptservice.api.EngineEnv;
import jet.rptservice.api.ExternalEnv;
import jet.rptservice.api.FlyResourceScope;
import jet.rptservice.api.IConditionControlExpander;
import jet.rptservice.api.IDetailInfo;
import jet.rptservice.api.IDynamicQueryInfo;
import jet.rptservice.api.IDynamicQueryInfoProvider;
import jet.rptservice.api.ResultSetProvidor;
import jet.rptservice.api.RptSetDirectInfo;
import jet.rptservice.api.RptSetFullInfo;
import jet.rptservice.api.SRptSetActionResult;
import jet.rptservice.api.design.ActionWithValueInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.AbstractActionRst;
import jet.rptservice.design.ActionParameter;
import jet.rptservice.design.ActionParser;
import jet.rptservice.design.StructureRptSetRst;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.pub.LinkInfo;
import jet.rptservice.structurengine.action.SActionExecutor;
import jet.rptservice.structurengine.action.SActionRst;
import jet.rptservice.structurengine.api.StructureJetEngine;
import jet.rptservice.structurengine.engine.helper.ActionHelper;
import jet.rptservice.structurengine.engine.helper.ScheduleHelper;
import jet.rptservice.structurengine.engine.infocenter.SReportViewCenter;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;

/**
 * Most public methods dereference rptSetEngine without a null check, so they work only between
 * construction and close(); getReport, getRptSetDirectInfo, getRptSetFullInfo, clearUndoRedoStack
 * and saveBrowseInfo instead return null or do nothing once the engine is closed.
 */
public class StructureJetEngineImpl
  implements StructureJetEngine
{
  /**
   * Wrapped report-set engine; set by every constructor and set back to null by close(), which is
   * how the null-checking methods tell that the engine is closed.
   */
  private SRptSetEngine rptSetEngine;
  private EngineEnv engineEnv;
  /**
   * Universe the report set held before initialize replaced it; close() puts it back on the report
   * set and then drops this reference.
   */
  private JetUUniverse originalUniverse;
  /**
   * Data service that getDetailResult asks for detail data before wrapping it in a
   * GoToActionDataSource.
   */
  private JDataService dataService;
  private CatalogKey catalogKey;
  /**
   * Set only by the link-report constructor and null otherwise; changeLinkReportValues passes it
   * into the JSubLinkContainer it builds.
   */
  private LinkInfo linkInfo;

  /**
   * initialize runs before the SRptSetEngine is built, so the report set already carries the
   * passed universe when the engine receives rptSetDirectInfo.
   */
  public StructureJetEngineImpl(JetUUniverse universe, String userName, RptSetDirectInfo rptSetDirectInfo, String[] modifiedParamNames, EngineEnv engineEnv, JDataService dataService, CatalogKey catalogKey)
    throws JRScheduleException
  {
    initialize(rptSetDirectInfo.getReportSet(), universe, engineEnv, dataService, catalogKey);
    this.rptSetEngine = new SRptSetEngine(universe, userName, catalogKey, rptSetDirectInfo, modifiedParamNames, engineEnv, dataService);
  }

  /**
   * Same set-up as the first constructor, with metadataChanged and externalEnv also handed to the
   * wrapped engine.
   */
  public StructureJetEngineImpl(JetUUniverse universe, String userName, RptSetDirectInfo rptSetDirectInfo, String[] modifiedParamNames, EngineEnv engineEnv, JDataService dataService, CatalogKey catalogKey, Object metadataChanged, ExternalEnv externalEnv)  throws JRScheduleException    {
    initialize(rptSetDirectInfo.getReportSet(), universe, engineEnv, dataService, catalogKey);
    this.rptSetEngine = new SRptSetEngine(universe, userName, catalogKey, rptSetDirectInfo, modifiedParamNames, engineEnv, dataService, metadataChanged, externalEnv);
  }

  /**
   * Link-report variant: it keeps linkInfo in a field for later sub-link containers and passes the
   * report set, the lprvName and linkInfo to the engine.
   */
  public StructureJetEngineImpl(JetUUniverse universe, String userName, RptSetDirectInfo rptSetDirectInfo, String lprvName, EngineEnv engineEnv, JDataService dataService, CatalogKey catalogKey, LinkInfo linkInfo)  throws JRScheduleException    {
    JetRptReportSet rptset = rptSetDirectInfo.getReportSet();
    initialize(rptset, universe, engineEnv, dataService, catalogKey);
    this.linkInfo = linkInfo;
    this.rptSetEngine = new SRptSetEngine(rptset, universe, userName, catalogKey, rptSetDirectInfo, lprvName, engineEnv, dataService, linkInfo);
  }

  /**
   * The current universe is read before setUniverse replaces it; reversing the two lines would
   * store the new universe as the original, and close() could not restore the old one.
   */
  private void initialize(JetRptReportSet rptSet, JetUUniverse universe, EngineEnv engineEnv, JDataService dataService, CatalogKey catalogKey)
  {
    this.originalUniverse = rptSet.getUniverse();
    rptSet.setUniverse(universe);
    this.dataService = dataService;
    this.catalogKey = catalogKey;
    this.engineEnv = engineEnv;
  }

  /**
   * A second call only logs, because the first call nulls rptSetEngine and the whole release block
   * is skipped.
   */
  public void close()
  {
    if (JRLog.isTrace(5)) {
      JRLog.trace(5, "StructureJetEngineImpl.close()...");
    }
    if (this.rptSetEngine != null) {
      if (this.engineEnv != null) {
        IDynamicQueryInfoProvider queryProvider = this.engineEnv.getDynamicQueryInfoProvider();
        if (queryProvider != null) {
          // close the result set providers of the dynamic queries of type 6
          JetUUniverse universe = this.rptSetEngine.getUniverse();
          // The raw Vector from getAllDatabaseNames is cast unchecked to Vector<String>, so a
          // non-String element would surface as a ClassCastException inside the loop.
          Vector<String> dataModelNames = (Vector<String>) (Vector) universe.getAllDatabaseNames();
          for (String dataModelName : dataModelNames) {
            IDynamicQueryInfo dqi = queryProvider.getDynamicQueryInfo(dataModelName);
            // Only query infos whose type is 6 have their result set provider closed here; names
            // with no query info (null) are skipped.
            if ((dqi != null) && (dqi.getQueryType() == 6))
              dqi.getResultSetProvider().close();
          }
        }
      }
      // The report set is fetched before clearMem() clears the engine, then its universe is
      // restored, and both fields are nulled last so later calls see a closed engine.
      JetRptReportSet rpt = this.rptSetEngine.getReportSet();
      this.rptSetEngine.clearMem();
      rpt.setUniverse(this.originalUniverse);
      this.originalUniverse = null;
      this.rptSetEngine = null;
    }
    if (JRLog.isTrace(5))
      JRLog.trace(5, "End of StructureJetEngineImpl.close()");
  }

  /**
   * Fills in defaults for a missing rpt_name or view_name by writing them into the caller's
   * Hashtable, then checks the action against the report view's original view, wrapping a
   * ValidationException as JRScheduleException code 250032 with one empty argument.
   */
  private void validateAction(int actionType, Hashtable actionValue)
    throws JRScheduleException
  {
    Tools.logTrace(6, "StructureJetEngine.validateAction()..., op: " + actionType + " params = " + actionValue);

    String rptName = (String)actionValue.get("rpt_name");
    String reportViewName = (String)actionValue.get("view_name");
    // Example: an empty table gets rpt_name set to the report set's current report id and
    // view_name set to that report's current view name, so doAction finds both keys afterwards.
    if ((rptName == null) || (reportViewName == null)) {
      JetRptReportSet rptSet = this.rptSetEngine.getReportSet();
      if (rptName == null) {
        rptName = rptSet.getCurReportId();
        actionValue.put("rpt_name", rptName);
      }
      if (reportViewName == null) {
        JetRptReport report = rptSet.getReport(rptName);
        reportViewName = report.getCurViewName();
        actionValue.put("view_name", reportViewName);
      }
    }
    ActionParameter actionParameter = null;
    try {
      actionParameter = new ActionParameter(actionType, actionValue);
    } catch (InvalidParameterException e) {
      JRLog.trace(4, e);
      throw new JRScheduleException(e);
    }
    // The parser is built against the original report view of the chosen view center, while the
    // executor works on the whole report-set engine.
    SReportViewEngine reportViewEngine = this.rptSetEngine.getReportViewEngine(rptName, reportViewName);
    SReportViewCenter rptViewCenter = reportViewEngine.getReportViewCenter();

    ActionParser actionParser = new ActionParser(actionParameter, this.rptSetEngine.getUniverse(), rptViewCenter.getOriReportView());
    SActionExecutor actionExecutor = new SActionExecutor(actionParameter, this.rptSetEngine);
    try {
      actionExecutor.validateAction(actionType, actionParameter, actionParser);
    } catch (ValidationException e) {
      throw new JRScheduleException(250032, new String[] { "" }, e);
    }
    Tools.logTrace(6, "End of StructureJetEngine.validateAction().");
  }

  /**
   * Runs validateAction first, so validation failures are thrown before anything executes; the
   * result is then pushed through ScheduleHelper and ActionHelper in the same order the other
   * change methods use.
   */
  public SRptSetActionResult doAction(int actionType, Hashtable actionValue)
    throws JRScheduleException
  {
    Tools.logTrace(6, "StructureJetEngineImpl.doAction()..., op: " + actionType + " params = " + actionValue);

    validateAction(actionType, actionValue);

    String rptName = (String)actionValue.get("rpt_name");
    String reportViewName = (String)actionValue.get("view_name");
    if ((rptName == null) || (reportViewName == null)) {
      JetRptReportSet rptSet = this.rptSetEngine.getReportSet();
      if (rptName == null) {
        rptName = rptSet.getCurReportId();
        actionValue.put("rpt_name", rptName);
      }
      if (reportViewName == null) {
        JetRptReport report = rptSet.getReport(rptName);
        reportViewName = report.getCurViewName();
        actionValue.put("view_name", reportViewName);
      }
    }
    ActionParameter actionParameter = null;
    try {
      actionParameter = new ActionParameter(actionType, actionValue);
    } catch (InvalidParameterException e) {
      JRLog.trace(4, e);
      throw new JRScheduleException(e);
    }
    SActionExecutor actionExecutor = new SActionExecutor(actionParameter, this.rptSetEngine);

    SReportViewEngine reportViewEngine = this.rptSetEngine.getReportViewEngine(rptName, reportViewName);
    SReportViewCenter rptViewCenter = reportViewEngine.getReportViewCenter();
    // Action type 0 is what undo() sends and 1 is what redo() sends; for these, the view center
    // used for the result comes from the action manager, and it is looked up before execute()
    // changes the undo/redo stacks.
    if (actionType == 0)
      rptViewCenter = (SReportViewCenter)rptViewCenter.getActionManager().getUndoActionRVC();
    else if (actionType == 1) {
      rptViewCenter = (SReportViewCenter)rptViewCenter.getActionManager().getRedoActionRVC();
    }
    AbstractActionRst actionRst = null;
    // Every failure is logged at trace level 4; ConditionException and ActionException are wrapped
    // in JRScheduleException, and a JRScheduleException is rethrown unchanged.
    try {
      actionRst = actionExecutor.execute();
    } catch (ConditionException e) {
      JRLog.trace(4, e);
      throw new JRScheduleException(e);
    } catch (JRScheduleException e) {
      JRLog.trace(4, e);
      throw e;
    } catch (ActionException e) {
      JRLog.trace(4, e);
      throw new JRScheduleException(e);
    }

    Tools.logTrace(6, "SActionExecutor.execute() return: " + Tools.toString(actionRst));

    ReportSetActionResult rptSetActionRst = actionRst.getReportSetActionResult();

    // afterDoAction receives the service-level result before the structure result is built and has
    // its referenced components filled in.
    ScheduleHelper sh = new ScheduleHelper(this.rptSetEngine);
    sh.afterDoAction(rptName, reportViewName, rptSetActionRst);

    StructureRptSetRst rptSetRst = actionRst.getStructureRptSetRst(this.rptSetEngine.getReportSet(), rptViewCenter);
    ActionHelper ah = new ActionHelper(this.rptSetEngine);
    ah.fillRefComponent(rptSetRst);

    Tools.logTrace(6, "End of StructureJetEngineImpl.doAction()..., return: " + rptSetRst);

    return rptSetRst;
  }

  /**
   * A JRStopEngineException from the engine is wrapped in JRScheduleException, and other
   * exceptions pass through.
   */
  public DataFragment getData(String rptName, String dataContainerName, AdapterInfo adapterInfo)
    throws JRScheduleException
  {
    if (JRLog.isTrace(6)) {
      JRLog.trace(6, "StructureJetEngineImpl.getData()..., rptName: " + rptName + " dcName: " + dataContainerName);
    }
    try
    {
      return this.rptSetEngine.getDataFragment(rptName, dataContainerName, adapterInfo);
    } catch (JRStopEngineException e) {
      throw new JRScheduleException(e);
    }
  }
  /**
   * Pure pass-through with trace logging; a DSException is not wrapped and reaches the caller as
   * is.
   */
  public List getDataContainerDataInfo(String rptName, String dataContainerName) throws JRScheduleException, DSException {
    Tools.logTrace(6, "StructureJetEngineImpl.getDataContainerDataInfo()..., rptName: " + rptName + " dcName: " + dataContainerName);
    List list = this.rptSetEngine.getDataContainerDataInfo(rptName, dataContainerName);
    Tools.logTrace(6, "End of StructureJetEngineImpl.getDataContainerDataInfo()..., return: " + list);
    return list;
  }

  /**
   * Uses the getDataFragment overload that also takes the dimension position, with the same
   * JRStopEngineException wrapping as getData.
   */
  public DataFragment getValueList(String rptName, String dataContainerName, int dimentionPosition, AdapterInfo adapterInfo) throws JRScheduleException {
    try {
      return this.rptSetEngine.getDataFragment(rptName, dataContainerName, dimentionPosition, adapterInfo);
    } catch (JRStopEngineException e) {
      throw new JRScheduleException(e);
    }
  }

  /**
   * DSException, JRStopEngineException and ConditionException are each wrapped the same way into
   * JRScheduleException.
   */
  public DataFragment getFilterControlValueList(String rptName, String filterControlName, String basedOnFilterControlName, boolean isDefaultValue, AdapterInfo adapterInfo) throws JRScheduleException
  {
    try {
      return this.rptSetEngine.getFilterControlValueList(rptName, filterControlName, basedOnFilterControlName, isDefaultValue, adapterInfo);
    } catch (DSException e) {
      throw new JRScheduleException(e);
    } catch (JRStopEngineException e) {
      throw new JRScheduleException(e);
    } catch (ConditionException e) {
      throw new JRScheduleException(e);
    }
  }

  /**
   * Resolves the current report of the report set and then its current view; it returns null when
   * no report engine exists for that id.
   */
  private SReportViewCenter currentViewCenter()
  {
    return viewCenterOfReport(this.rptSetEngine.getReportSet().getCurReportId());
  }

  /**
   * Returns null when the engine has no report engine for rptName, otherwise the view center of
   * that report's current view.
   */
  private SReportViewCenter viewCenterOfReport(String rptName) {
    SReportEngine reportEngine = this.rptSetEngine.getReportEngine(rptName);
    if (reportEngine == null) {
      return null;
    }
    String curViewName = reportEngine.getReport().getCurViewName();
    return viewCenter(rptName, curViewName);
  }

  private SReportViewCenter viewCenter(String rptName, String viewName) {
    SReportViewEngine reportViewEngine = this.rptSetEngine.getReportViewEngine(rptName, viewName);
    // A missing view engine yields null, so callers that chain getActionManager() need the report
    // and view to exist.
    return reportViewEngine == null ? null : reportViewEngine.getReportViewCenter();
  }

  /**
   * Action manager of the current report's current view; undo/redo checks and stack clearing act
   * only on that view.
   */
  private ActionManagerForService actionManager() {
    return currentViewCenter().getActionManager();
  }

  private ActionManagerForService actionManagerOf(String rptName) {
    return viewCenterOfReport(rptName).getActionManager();
  }

  public boolean canUndo()
  {
    return actionManager().canUndo();
  }

  public boolean canRedo()
  {
    return actionManager().canRedo();
  }

  /**
   * Example: a navigator with 3 entries and current index 1 gives 1 < 2, true; at index 2 it gives
   * false; an unsupported filter control type gives false.
   */
  public boolean canForward(int filterControlType)
  {
    Tools.logTrace(6, "StructureJetEngine.canForward()..., filterControlType: " + filterControlType);

    SReportViewCenter rptViewCenter = currentViewCenter();
    NavigatorInfo navigatorInfo = navigatorInfo(rptViewCenter, filterControlType);
    boolean result = navigatorInfo == null ? false : navigatorInfo.getCurrentIndex() < navigatorInfo.size() - 1;
    if (JRLog.isTrace(6))
      JRLog.trace(6, "End of StructureJetEngine.canForward(), return: " + result);
    return result;
  }

  /**
   * True whenever the current index is 0 or more, so only an index of -1 (or an unsupported type)
   * reports that there is nothing to go back to.
   */
  public boolean canBack(int filterControlType)
  {
    Tools.logTrace(6, "StructureJetEngine.canBack()..., filterControlType: " + filterControlType);

    SReportViewCenter rptViewCenter = currentViewCenter();
    NavigatorInfo navigatorInfo = navigatorInfo(rptViewCenter, filterControlType);
    boolean result = navigatorInfo == null ? false : navigatorInfo.getCurrentIndex() >= 0;
    if (JRLog.isTrace(6))
      JRLog.trace(6, "End of StructureJetEngine.canBack(), return: " + result);
    return result;
  }

  /**
   * Maps filter control type 1 to navigator slot 0 and type 2 to slot 1; any other type is logged
   * and yields null, which callers treat as false.
   */
  private NavigatorInfo navigatorInfo(SReportViewCenter rptViewCenter, int filterControlType)
  {
    int index = -1;
    switch (filterControlType) {
    case 1:
      index = 0;
      break;
    case 2:
      index = 1;
      break;
    default:
      JRLog.trace(6, "invalid filter control type.");
      return null;
    }
    NavigatorInfo navigatorInfo = rptViewCenter.getNavigatorInfo(index);
    return navigatorInfo;
  }

  /**
   * Sends action type 0 with an empty table, so validateAction fills in the current report and its
   * current view.
   */
  public SRptSetActionResult undo()
    throws JRScheduleException
  {
    Tools.logTrace(6, "StructureJetEngine.undo()...");

    SRptSetActionResult result = doAction(0, new Hashtable());
    if (JRLog.isTrace(6))
      JRLog.trace(6, "End of StructureJetEngine.undo(), return: " + result);
    return result;
  }

  /**
   * Same as undo with action type 1.
   */
  public SRptSetActionResult redo()
    throws JRScheduleException
  {
    Tools.logTrace(6, "StructureJetEngine.redo()...");

    SRptSetActionResult result = doAction(1, new Hashtable());
    if (JRLog.isTrace(6))
      JRLog.trace(6, "End of StructureJetEngine.redo(), return: " + result);
    return result;
  }

  /**
   * If ActionHelper.refresh returns null, nothing is scheduled and null is returned; otherwise
   * every data set result is flagged as a data refresh before afterDoAction runs for the current
   * report and view.
   */
  public SRptSetActionResult refresh()
    throws JRScheduleException
  {
    Tools.logTrace(6, "StructureJetEngine.refresh()...");

    ActionHelper actionHelper = new ActionHelper(this.rptSetEngine);
    StructureRptSetRst rptSetRst = actionHelper.refresh();
    if (rptSetRst != null) {
      JetRptReportSet reportSet = this.rptSetEngine.getRptSetCenter().getRptSet();
      String currentRptId = reportSet.getCurReportId();
      JetRptReport currentReport = reportSet.getReport(currentRptId);
      String currentViewName = currentReport.getCurViewName();

      ReportSetActionResult rstForService = rptSetRst.getReportSetActionResult(this.rptSetEngine.getInfoCenterProvider());
      DataSetActionResult[] dataSetRstForService = rstForService.getDataSetActionResults();
      if ((dataSetRstForService != null) && (dataSetRstForService.length > 0)) {
        for (int i = 0; i < dataSetRstForService.length; i++) {
          dataSetRstForService[i].setIsRefreshData(true);
        }
      }
      ScheduleHelper sh = new ScheduleHelper(this.rptSetEngine);
      sh.afterDoAction(currentRptId, currentViewName, rstForService);
      actionHelper.fillRefComponent(rptSetRst);
    }

    if (JRLog.isTrace(6))
      JRLog.trace(6, "End of StructureJetEngine.refresh(), return: " + rptSetRst);
    return rptSetRst;
  }

  /**
   * A null or empty name array returns null at once without touching the engine; otherwise the
   * change is applied and then scheduled against the current report's current view.
   */
  public SRptSetActionResult changeParameterValues(String[] modifiedParamNames)
    throws JRScheduleException
  {
    if (JRLog.isTrace(6)) {
      JRLog.trace(6, "StructureJetEngine.changeParameterValues(), paramNames: " + Tools.toString(modifiedParamNames));
    }
    if ((modifiedParamNames == null) || (modifiedParamNames.length == 0)) {
      Tools.logTrace(6, "End of StructureJetEngine.changeParameterValues(), no parameter value changed, return null.");
      return null;
    }

    ActionHelper actionHelper = new ActionHelper(this.rptSetEngine);
    StructureRptSetRst rptSetRst = actionHelper.changeParameterValues(modifiedParamNames);
    JetRptReportSet reportSet = this.rptSetEngine.getRptSetCenter().getRptSet();
    String currentRptId = reportSet.getCurReportId();
    JetRptReport currentReport = reportSet.getReport(currentRptId);
    String currentViewName = currentReport.getCurViewName();

    ReportSetActionResult rstForService = rptSetRst.getReportSetActionResult(this.rptSetEngine.getInfoCenterProvider());
    ScheduleHelper sh = new ScheduleHelper(this.rptSetEngine);
    sh.afterDoAction(currentRptId, currentViewName, rstForService);
    actionHelper.fillRefComponent(rptSetRst);

    if (JRLog.isTrace(6))
      JRLog.trace(6, "End of StructureJetEngine.changeParameterValues(), return: " + rptSetRst);
    return rptSetRst;
  }

  /**
   * Null or empty influenceDcNames returns null. With isInfluenceMetadata the change goes through
   * the full doAction pipeline as action 141; otherwise the listed containers are refreshed
   * directly with code 15 and then scheduled. rptName must name an existing report, since its
   * current view is read without a null check.
   */
  public SRptSetActionResult changeExternalEnv(String rptName, String[] influenceDcNames, boolean isInfluenceMetadata) throws JRScheduleException
  {
    if (JRLog.isTrace(6)) {
      JRLog.trace(6, "changeExternalEnv(), influenceDcName: " + Tools.toString(influenceDcNames) + " isInfluenceMetadata: " + isInfluenceMetadata);
    }

    if ((influenceDcNames == null) || (influenceDcNames.length == 0)) {
      Tools.logTrace(6, "End of StructureJetEngine.changeExternalEnv(), no influence data container, return null.");
      return null;
    }

    JetRptReportSet reportSet = this.rptSetEngine.getRptSetCenter().getRptSet();
    JetRptReport report = reportSet.getReport(rptName);
    String viewName = report.getCurViewName();

    // The names are copied into a separate ArrayList, not the fixed-size list that Arrays.asList
    // backs with the caller's array, before being stored under comp_name.
    List dcNamesList = new ArrayList(Arrays.asList(influenceDcNames));
    SRptSetActionResult rptSetRst = null;
    if (isInfluenceMetadata) {
      Hashtable actionValue = new Hashtable();
      actionValue.put("rpt_name", rptName);
      actionValue.put("view_name", viewName);
      actionValue.put("comp_name", dcNamesList);
      rptSetRst = doAction(141, actionValue);
    } else {
      ActionHelper actionHelper = new ActionHelper(this.rptSetEngine);
      StructureRptSetRst tempRst = actionHelper.refreshDataContainerData(rptName, viewName, influenceDcNames, 15);
      ReportSetActionResult rstForService = tempRst.getReportSetActionResult(this.rptSetEngine.getInfoCenterProvider());
      ScheduleHelper sh = new ScheduleHelper(this.rptSetEngine);
      sh.afterDoAction(rptName, viewName, rstForService);
      actionHelper.fillRefComponent(tempRst);
      rptSetRst = tempRst;
    }

    if (JRLog.isTrace(6))
      JRLog.trace(6, "End of StructureJetEngine.changeExternalEnv(), return: " + rptSetRst);
    return rptSetRst;
  }

  /**
   * Works only on a link-report engine (type 1) with a view that carries LinkInfo; otherwise it
   * throws a JRScheduleException with no message. After scheduling, it installs a new
   * JSubLinkContainer on that link view.
   */
  public SRptSetActionResult changeLinkReportValues(ActionWithValueInfo av, Map linkValueMap, String[] modifiedParamNames, JetUUniverse transUniverse)
    throws JRScheduleException
  {
    if (JRLog.isTrace(6)) {
      JRLog.trace(6, "StructureJetEngine.changeLinkReportValues(), valueInfo: " + av + " modifiedParamNames: " + Tools.toString(modifiedParamNames));
    }

    String[] rptNameAndViewName = linkReportNames();
    if (rptNameAndViewName == null) {
      JRScheduleException e = new JRScheduleException();
      if (JRLog.isTrace(5)) {
        JRLog.trace(5, "not link report engine.");
        JRLog.trace(5, e);
      }
      throw e;
    }

    String lprvRptName = rptNameAndViewName[0];
    String lprvViewName = rptNameAndViewName[1];

    ActionHelper actionHelper = new ActionHelper(this.rptSetEngine);
    StructureRptSetRst rptSetRst = actionHelper.changeLinkReportValues(lprvRptName, lprvViewName, modifiedParamNames);
    // A null result from the helper ends the call with null, so neither afterDoAction nor the
    // sub-link container update happens.
    if (rptSetRst == null) {
      if (JRLog.isTrace(6)) {
        JRLog.trace(6, "End of StructureJetEngine.changeLinkReportValues(), return: null");
      }
      return null;
    }

    ReportSetActionResult rstForService = rptSetRst.getReportSetActionResult(this.rptSetEngine.getInfoCenterProvider());
    // Scheduling runs before the sub-link container is replaced, so afterDoAction still sees the
    // previous container on the view center.
    ScheduleHelper sh = new ScheduleHelper(this.rptSetEngine);
    sh.afterDoAction(lprvRptName, lprvViewName, rstForService);

    JSubLinkContainer subLinkContainer = null;
    try {
      // The container is built from the field linkInfo with the available values from av, the new
      // value map and transUniverse; a failure is logged and rethrown unchanged.
      subLinkContainer = new JSubLinkContainer(this.linkInfo, av.getAvailableValues(), linkValueMap, transUniverse, true);
    }
    catch (JRScheduleException e) {
      JRLog.trace(5, e);
      throw e;
    }
    SReportViewEngine lprvEngine = this.rptSetEngine.getReportViewEngine(lprvRptName, lprvViewName);
    SReportViewCenter lprvViewCenter = lprvEngine.getReportViewCenter();
    lprvViewCenter.setSubLinkContainer(subLinkContainer);
    actionHelper.fillRefComponent(rptSetRst);

    if (JRLog.isTrace(6))
      JRLog.trace(6, "End of StructureJetEngine.changeLinkReportValues(), return: " + rptSetRst);
    return rptSetRst;
  }

  /**
   * Delegates clearing of one data container's data to the engine; unlike getReport it has no
   * closed-engine check.
   */
  public void closeData(String rptName, String dataContainerName)
  {
    if (JRLog.isTrace(6)) {
      JRLog.trace(6, "StructureJetEngineImpl.closeData()..., rptName: " + rptName + " dcName: " + dataContainerName);
    }
    this.rptSetEngine.clearReportData(rptName, dataContainerName);
    JRLog.trace(6, "End of StructureJetEngineImpl.closeData().");
  }

  public JetRptReport getReport(String rptName)
  {
    if (this.rptSetEngine == null) {
      return null;
    }
    // Returns null once the engine is closed; otherwise it looks the report up by name in the
    // wrapped report set.
    return this.rptSetEngine.getReportSet().getReport(rptName);
  }

  public void init()
    throws JRScheduleException
  {
    if (JRLog.isTrace(5)) {
      JRLog.trace(5, "StructureJetEngineImpl.init()...");
    }

    // Initialization of reports and data sets is left to the wrapped engine; this method only adds
    // trace logging around it.
    this.rptSetEngine.initReportsAndDataSets();

    if (JRLog.isTrace(5))
      JRLog.trace(5, "End of StructureJetEngineImpl.init()");
  }

  /**
   * Returns null when the report has no main view engine or has no browse filters. Otherwise it
   * returns a shallow clone, so changing the map does not change the view center's map, but the
   * filter objects are shared.
   */
  public Map getBrowseFilters(String rptName)
  {
    SReportViewEngine reportViewEngine = this.rptSetEngine.getMainViewEngine(rptName);
    if (reportViewEngine == null) {
      return null;
    }
    SReportViewCenter rptViewCenter = reportViewEngine.getReportViewCenter();
    HashMap browseFilters = rptViewCenter.getBrowseFilters();
    if ((browseFilters == null) || (browseFilters.isEmpty()))
    {
      return null;
    }
    return (Map)browseFilters.clone();
  }

  /**
   * Same contract as getBrowseFilters, but for the main view's browse sort containers.
   */
  public Map getBrowseRptSortContainers(String rptName) {
    SReportViewEngine reportViewEngine = this.rptSetEngine.getMainViewEngine(rptName);
    if (reportViewEngine == null) {
      return null;
    }
    SReportViewCenter rptViewCenter = reportViewEngine.getReportViewCenter();
    HashMap browseRptSortContainers = rptViewCenter.getRptSortContainers();
    if ((browseRptSortContainers == null) || (browseRptSortContainers.isEmpty()))
    {
      return null;
    }
    return (Map)browseRptSortContainers.clone();
  }

  public List getFilterCtrlCurrValues(String rptName, String ctrlName) {
    if (JRLog.isTrace(6)) {
      JRLog.trace(6, "StructureJetEngine.getFilterCtrlCurrValues(), rptName: " + rptName + " fcName: " + ctrlName);
    }
    List currValues = null;
    SReportViewEngine reportViewEngine = this.rptSetEngine.getMainViewEngine(rptName);
    if (reportViewEngine != null) {
      SReportViewCenter rptViewCenter = reportViewEngine.getReportViewCenter();
      // The control is looked up by name in the original report view; the cast through Object is
      // unchecked, so a non-filter-control object with that name would raise ClassCastException
      // here.
      JetRptFilterControl filterControl = (JetRptFilterControl)(Object)rptViewCenter.getOriReportView().nameToObject(ctrlName);
      if (filterControl != null) {
        currValues = rptViewCenter.getFilterCtrlValue(filterControl);
        // An empty value list is normalized to null, so callers see null both for no selection and
        // for an unknown control or report.
        if ((currValues != null) && (currValues.isEmpty()))
          currValues = null;
      }
    }
    if (JRLog.isTrace(6))
      JRLog.trace(6, "End of StructureJetEngine.getFilterCtrlCurrValues(), return: " + currValues);
    return currValues;
  }

  /**
   * Returns null when the report has no main view engine or the container has no group query id.
   * Otherwise it turns the detail info into a GoDetailInfo for that query id, fetches the data
   * through the data service, and wraps it in a provider the caller is expected to close.
   */
  public ResultSetProvidor getDetailResult(String rptName, String dcName, IDetailInfo detailInfo)
    throws DSException, JRStopEngineException
  {
    if (JRLog.isTrace(6)) {
      JRLog.trace(6, "StructureJetEngine.getDetailResult(), rptName: " + rptName + " dcName: " + dcName + " info: " + detailInfo);
    }
    GoToActionDataSource gtadStore = null;
    SReportViewEngine reportViewEngine = this.rptSetEngine.getMainViewEngine(rptName);
    if (reportViewEngine != null) {
      Integer groupQueryId = reportViewEngine.getGroupQueryId(dcName);
      if (groupQueryId == null) {
        JRLog.trace(6, "no query id!");
      } else {
        GoDetailInfo goDetailInfo = detailInfo.generateGoDetailInfo(groupQueryId);
        DetailBVDataInfo detailDataInfo = this.dataService.getDetailDataResult(goDetailInfo);
        DetailDataInfoFactory dataInfoFactory = new DetailDataInfoFactory(detailDataInfo);
        gtadStore = new GoToActionDataSource(dataInfoFactory);
      }
    }
    if (JRLog.isTrace(6)) {
      JRLog.trace(6, "End of StructureJetEngine.getDetailResult(), return: " + gtadStore);
    }
    return gtadStore;
  }

  /**
   * Null after close(); otherwise the wrapped engine's direct info.
   */
  public RptSetDirectInfo getRptSetDirectInfo()
  {
    return this.rptSetEngine == null ? null : this.rptSetEngine.getRptSetDirInfo();
  }

  public RptSetFullInfo getRptSetFullInfo()
  {
    return this.rptSetEngine == null ? null : this.rptSetEngine.getRptSetFullInfo();
  }

  /**
   * Clears the undo and redo stacks of the current report's current view only; after close() it
   * does nothing.
   */
  public void clearUndoRedoStack()
  {
    if (this.rptSetEngine != null) {
      SReportViewCenter vCenter = currentViewCenter();
      vCenter.getActionManager().clearStack();
    }
  }

  /**
   * Copies browse state from the current view center onto the report set's objects in three
   * independent phases: filters, sorts and filter-control selections. It returns at once when the
   * engine is closed or all three flags are false.
   */
  public void saveBrowseInfo(boolean saveBrowseFilter, boolean saveBrowseSort, boolean saveBrowseFilterCtrl)
  {
    if ((this.rptSetEngine == null) || (
      (!saveBrowseFilter) && (!saveBrowseSort) && (!saveBrowseFilterCtrl))) {
      return;
    }

    SReportViewCenter currentCenter = currentViewCenter();
    JetRptReportSet reportSet = this.rptSetEngine.getReportSet();

    DataContainerLogic containerLogic = ObjectLogicFactory.getDataContainerLogic();

    // All data container names of the current view; each phase below removes stored browse state
    // from those containers that have no entry in the view center's map.
    String[] allDcNames = currentCenter.getAllDataContainerNames();
    ArrayList allDcNamesList = new ArrayList(Arrays.asList(allDcNames));

    if (saveBrowseFilter) {
      HashMap browseFiltersHash = currentCenter.getBrowseFilters();
      if (browseFiltersHash != null) {
        String[] browseFilterDcNames = (String[])browseFiltersHash.keySet().toArray(new String[0]);
        for (int i = 0; i < browseFilterDcNames.length; i++) {
          JetObject jetObj = reportSet.nameToObject(browseFilterDcNames[i]);
          if ((jetObj != null) && ((jetObj instanceof JetRptDataContainer))) {
            // A conversion failure is logged as an error and leaves jetFExp null, and that null is
            // still passed to setBrowserJetFilterExpression on the next step.
            IBooleanExpression fExp = currentCenter.getBrowseFilter(browseFilterDcNames[i]);
            CvIExpression converter = new CvIExpression();
            JetFilterExpression jetFExp = null;
            try {
              jetFExp = converter.cvIExpresstion(fExp);
            } catch (ConditionException e) {
              JRLog.error(2, 220019, new Object[] { fExp }, e);
            }
            ((JetFilterExpLogic)containerLogic).setBrowserJetFilterExpression((JetRptDataContainer)jetObj, jetFExp, 4098);
          }
        }
      }

      // Example: containers [A, B, C] with a browse filter only on A leave [B, C] in
      // removeNameList, and those two get their browse expression cleared.
      ArrayList browseFilterNamesList = browseFiltersHash == null ? new ArrayList() : new ArrayList(browseFiltersHash.keySet());

      ArrayList removeNameList = new ArrayList(allDcNamesList);
      removeNameList.removeAll(browseFilterNamesList);

      if (!removeNameList.isEmpty()) {
        for (String removeName : (ArrayList<String>)removeNameList) {
          JetObject jetObj = reportSet.nameToObject(removeName);
          if ((jetObj != null) && ((jetObj instanceof JetRptDataContainer))) {
            containerLogic.clearBrowserIExpression((JetRptDataContainer)jetObj, 4098);
          }
        }
      }
    }

    if (saveBrowseSort) {
      HashMap browseSortHash = currentCenter.getRptSortContainers();
      if (browseSortHash != null) {
        String[] browseSortDcNames = (String[])browseSortHash.keySet().toArray(new String[0]);
        for (int i = 0; i < browseSortDcNames.length; i++) {
          JetObject jetObj = reportSet.nameToObject(browseSortDcNames[i]);
          // The filter uses ReportTools.supportBrowseAction rather than an instanceof check, yet
          // the next lines cast to JetRptDataContainer, so only data containers are expected to
          // pass it.
          if ((jetObj != null) && (ReportTools.supportBrowseAction(jetObj))) {
            JetRptSortContainer sortContainer = currentCenter.getBrowseSortContainer(browseSortDcNames[i]);
            applySortContainer((JetRptDataContainer)jetObj, sortContainer);
          }
        }
      }
      ArrayList browseSortNamesList = browseSortHash == null ? new ArrayList() : new ArrayList(browseSortHash.keySet());

      ArrayList removeNameList = new ArrayList(allDcNamesList);
      removeNameList.removeAll(browseSortNamesList);
      if (!removeNameList.isEmpty()) {
        for (String removeName : (ArrayList<String>)removeNameList) {
          JetObject jetObj = reportSet.nameToObject(removeName);
          if ((jetObj != null) && ((jetObj instanceof JetRptDataContainer))) {
            // Passing null makes applySortContainer remove the existing sort container and add
            // none, so these containers are left with no browse sort.
            applySortContainer((JetRptDataContainer)jetObj, null);
          }
        }
      }
    }

    if (saveBrowseFilterCtrl) {
      List filterControlList = new ArrayList();

      // Collects every JetRptFilterControl below the original report view into filterControlList.
      ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(currentCenter.getOriReportView(), JetRptFilterControl.class, filterControlList);

      if (!filterControlList.isEmpty())
        for (int i = 0; i < filterControlList.size(); i++) {
          JetRptFilterControl ctrl = (JetRptFilterControl)filterControlList.get(i);
          List ctrlCurrValuesList = currentCenter.getFilterCtrlValue(ctrl);
          String[] ctrlCurrValues = null;
          if (ctrlCurrValuesList != null)
            ctrlCurrValues = ctrlCurrValuesList.isEmpty() ? new String[0] : (String[])ctrlCurrValuesList.toArray(new String[0]);
          ctrl.setCurrentSelects(ctrlCurrValues);
        }
    }
  }

  /**
   * Removes the container's first sort-container child if it has one, then adds browseSort through
   * the component logic and returns the added object; with a null browseSort it only removes and
   * returns null.
   */
  private JetRptSortContainer applySortContainer(JetRptDataContainer container, JetRptSortContainer browseSort)
  {
    JetRptSortContainer sortComt = findSortContainer(container);
    if (sortComt != null)
    {
      sortComt = removeSortContainer(container);
    }

    if (browseSort == null)
      return null;

    sortComt = (JetRptSortContainer)ObjectLogicFactory.getBasicComponentLogic().add(container, browseSort);

    return sortComt;
  }

  /**
   * Returns the first JetRptSortContainer child in child order, or null when there are no children
   * or none match.
   */
  private JetRptSortContainer findSortContainer(JetRptDataContainer dataContainer)
  {
    Vector childrens = dataContainer.getChildren();
    for (int i = 0; (childrens != null) && (i < childrens.size()); i++) {
      Object obj = childrens.elementAt(i);
      if ((obj instanceof JetRptSortContainer))
        return (JetRptSortContainer)obj;
    }
    return null;
  }

  /**
   * Removes only the first JetRptSortContainer child found and returns what the component logic's
   * remove returns; null when there is none.
   */
  private JetRptSortContainer removeSortContainer(JetRptDataContainer dataContainer)
  {
    Vector childrens = dataContainer.getChildren();
    for (int i = 0; (childrens != null) && (i < childrens.size()); i++) {
      Object obj = childrens.elementAt(i);
      if ((obj instanceof JetRptSortContainer)) {
        return (JetRptSortContainer)ObjectLogicFactory.getBasicComponentLogic().remove((JetObject)obj);
      }
    }
    return null;
  }

  /**
   * Returns null unless the engine is open and of type 1. Otherwise it returns {reportName,
   * viewName} of the first view engine, in array order, whose view center has LinkInfo, or null if
   * none has it.
   */
  private String[] linkReportNames()
  {
    if ((this.rptSetEngine == null) || (this.rptSetEngine.getType() != 1)) {
      if (JRLog.isTrace(6)) {
        JRLog.trace(6, "rptSetEngine is null or it is not link report engine. rptSetEngine: " + this.rptSetEngine);
      }
      return null;
    }

    String[] rptNameAndViewName = null;
    SReportViewEngine[] rptViewEngines = this.rptSetEngine.getAllReportViewEngines();
    if (rptViewEngines != null) {
      for (int i = 0; i < rptViewEngines.length; i++) {
        SReportViewCenter reportViewCenter = rptViewEngines[i].getReportViewCenter();
        LinkInfo linkInfo = reportViewCenter.getLinkInfo();
        if (linkInfo != null) {
          rptNameAndViewName = new String[] { reportViewCenter.getRptName(), reportViewCenter.getViewName() };
          break;
        }
      }

    }

    return rptNameAndViewName;
  }

  /**
   * Builds the scope from the report's original view, the engine universe and the requested scope,
   * then adds the formula. A parse failure or a duplicate display name becomes a
   * JRScheduleException. rptName must have a report engine, since the view center is used without
   * a null check.
   */
  public FlyFormulaInfo addFlyFormula(FlyResourceScope fmlrscScope, FlyFormulaInfo fmlInfo)
    throws JRScheduleException
  {
    if (JRLog.isTrace(6)) {
      JRLog.trace(6, "StructureJetEngineImpl.addFlyFormula(), scope: " + fmlrscScope + " fmlInfo: " + fmlInfo);
    }

    JetUUniverse universe = this.rptSetEngine.getUniverse();
    String rptName = fmlrscScope.getReportName();
    JetRptReport rptView = viewCenterOfReport(rptName).getOriReportView();
    Scope scope = ReportTools.generateScope(rptView, universe, fmlrscScope);

    OnTheFlyFormulaMeasureLogic fmlALogic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();

    JetRptFlyFormula rptFormula = null;
    try {
      rptFormula = fmlALogic.addOnTheFlyFormula(scope, fmlInfo.getDisplayName(), fmlInfo.getFormulaExpression());
    }
    catch (ParseFormulaFailedException e) {
      throw new JRScheduleException(e);
    } catch (DisplayNameAlreadyExistsException e) {
      throw new JRScheduleException(e);
    }

    FlyFormulaInfo flyFormulaInfo = ReportTools.getFlyFormulaInfo(rptFormula, scope);

    if (JRLog.isTrace(6)) {
      JRLog.trace(6, "End of StructureJetEngineImpl.addFlyFormula()..., return: " + flyFormulaInfo);
    }
    return flyFormulaInfo;
  }

  /**
   * Same scope building as addFlyFormula; the measure is defined by its display name, the
   * qualified display name it is based on and the aggregate function name, and only a duplicate
   * display name is wrapped.
   */
  public FlyMeasureInfo addFlyMeasure(FlyResourceScope fmlrscScope, FlyMeasureInfo measureInfo)
    throws JRScheduleException
  {
    if (JRLog.isTrace(6)) {
      JRLog.trace(6, "StructureJetEngineImpl.addFlyMeasure(), scope: " + fmlrscScope + " measureInfo: " + measureInfo);
    }

    JetUUniverse universe = this.rptSetEngine.getUniverse();
    String rptName = fmlrscScope.getReportName();
    JetRptReport rptView = viewCenterOfReport(rptName).getOriReportView();
    Scope scope = ReportTools.generateScope(rptView, universe, fmlrscScope);

    OnTheFlyFormulaMeasureLogic measureLogic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();

    JetRptFlyMeasure rptMeasure = null;
    try {
      rptMeasure = measureLogic.addOnTheFlyMeasure(scope, measureInfo.getDisplayName(), measureInfo.getBasedQualifyDisplayName(), measureInfo.getAggFunctionName());
    }
    catch (DisplayNameAlreadyExistsException e) {
      throw new JRScheduleException(e);
    }

    FlyMeasureInfo flyMeasure = ReportTools.getFlyMeasureInfo(rptMeasure, scope);
    if (JRLog.isTrace(6)) {
      JRLog.trace(6, "End of StructureJetEngineImpl.addFlyMeasure()..., return: " + flyMeasure);
    }
    return flyMeasure;
  }

  /**
   * Throws JRSInvalidParameterException 250004 when the name resolves to no node. Otherwise the
   * resource counts as used if the report body lists its BL qualify name among its BL column
   * names, or another fly formula or measure refers to it.
   */
  public boolean isUsedFlyResource(FlyResourceScope fmlrscScope, String rscQulifiedDisplayName)
    throws JRScheduleException
  {
    if (JRLog.isTrace(6)) {
      JRLog.trace(6, "StructureJetEngineImpl.isUsedFlyResource()..., scope: " + fmlrscScope + " rscQulifiedDisplayName: " + rscQulifiedDisplayName);
    }

    JetUUniverse universe = this.rptSetEngine.getUniverse();
    String rptName = fmlrscScope.getReportName();
    JetRptReport rptView = viewCenterOfReport(rptName).getOriReportView();
    Scope scope = ReportTools.generateScope(rptView, universe, fmlrscScope);

    OnTheFlyFormulaMeasureLogic measureLogic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();

    BLNode blNode = measureLogic.getBLNode(scope, rscQulifiedDisplayName);
    if (blNode == null) {
      throw new JRSInvalidParameterException(250004, new String[] { rscQulifiedDisplayName }, null);
    }

    boolean isUsed = false;
    // The || short-circuits, so once the body check is true the check of other formulas and
    // measures is skipped.
    isUsed = (isUsed) || (referencedByContainer(rptView.getRptBody(), blNode.getBLQualifyName(), true));
    isUsed = (isUsed) || (isReferencedByOthers(scope, blNode));

    if (JRLog.isTrace(6)) {
      JRLog.trace(6, "End of StructureJetEngineImpl.isUsedFlyResource()..., return: " + isUsed);
    }
    return isUsed;
  }

  public SRptSetActionResult modifyFlyFormula(FlyResourceScope fmlrscScope, String rscQulifiedDisplayName, FlyFormulaInfo info)
    throws JRScheduleException
  {
    if (JRLog.isTrace(6)) {
      JRLog.trace(6, "StructureJetEngineImpl.modifyFlyFormula()..., scope: " + fmlrscScope + " rscQulifiedDisplayName: " + rscQulifiedDisplayName);
    }
    String rptName = fmlrscScope.getReportName();
    JetRptReportSet rptset = this.rptSetEngine.getReportSet();
    JetRptReport rpt = rptset.getReport(rptName);
    String viewName = rpt.getCurViewName();

    // Type -1 plus is_studio_env only serve to build the ActionParameter the executor needs; the
    // change itself is made by doModifyFlyFormula, so validateAction and the undo/redo view-center
    // switch of doAction do not apply.
    int actionType = -1;
    Hashtable actionValue = new Hashtable();
    actionValue.put("rpt_name", rptName);
    actionValue.put("view_name", viewName);
    actionValue.put("is_studio_env", "true");

    ActionParameter actionParameter = null;
    try {
      actionParameter = new ActionParameter(actionType, actionValue);
    } catch (InvalidParameterException e) {
      JRLog.trace(4, e);
      throw new JRScheduleException(e);
    }

    SActionExecutor actionExecutor = new SActionExecutor(actionParameter, this.rptSetEngine);

    SActionRst actionRst = null;
    try {
      actionRst = actionExecutor.doModifyFlyFormula(fmlrscScope, rscQulifiedDisplayName, info);
    } catch (JRScheduleException e) {
      JRLog.trace(4, e);
      throw e;
    }

    Tools.logTrace(6, "SActionExecutor.doModifyFlyFormula() return: " + Tools.toString(actionRst));

    ReportSetActionResult rstForService = actionRst.getReportSetActionResult();

    ScheduleHelper sh = new ScheduleHelper(this.rptSetEngine);
    // After the change, the steps match doAction: schedule the service result, build the structure
    // result against the report's current view center, then fill referenced components.
    sh.afterDoAction(rptName, viewName, rstForService);

    SReportViewEngine reportViewEngine = this.rptSetEngine.getReportViewEngine(rptName, viewName);
    SReportViewCenter rptViewCenter = reportViewEngine.getReportViewCenter();
    StructureRptSetRst rptSetRst = actionRst.getStructureRptSetRst(rptset, rptViewCenter);

    ActionHelper ah = new ActionHelper(this.rptSetEngine);
    ah.fillRefComponent(rptSetRst);

    Tools.logTrace(6, "End of StructureJetEngine.modifyFlyFormula()..., return: " + rptSetRst);
    return rptSetRst;
  }

  /**
   * Mirrors modifyFlyFormula, but calls doModifyFlyMeasure; the view is the report's current view
   * read from the report set.
   */
  public SRptSetActionResult modifyFlyMeasure(FlyResourceScope fmlrscScope, String rscQulifiedDisplayName, FlyMeasureInfo info)
    throws JRScheduleException
  {
    if (JRLog.isTrace(6)) {
      JRLog.trace(6, "StructureJetEngineImpl.modifyFlyMeasure()..., scope: " + fmlrscScope + " rscQulifiedDisplayName: " + rscQulifiedDisplayName);
    }
    String rptName = fmlrscScope.getReportName();
    JetRptReportSet rptset = this.rptSetEngine.getReportSet();
    JetRptReport rpt = rptset.getReport(rptName);
    String viewName = rpt.getCurViewName();

    int actionType = -1;
    Hashtable actionValue = new Hashtable();
    actionValue.put("rpt_name", rptName);
    actionValue.put("view_name", viewName);
    actionValue.put("is_studio_env", "true");

    ActionParameter actionParameter = null;
    try {
      actionParameter = new ActionParameter(actionType, actionValue);
    } catch (InvalidParameterException e) {
      JRLog.trace(4, e);
      throw new JRScheduleException(e);
    }

    SActionExecutor actionExecutor = new SActionExecutor(actionParameter, this.rptSetEngine);

    SActionRst actionRst = null;
    try {
      actionRst = actionExecutor.doModifyFlyMeasure(fmlrscScope, rscQulifiedDisplayName, info);
    } catch (JRScheduleException e) {
      JRLog.trace(4, e);
      throw e;
    }

    Tools.logTrace(6, "SActionExecutor.doModifyFlyFormula() return: " + Tools.toString(actionRst));

    ReportSetActionResult rstForService = actionRst.getReportSetActionResult();

    ScheduleHelper sh = new ScheduleHelper(this.rptSetEngine);
    sh.afterDoAction(rptName, viewName, rstForService);

    SReportViewEngine reportViewEngine = this.rptSetEngine.getReportViewEngine(rptName, viewName);
    SReportViewCenter rptViewCenter = reportViewEngine.getReportViewCenter();
    StructureRptSetRst rptSetRst = actionRst.getStructureRptSetRst(rptset, rptViewCenter);

    ActionHelper ah = new ActionHelper(this.rptSetEngine);
    ah.fillRefComponent(rptSetRst);

    if (JRLog.isTrace(6)) {
      JRLog.trace(6, "End of StructureJetEngineImpl.modifyFlyMeasure()..., return: " + rptSetRst);
    }
    return rptSetRst;
  }

  public BLNode removeFlyResource(FlyResourceScope fmlrscScope, String rscQulifiedDisplayName)
    throws JRScheduleException
  {
    if (JRLog.isTrace(6)) {
      JRLog.trace(6, "StructureJetEngineImpl.removeFlyResource()..., scope: " + fmlrscScope + " rscQulifiedDisplayName: " + rscQulifiedDisplayName);
    }

    // Refuses removal with code 250034 when the resource is in use; that check also throws 250004
    // for an unknown name, so blNode below is not null.
    if (isUsedFlyResource(fmlrscScope, rscQulifiedDisplayName))
    {
      throw new JRScheduleException(250034, new String[] { rscQulifiedDisplayName }, null);
    }

    JetUUniverse universe = this.rptSetEngine.getUniverse();
    String rptName = fmlrscScope.getReportName();
    JetRptReport rptView = viewCenterOfReport(rptName).getOriReportView();
    Scope scope = ReportTools.generateScope(rptView, universe, fmlrscScope);

    OnTheFlyFormulaMeasureLogic measureLogic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();

    BLNode blNode = measureLogic.getBLNode(scope, rscQulifiedDisplayName);
    // Any node that is not a JetRptFlyFormula is deleted as a measure.
    if ((blNode instanceof JetRptFlyFormula))
      measureLogic.delOnTheFlyFormula(scope, rscQulifiedDisplayName);
    else {
      measureLogic.delOnTheFlyMeasure(scope, rscQulifiedDisplayName);
    }

    // The undo/redo stack of the report's current view is cleared after deletion, so undo and redo
    // cannot step back across the removal.
    actionManagerOf(rptName).clearStack();

    if (JRLog.isTrace(6)) {
      JRLog.trace(6, "End of StructureJetEngineImpl.removeFlyResource()..., return: " + blNode);
    }
    return blNode;
  }

  /**
   * Builds a DataContainerInfo for the container and tests the name with List.contains, which is
   * an exact, case-sensitive match, against either the BL column names or the mapping names.
   */
  private boolean referencedByContainer(JetRptObject container, String name, boolean isBLColumn)
  {
    DataContainerInfoFactory dcFactory = DataContainerInfoFactory.newInstance();
    DataContainerInfo dcInfo = dcFactory.createDataContainerInfo(container, true, false);
    if (isBLColumn) {
      List blColumnNames = dcInfo.getBlColumnNames(true);
      if (blColumnNames.contains(name))
        return true;
    }
    else {
      List mappingNames = dcInfo.getMappingNames(true);
      if (mappingNames.contains(name))
        return true;
    }
    return false;
  }

  /**
   * Only fly formulas are checked, so a measure node always yields false. A formula is referenced
   * when another formula's refFormula contains its upper-cased mapping name, or when a measure's
   * ref mapping name equals it ignoring case.
   */
  private boolean isReferencedByOthers(Scope scope, BLNode blNode)
  {
    String mappingName = "";
    if ((blNode instanceof JetRptFlyFormula)) {
      mappingName = ((JetRptFlyFormula)blNode).getMappingName();
      OnTheFlyFormulaMeasureLogic measureLogic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();

      Vector formulaList = measureLogic.getJetRptFlyFormulaList(scope);

      Vector measureList = measureLogic.getJetRptFlyMeasureList(scope);

      for (int i = 0; i < formulaList.size(); i++) {
        JetRptFlyFormula formula = (JetRptFlyFormula)formulaList.elementAt(i);
        if (!formula.equals(blNode)) {
          // Example: mapping name "Profit" is looked for as "PROFIT", and the formula being
          // checked is skipped through equals so it does not match itself.
          if (formula.getJetUFormula().formulainfo.refFormula.contains(mappingName.toUpperCase())) {
            return true;
          }
        }
      }

      for (int i = 0; i < measureList.size(); i++) {
        JetRptFlyMeasure measure = (JetRptFlyMeasure)measureList.elementAt(i);
        String refMappingName = measure.getRefMappingName();
        if (refMappingName.equalsIgnoreCase(mappingName)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Null when the report has no main view engine.
   */
  public IConditionControlExpander getConditionCtrlExpander(String rptName)
  {
    SReportViewEngine reportViewEngine = this.rptSetEngine.getMainViewEngine(rptName);
    return reportViewEngine == null ? null : reportViewEngine.getConditionCtrlExpander();
  }

  /**
   * ResultSetProvidor over a DetailDataInfoFactory. All three public methods are synchronized on
   * the instance, so close() cannot interleave with a read, and once closed every read returns
   * null.
   */
  private class GoToActionDataSource
    implements ResultSetProvidor
  {
    /**
     * Two-row table cached after it is first built: row 0 holds mapping names and row 1 the
     * matching result set column names.
     */
    String[][] bindNames;
    /**
     * Becomes true on the first close() and never returns to false.
     */
    private boolean closed = false;
    private DetailDataInfoFactory factory;

    private GoToActionDataSource(DetailDataInfoFactory factory)
    {
      this.factory = factory; }

    /**
     * Asks the factory for the result info on every call; a DSException is logged and turned into
     * null, and after close() null is returned without touching the factory.
     */
    private BVToRstInfo currentInfo() {
      BVToRstInfo info = null;
      if (!this.closed) {
        try {
          info = this.factory.getResultSet();
        } catch (DSException e) {
          JRLog.trace(5, e);
        }
      }
      return info;
    }

    public synchronized ResultSet getResultSet() {
      BVToRstInfo info = currentInfo();
      return info == null ? null : info.getResultSet();
    }

    /**
     * Example: bind info [(m1, field 2), (m2, field 1)] gives {{m1, m2}, {name of column 2, name
     * of column 1}}, with the field index used as the JDBC 1-based column index. If getMetaData
     * fails, bindNames stays null and the next call tries again; a failure inside the loop leaves
     * the partly filled table cached.
     */
    public synchronized String[][] getBindInfo() {
      BVToRstInfo info = currentInfo();
      if (info == null) {
        return (String[][])null;
      }
      if (this.bindNames == null) {
        MappingNameBindInfo[] bindInfo = info.getBindInfo();
        ResultSet resultSet = info.getResultSet();
        try {
          ResultSetMetaData metaData = resultSet.getMetaData();
          this.bindNames = new String[2][bindInfo.length];
          for (int i = 0; i < bindInfo.length; i++) {
            this.bindNames[0][i] = bindInfo[i].getMappingName();
            this.bindNames[1][i] = metaData.getColumnName(bindInfo[i].getFieldIndex());
          }
        } catch (SQLException e) {
          JRLog.trace(5, e);
        }
      }
      return this.bindNames;
    }

    /**
     * closed is set before factory.close(), so a DSException from the factory is only logged and
     * the provider still counts as closed; the factory reference is then dropped.
     */
    public synchronized void close() {
      if (!this.closed) {
        this.closed = true;
        try {
          this.factory.close();
        } catch (DSException e) {
          JRLog.trace(5, e);
        }
        this.factory = null;
      }
    }
  }
}
