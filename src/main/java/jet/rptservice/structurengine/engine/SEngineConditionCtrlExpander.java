/*
 * Adapts the generic conditional-control expander to a report view engine, taking the data
 * service, query factory, catalog key, universe, report, parameters and share settings from that
 * engine. Query creation is handed to SEngineRawDataQueryCreator, which is built from the field
 * mapping names of the conditional control found under a catalog key. Whenever the needed input is
 * missing, these hooks return null rather than throwing.
 */
package jet.rptservice.structurengine.engine;

import com.mirevo.api.objectmanager.CatalogKey;

import java.util.Hashtable;
import java.util.Map;

import jet.dataengine.api.expression.ConditionException;
import jet.dataservice.api.ShareInfo;
import jet.formula.ParamDesc;
import jet.ireport.conditional.ConditionalControlObject;
import jet.reportset.JetRptReport;
import jet.rptservice.api.EngineEnv;
import jet.rptservice.api.RawDataQueryCreator;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.impl.AbstractConditionCtrlExpander;
import jet.universe.JetUUniverse;

public class SEngineConditionCtrlExpander extends AbstractConditionCtrlExpander {
  private SReportViewEngine reportViewEngine;
  
  /**
   * The data service, its query factory and the catalog key all come from the report-set engine;
   * the fourth superclass argument is passed as null.
   */
  public SEngineConditionCtrlExpander(SReportViewEngine reportViewEngine){
    super(reportViewEngine.getRptSetEngine().getDataService(),
        reportViewEngine.getRptSetEngine().getDataService().getQueryFactory(),
        reportViewEngine.getRptSetEngine().getCatalogKey(),
        null);
    this.reportViewEngine = reportViewEngine;
  }
  
  /**
   * Returns null when the control has no field mapping names. Field names are taken from the
   * Hashtable values, so their order follows the table's iteration order, not the order of
   * insertion.
   */
  protected RawDataQueryCreator getRawDataQueryCreator(String catalogKey) throws ConditionException, JRScheduleException{
    ConditionalControlObject conditionCtrl = getConditionalControlObject(getReport(), catalogKey);
    Hashtable fieldMappingNames = getMappingNames(conditionCtrl);
    
    RawDataQueryCreator queryCreator = null;
    if(fieldMappingNames != null && !fieldMappingNames.isEmpty()){
      queryCreator = new SEngineRawDataQueryCreator(
          reportViewEngine,
          getDataSourceName(conditionCtrl),
          getQueryName(conditionCtrl),
          ((String[])fieldMappingNames.values().toArray(new String[0])),
          getBLType(conditionCtrl),
          getBLName(conditionCtrl));
    }
    
    return queryCreator;
  }
  
  protected JetUUniverse getUniverse() {
    return reportViewEngine.getRptSetEngine().getUniverse();
  }
  
  /**
   * Always uses the original report view held by the view center, not any other view.
   */
  protected JetRptReport getReport() {
    return reportViewEngine.getReportViewCenter().getOriReportView();
  }
  
  /**
   * An empty or absent parameter buffer gives null, not an empty array.
   */
  protected ParamDesc[] getParamDescs() {
    Map buf = reportViewEngine.getRptSetEngine().getEngineEnv().getParamBuf();
    
    ParamDesc[] paramDesces = null;
    if(buf != null && !buf.isEmpty()){
      paramDesces = (ParamDesc[])buf.values().toArray(new ParamDesc[0]);
    }
    
    return paramDesces;
  }
  
  /**
   * A ShareInfo is built only when the business-logic type is 2. It combines the report catalog
   * key, user, session and report id from the engine environment with the control's business-logic
   * name, data source and query. Any other type returns null.
   */
  protected ShareInfo getShareInfo(ConditionalControlObject conditionCtrl){
    ShareInfo shareInfo = null;
    
    int blType = getBLType(conditionCtrl);
    if(blType == 2){
      String dataSourceName = getDataSourceName(conditionCtrl);
      String queryName = getQueryName(conditionCtrl);
      String blName = getBLName(conditionCtrl);
      
      SRptSetEngine rptSetEngine = reportViewEngine.getRptSetEngine();
      EngineEnv engineEnv = rptSetEngine.getEngineEnv();
      
      CatalogKey rptCatalogKey = rptSetEngine.getCatalogKey();
      String userName = engineEnv.getUserName();
      String sessionId = engineEnv.getSessionId();
      String reportId = engineEnv.getReportId();
      
      shareInfo = new ShareInfo(rptCatalogKey, userName, sessionId, reportId, blName, dataSourceName, queryName);
    }
    
    return shareInfo;
  }
}
