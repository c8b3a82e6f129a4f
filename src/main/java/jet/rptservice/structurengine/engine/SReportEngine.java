/*
 * Holds the runtime state of one report in a report set: the report definition, its info center
 * and a table of view engines keyed by view name. The constructor builds the SReportCenter and a
 * single SReportViewEngine for the report's current view. Data requests are passed to that current
 * view engine. dispose releases every view engine and clears the center, after which the view
 * lookups return null.
 */
package jet.rptservice.structurengine.engine;

import com.mirevo.util.JRLog;

import java.util.Hashtable;
import java.util.List;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataservice.api.JDataService;
import jet.dataservice.api.adapter.AdapterInfo;
import jet.dataservice.api.adapter.DataFragment;
import jet.report.JetRptFilterControl;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.EngineEnv;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.exception.JRTemplateParseException;
import jet.rptservice.pub.ReportDirectInfo;
import jet.rptservice.pub.ReportFullInfo;
import jet.rptservice.structurengine.engine.infocenter.SReportCenter;
import jet.rptservice.structurengine.engine.infocenter.SReportSetCenter;
import jet.universe.JetUUniverse;

/**
 *<p>Description: the engine of a report, which holds the report's center
 *   and its view engines.
 *</p>
 */
public class SReportEngine {
  
  private String reportName;
  private String currentViewName = null;
  JetRptReport report = null;
  
  //linking
  private SRptSetEngine rptSetEngine;
  private SReportCenter reportCenter = null;
  /**
   * After construction this table holds only the current view's engine. dispose sets it to null.
   */
  private Hashtable viewEngines = new Hashtable();
  
  //construct
  SReportEngine(SRptSetEngine rptSetEngine, String reportName) throws JRTemplateParseException
  {
    this.rptSetEngine = rptSetEngine;
    this.reportName = reportName;
    //report
    JetRptReportSet rptSet = rptSetEngine.getReportSet();
    report = rptSet.getReport(reportName);
    // The current view name is read once here. Every later delegation looks up the engine
    // registered under this name.
    currentViewName = report.getCurViewName();
    //infoCenter
    SReportSetCenter rptSetCenter = rptSetEngine.getRptSetCenter();
    ReportDirectInfo reportDirectInfo = rptSetCenter.getRptSetDirectInfo().getReportDirectInfo(reportName);
    ReportFullInfo reportFullInfo = rptSetCenter.getRptSetFullInfo().getReportFullInfo(reportName);
    // The center gets the report, this engine, and the direct and full info entries that the set
    // center holds for this report name.
    reportCenter = new SReportCenter(rptSetEngine.getReportSet().getReport(reportName), this, reportDirectInfo,reportFullInfo);
    
    JetRptReport reportView = rptSet.getReportView(reportName, currentViewName);
    JetUUniverse universe = rptSetEngine.getUniverse();
    JDataService dataService = rptSetEngine.getDataService();
    EngineEnv engineEnv = rptSetEngine.getEngineEnv();
    SReportViewEngine reportViewEngine = new SReportViewEngine(reportView, universe, reportDirectInfo, reportFullInfo, dataService, engineEnv, this);
    viewEngines.put(currentViewName, reportViewEngine); 
  }


  /**
   * Returns null after dispose, and for any name that has no view engine.
   */
  public SReportViewEngine getViewEngine(String viewName)
  {
    if(viewEngines==null)
      return null;
    return (SReportViewEngine)viewEngines.get(viewName);
  }
  SReportViewEngine getCurrentViewEngine()
  {
    return getViewEngine(currentViewName);
  }
  
  SReportViewEngine[] getViewEngines()
  {
    return viewEngines==null ? null : (SReportViewEngine[])viewEngines.values().toArray(new SReportViewEngine[0]);
  }

  /**
   * Must follow construction and come before dispose, because the result of the lookup is used
   * without a null check.
   */
  void startCurrentView(boolean refreshData) throws JRScheduleException, JRStopEngineException
  {
    getViewEngine(currentViewName).prepareStart(refreshData);
  }
  
