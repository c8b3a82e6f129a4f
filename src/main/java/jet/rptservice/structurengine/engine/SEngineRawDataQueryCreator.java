/*
 * Fills the engine-specific hooks of GeneralRawDataQueryCreator for one data source and query of a
 * report view. It supplies report formulas, a combined Java formula container, parameter values
 * and special fields, all read from the view engine and its report-set environment. Formulas from
 * the universe, computed fields and on-the-fly formulas are merged into one container and then
 * initialised with the locale, security context, report-set name, user and current time.
 */
package jet.rptservice.structurengine.engine;

import com.mirevo.util.JRLog;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Time;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbSecurityContext;
import jet.connect.DbTime;
import jet.dataengine.api.DSException;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.SpecialFields;
import jet.exception.InvalidParameterException;
import jet.formula.ExecutableJavaFormula;
import jet.formula.JavaFormula;
import jet.formula.JavaFormulaContainer;
import jet.formula.ParamDesc;
import jet.jetc.ReadFailureException;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;
import jet.rptservice.api.EngineEnv;
import jet.rptservice.api.IDynamicQueryInfoProvider;
import jet.rptservice.api.exception.JRScheduleException;
import jet.universe.JetUFormula;
import jet.universe.exception.GenerateFormulasCodeException;
import jet.universe.exception.LoadJavaFormulaException;
import jet.util.GeneralRawDataQueryCreator;

/**
 * The inherited fields unv, dataSourceName, queryName, mappingNames and dqInfo are set by the
 * superclass constructor or in this constructor.
 */
public class SEngineRawDataQueryCreator extends GeneralRawDataQueryCreator{
  private SReportViewEngine reportViewEngine;
  private final int blType;
  private String blName =null;
  
  public SEngineRawDataQueryCreator(SReportViewEngine viewEngine, String dcInstName, String queryName, String[] fieldNames, int blType, String blName){
    super(viewEngine.getRptSetEngine().getUniverse(), dcInstName, queryName, fieldNames);
    reportViewEngine = viewEngine;
    this.blType = blType;
    this.blName = blName;
    // dqInfo is set only when the environment has a dynamic query info provider; otherwise it
    // keeps whatever value the superclass gave it.
    IDynamicQueryInfoProvider provider = viewEngine.getRptSetEngine().getEngineEnv().getDynamicQueryInfoProvider();
    if(provider != null){
      dqInfo = provider.getDynamicQueryInfo(dcInstName);
    }
  }

  /**
   * Each listed exception is logged at level 2 and swallowed, so the result is null whenever
   * loading fails.
   */
  private JavaFormula loadJavaFormula(){
    JavaFormula javaFormula = null;
    
    JRLog.trace(6, "before load java formula, universe: " + unv.hashCode());
    
    try{
      javaFormula = unv.loadJavaFormula(dataSourceName);
    }catch(ReadFailureException e){
      JRLog.error(2, e);
    }catch(FileNotFoundException e){
      JRLog.error(2, e);
    }catch(GenerateFormulasCodeException e){
      JRLog.error(2, e);
    }catch(ClassNotFoundException e){
      JRLog.error(2, e);
    }catch(IOException e){
      JRLog.error(2, e);
    }catch(InstantiationException e){
      JRLog.error(2, e);
    }catch(IllegalAccessException e){
      JRLog.error(2, e);
    }catch(LoadJavaFormulaException e){
      JRLog.error(2, e);
    }
    return javaFormula;
  }

  /**
   * The container is set up as a whole, so every formula added before this call runs with the same
   * language, security context, report name, user and timestamp. The locale falls back to the JVM
   * default when the environment gives none.
   */
  private void initFormula(JavaFormula jf) {
    SRptSetEngine rptSetEngine = reportViewEngine.getRptSetEngine();
    EngineEnv engineEnv = rptSetEngine.getEngineEnv();
    
    Locale locale = engineEnv.getLocale();
    if(locale == null){
      locale = Locale.getDefault();
    }
    
    //language
    jf.LOCAL_LANGUAGE(locale.getLanguage());
    //securityContext
    DbSecurityContext securityContext = new DbSecurityContext();
    // The environment's context is copied into a new DbSecurityContext instead of being passed on
    // directly.
    securityContext.set(engineEnv.getSecurityContext());
    jf.setSecurityContext(securityContext);
    //rpt set name
    jf.REPORT_NAME(rptSetEngine.getReportSet().getInstName());
    //user name
    jf.__sys__USERNAME(new DbChar(engineEnv.getUserName()));
    //modified date & time
    Date date = new Date();
    if(date != null){
      jf.__sys__MODIFIEDDATE(new DbDate(new java.sql.Date(date.getTime())));
      jf.__sys__MODIFIEDTIME(new DbTime(new Time(date.getTime())));
    }
  }
  