  //get
  public String getReportName()
  {
    return reportName;
  }
  
  public JetRptReport getReport()
  {
    return report;
  }
  
  public String[] getViewNames()
  {
    return viewEngines==null ? null : (String[])viewEngines.keySet().toArray(new String[viewEngines.size()]); 
  }
  
  public SReportCenter getReportCenter()
  {
    return reportCenter;
  }
  
  //linking
  public SRptSetEngine getRptSetEngine()
  {
    return rptSetEngine;
  }
  
  /**
   * Returns null when no engine exists for the current view, for example after dispose.
   */
  DataFragment getData(String dcName, AdapterInfo info) throws JRScheduleException, JRStopEngineException
  {
    SReportViewEngine viewEngine = getViewEngine(currentViewName);
    return viewEngine==null ? null : viewEngine.getData(dcName, info);
  }
  
  List getDataContainerDataInfo(String dcName) throws DSException {
    if (JRLog.isTrace(6)) {
      JRLog.trace(6, "SReportEngine.getDataContainerDataInfo()..., dcName: " + dcName);
    }
    List result = null;
    SReportViewEngine viewEngine = getViewEngine(currentViewName);
    if (viewEngine==null) {
      JRLog.trace(6, "viewEngine is null.");
    } else {
      result = viewEngine.getComponentDataInfos(dcName);
    }
    if (JRLog.isTrace(6)) {
      JRLog.trace(6, "End of SReportEngine.getDataContainerDataInfo()..., return: " + result);
    }
    return result;
  }
  
  DataFragment getValueList(String dgName, int offset, AdapterInfo info) throws JRScheduleException, JRStopEngineException
  {
    SReportViewEngine viewEngine = getViewEngine(currentViewName);
    return viewEngine==null ? null : viewEngine.getValueList(dgName, offset, info);
  }
  
  /**
   * The named object is cast to JetRptFilterControl. A name that resolves to nothing gives null
   * and skips the view engine.
   */
  DataFragment getFilterControlValueList(String filterCtrlName, String groupGuid, boolean forWeb, AdapterInfo info) throws DSException, JRScheduleException, JRStopEngineException, ConditionException
  {
    if (JRLog.isTrace(6)) {
      JRLog.trace(6, "SReportEngine.getFilterControlValueList()..., filterControlName: " + filterCtrlName);
    }
    DataFragment result = null;
    SReportViewEngine viewEngine = getViewEngine(currentViewName);
    JetRptFilterControl filterCtrl = (JetRptFilterControl)getReport().nameToObject(filterCtrlName);
    if (filterCtrl == null) {
      JRLog.trace(6, "End of SReportEngine.getFilterControlValueList(), no filter control, return null.");
    } else {
      result = viewEngine.getResult(filterCtrl, groupGuid, forWeb, info);
      if (JRLog.isTrace(6)) {
        JRLog.trace(6, "End of SReportEngine.getFilterControlValueList(), return: " + result);
      }
    }
    return result;
  }

  /**
   * Closes the named query's own queries in the current view with mode 1. A schedule exception is
   * logged at level 5 and not rethrown.
   */
  void closeViewQueries(String queryInstName)
  {
    SReportViewEngine viewEngine = getViewEngine(currentViewName);
    try {
      viewEngine.closeQuerysForSelf(queryInstName, 1);
    } catch (JRScheduleException ae) {
      JRLog.trace(5, ae);
    }
    
  }
  
  /**
   * The table is released and set to null only when it holds at least one engine. The report
   * center is cleared in every case.
   */
  void dispose()
  {
    SReportViewEngine[] engines = getViewEngines();
    if(engines != null && engines.length>0)
    {
      for(int i=0; i<engines.length; i++)
        engines[i].release();
      viewEngines.clear();
      viewEngines = null;
    }
    
    reportCenter.clearMem();
  }
 
}