  /**
   * Only business-logic types 1 and 2 have report formulas; any other type returns null. Keys are
   * upper-cased mapping names, so "Total" and "TOTAL" share one slot and the later formula
   * replaces the earlier one. When no fly formulas are found, the result is null, not an empty
   * table.
   */
  protected Hashtable getReportFormulas(){
    if(blType != 2 && blType != 1){
      return null;
    }
    
    JetRptReport report = reportViewEngine.getReportViewCenter().getOriReportView();
    Scope scope = new Scope(report, unv, dataSourceName, queryName, blName, blType);
    Vector flyFormulaList = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic().getJetRptFlyFormulaList(scope);
    
    Hashtable reportFormulas = null;
    if(flyFormulaList != null && !flyFormulaList.isEmpty()){
      reportFormulas = new Hashtable();
      for(Enumeration enu = flyFormulaList.elements(); enu.hasMoreElements();){
        JetRptFlyFormula flyFormula = (JetRptFlyFormula)enu.nextElement();
        JetUFormula formula = flyFormula.getJetUFormula();
        reportFormulas.put(flyFormula.getMappingName().toUpperCase(), formula);
      }
    }
    return reportFormulas;
  }
  
  /**
   * Adds formulas in a fixed order: the universe formula for the data source, then the
   * computed-field formula if present, then the on-the-fly formula when a non-empty business-logic
   * name is set. initFormula runs last so that it applies to the whole container.
   */
  protected JavaFormula getJavaFormula() throws JRScheduleException {
    JavaFormulaContainer container = new JavaFormulaContainer();
    JavaFormula javaFormula = loadJavaFormula();
    container.addJavaFormula((ExecutableJavaFormula)javaFormula);
    
    JavaFormula cfJavaFormula = reportViewEngine.getCFJavaFormula(dataSourceName);
    if(cfJavaFormula != null){
      container.addJavaFormula((ExecutableJavaFormula)cfJavaFormula);
    }
    
    if(blName !=null && !blName.equals("")){      
      JavaFormula flyJavaFormula = reportViewEngine.getFlyJavaFormula(dataSourceName, queryName, blName);
      if(flyJavaFormula !=null){
        container.addJavaFormula((ExecutableJavaFormula)flyJavaFormula);
      }
    }
    initFormula(container);
    return container;
  }
  
  /**
   * A missing parameter table gives null, while an empty table gives an empty list.
   */
  protected ParameterValueList getParamValues() throws DSException, InvalidParameterException {
    Hashtable pdTable = reportViewEngine.getParamBufTable();
    if(pdTable == null){
      return null;
    }
    
    ParameterValueList pvList = new ParameterValueList();
    for(Iterator iter = pdTable.values().iterator(); iter.hasNext();){
      pvList.addParameterValue((ParamDesc)iter.next());
    }
    return pvList;
  }

  /**
   * One Date is read and used for all four fields, so the modified and print date and time always
   * match each other.
   */
  protected SpecialFields getSpecialFields() {
    EngineEnv engineEnv = reportViewEngine.getRptSetEngine().getEngineEnv();
    SpecialFields specialFields = new SpecialFields();
    //user name
    specialFields.setUserName(new DbChar(engineEnv.getUserName()));
    //modified date & time ,print date & time
    Date date = new Date();
    specialFields.setModifiedDate(new DbDate( new java.sql.Date(date.getTime())));
    specialFields.setModifiedTime(new DbTime( new Time(date.getTime())));
    specialFields.setPrintDate(new DbDate( new java.sql.Date(date.getTime())));
    specialFields.setPrintTime(new DbTime( new Time(date.getTime())));
    return specialFields;
  }
  
  /**
   * Delegates to the static overload, using the inherited universe, data source, query and mapping
   * names.
   */
  protected boolean isAllConstantFormula(Hashtable reportFormulas){
    return isAllConstantFormula(unv, dataSourceName, queryName, reportFormulas, mappingNames);
  }
}
