/*
 * Holds the per-data-set engine state for one report set instance: the data set and its info, a
 * lazily built raw data query and the id it gets once sent to the data service, record security,
 * and names and formulas gathered from the report views. refresh is called per report engine and
 * fills the five name lists, the constant pass-1 formulas and per-report formula tables for the
 * containers bound to this data set. getRawDataQueryId builds the query if needed, sends it with
 * the ShareInfo made in the constructor, and caches the id. closeQuery releases both, so the next
 * request rebuilds and resends, and clearMem closes and drops everything.
 */
package jet.rptservice.structurengine.engine.infocenter;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.util.JRLog;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.SpecialFields;
import jet.dataservice.api.JDataService;
import jet.dataservice.api.JQueryFactory;
import jet.dataservice.api.ShareInfo;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.jetc.ReadFailureException;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptOnDemandDataSet;
import jet.rptservice.api.EngineEnv;
import jet.rptservice.api.IDynamicQueryInfo;
import jet.rptservice.api.IDynamicQueryInfoProvider;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.api.infocenter.IDataSetCenter;
import jet.rptservice.engine.accessor.cube.CubeModel;
import jet.rptservice.exception.JRTemplateParseException;
import jet.rptservice.listener.DataSetListener;
import jet.rptservice.pub.DataSetFullInfo;
import jet.rptservice.pub.JRecordSecurityContainer;
import jet.rptservice.pub.ReportDirectInfo;
import jet.rptservice.structurengine.engine.EngineRawQueryBuilder;
import jet.rptservice.structurengine.engine.SReportEngine;
import jet.rptservice.util.Tools;
import jet.universe.JetUUniverse;
import jet.universe.exception.GenerateFormulasCodeException;
import jet.universe.exception.LoadJavaFormulaException;

public class SDataSetCenter implements IDataSetCenter {
	private JetRptDataSet dataSet;
	private DataSetFullInfo dataSetInfo;

	private String rptSetInstName;
	private JetUUniverse universe;
	private CatalogKey catalogKey;
	private EngineEnv engineEnv;
	private JQueryFactory queryFactory;
	/**
	 * Null until the query has been sent; reset to null by closeQuery.
	 */
	private Integer rawDataQueryId;
    
	/**
	 * The five name lists below are reached by type code 0 to 4 through getVectorByType; refresh
	 * stores their entries in upper case without duplicates.
	 */
	private Vector containsNames = new Vector();
	private Vector getNames = new Vector();
	private Vector errorNames = new Vector();
	private Vector destroyNames = new Vector();
	private Vector equalsNames = new Vector();
	private Vector constantPass1Formulas = new Vector();
	private JRecordSecurityContainer securityContainer = new JRecordSecurityContainer(true);
    private SpecialFields specialFields;
    private JRawDataQuery rawDataQuery;
    private DataSetListener dataSetListener;
    private DataSetStatus dataSetStatus = null;
    private HashMap dataSetLogic;
    private Hashtable cfJavaFormulas;
    private Hashtable flyJavaFormulas;
    private Hashtable cfFormulasByReport;				//按Report分开,每个Report仅1个值,而按视图分开,一个Report多个值
    private Hashtable flyFormulasByReport;				//按Report分开,每个Report仅1个值,而按视图分开,一个Report多个值
    
    private JDataService dataService;
    /**
     * Built once in the constructor and passed with every raw data query sent to the data service.
     */
    private ShareInfo shareInfo;

    public SDataSetCenter(JetRptDataSet ds, DataSetFullInfo info, String rptName, JetUUniverse u, CatalogKey key, EngineEnv env, JQueryFactory qf, JDataService dataSvc){
    	dataSet = ds;
    	dataSetInfo = info;
    	rptSetInstName = rptName;
    	universe = u;
    	catalogKey = key;
    	engineEnv = env;
    	queryFactory = qf;
    	dataService = dataSvc;
    	
		final String dsName = getDataSourceName();
		final String qryName = getQueryName();
    	// The business view is resolved from the universe by data source and query name, and its
    	// name goes into the ShareInfo.
    	String bizView = ObjectLogicFactory.getDataSetLogic().getBusinessView(u, dsName, qryName).getName();
    	shareInfo = new ShareInfo(key, engineEnv.getUserName(), engineEnv.getSessionId(), engineEnv.getReportId(), bizView, dsName, qryName);
    }
    
    /**
     * Codes 0 to 4 select containsNames, getNames, errorNames, destroyNames and equalsNames; any
     * other code gives null, which getMappingNames tolerates.
     */
    private Vector getVectorByType(int type){
    	Vector v = null;
    	switch(type){
    	case 0:
    		v = containsNames;
            break;
    	case 1:
    		v = getNames;
            break;
    	case 2:
    		v = errorNames;
            break;
    	case 3:
    		v = destroyNames;
            break;
    	case 4:
    		v = equalsNames;
            break;
    	default:
    	}
    	return v;
    }
	/**
	 * 获得当前引擎的DataSet名称
	 * 
	 * @return
	 */
	public String getDataSetName() {
		return dataSetInfo.getDataSetName();
	}

	/**
	 * 获得当前引擎的DataSet
	 * 
	 * @return
	 */
	public JetRptDataSet getDataSet() {
		return dataSet;
	}

	/**
	 * 获得ReportSet实例名称
	 * 
	 * @return
	 */
	public String getRptSetInstName() {
		return rptSetInstName;
	}
	
	public CubeModel getCubeModel(){
		return null;
	}
	
	public boolean needRefresh() {
		return false;
	}

	public boolean needRefreshCube() {
		return false;
	}
	
	public boolean needInitCubeQuery(){
		return false;
	}
	
	public boolean needInitQuery(){
		return false;
	}
	
	public int getDataSetType(){
		return dataSetInfo.getDataSetType();
	}
	
	public String getDataSourceName(){
		return dataSetInfo.getDataSourceName();
	}
	
	public String getQueryName(){
		return dataSetInfo.getQueryName();
	}
	
	/**
	 * Only on-demand data sets have join names; every other data set type gives null.
	 */
	public String[] getJoinPathNames(){
		if(dataSet instanceof JetRptOnDemandDataSet){
			return (String[])((JetRptOnDemandDataSet)dataSet).getJoinNames().toArray(new String[0]);
		}
		return null;
	}
	
	public IDynamicQueryInfo getDynamicQueryInfo() {
		IDynamicQueryInfoProvider p = engineEnv.getDynamicQueryInfoProvider();
		// Without a provider in the engine environment there is no dynamic query info.
		if(null == p) return null;
		return p.getDynamicQueryInfo(getDataSourceName());
	}
	
	public JRecordSecurityContainer getSecContainer() {
		return securityContainer;
	}
	
	/**
	 * The names collected by refresh come first, then the info's names for the same type that are
	 * not already present. Example: collected ["ID"], info ["ID","name"] gives ["ID","name"]. The
	 * check is case-sensitive, so an info name "id" would be added beside "ID". An unknown type
	 * uses only the info's names.
	 */
	public String[] getMappingNames(int requestType){
		String[] mapNames = dataSetInfo.getMappingNames(requestType);
		Vector v = new Vector();
		Vector nv = getVectorByType(requestType);
		if(nv != null) v.addAll(nv);
		if(mapNames != null && mapNames.length > 0){
			for(int i = 0; i < mapNames.length; ++i){
				if(!v.contains(mapNames[i])){
					v.addElement(mapNames[i]);
				}
			}
		}
		return (String[])v.toArray(new String[0]);
	}
	
	/**
	 * 返回本DataSet中使用的参数名
	 */
	public String[] getParamNamesUsedInDataSet(){
		return dataSetInfo.getMappingNames(1);
	}
	
	public JetRptFormula[] getConstantPass1Formulas(){
		// The list is null only after clearMem.
		return constantPass1Formulas == null ? null : (JetRptFormula[])constantPass1Formulas.toArray(new JetRptFormula[constantPass1Formulas.size()]);
    }
    
	//DataSet级,所有本DataSet的CFFormula
    public Hashtable getCFFormulas() {
		// Merges the per-report tables into one; when two reports use the same key, which value
		// survives depends on the Hashtable's iteration order.
		Hashtable h = new Hashtable();
		for(Iterator it = cfFormulasByReport.values().iterator(); it.hasNext(); ){
			Hashtable sub = (Hashtable)it.next();
			h.putAll(sub);
		}
		return h;
	}
    
	//DataSet级,所有本DataSet的FlyFormula
	public Hashtable getFlyFormulas() {
		Hashtable h = new Hashtable();
		for(Iterator it = flyFormulasByReport.values().iterator(); it.hasNext(); ){
			Hashtable sub = (Hashtable)it.next();
			h.putAll(sub);
		}
		return h;
	}
	
	//DataSet级
	public JavaFormula[] getCFJavaFormulas(){
		// An empty table gives null, not an empty array, so callers must test for null.
		return (cfJavaFormulas == null || cfJavaFormulas.isEmpty())
			? null : (JavaFormula[])cfJavaFormulas.values().toArray(new JavaFormula[0]);
	}
	
	//DataSet级
	public JavaFormula[] getFlyJavaFormulas(){
		return (flyJavaFormulas == null || flyJavaFormulas.isEmpty())
			? null : (JavaFormula[])flyJavaFormulas.values().toArray(new JavaFormula[0]);
	}
	
	/**
	 * Built once and cached; synchronized so concurrent callers share one built query.
	 */
	public synchronized JRawDataQuery getRawDataQuery() throws JRScheduleException{
		if(JRLog.isTrace(6)) JRLog.trace(6, "SDataSetCenter.getRawDataQuery()..., dataSetName: " + getDataSetName());
		if(rawDataQuery == null){
			rawDataQuery = new EngineRawQueryBuilder(this, engineEnv, universe, catalogKey, queryFactory).buildQuery();
		}
		if(JRLog.isTrace(6)) JRLog.trace(6, "End of SDataSetCenter.getRawDataQuery(), return: " + rawDataQuery);
		return rawDataQuery;
	}
	
	public synchronized Integer getRawDataQueryId() throws DSException, JRScheduleException, JRStopEngineException{
		if(JRLog.isTrace(6)) JRLog.trace(6, "SDataSetCenter.getRawDataQueryId()..., dataSetName: " + getDataSetName());
		
		// If the builder returns null, nothing is sent and null is returned, and a later call
		// tries again.
		if(rawDataQueryId == null){
			getRawDataQuery();
			if(rawDataQuery != null){
				try{
					dataService.sendRawDataQuery(shareInfo, rawDataQuery);
				}catch(DSException ex){
					// The failure is logged at trace level 5 and rethrown, and the id stays null.
					JRLog.trace(5, ex);
					throw ex;
				}
				int qId = rawDataQuery.getRawDataId();
				rawDataQueryId = new Integer(qId);
			}
		}
		if(JRLog.isTrace(6)) JRLog.trace(6, "End of SDataSetCenter.getRawDataQueryId(), return: " + rawDataQueryId);
		return rawDataQueryId;
	}
	
	public ShareInfo getShareInfo(){
		return shareInfo;
	}
	
	public void refreshRecSecurity(JetUUniverse universe, boolean forceDisable) {
		if(JRLog.isTrace(6)) JRLog.trace(6, "SDataSetCenter.refreshRecSecurity()..., unv: " + universe + " ignoreSecurity: " + forceDisable);
		// With forceDisable the container is made with the same argument as the field's initial
		// value; otherwise it is built from the universe, the data set and the user's security
		// data.
		if(forceDisable){
			securityContainer = new JRecordSecurityContainer(true);
		}else{
			try {
				securityContainer = new JRecordSecurityContainer(universe, dataSet, this.engineEnv.getUserName(), this.engineEnv.getSecurityData(), this.engineEnv.getSecurityContext());
			} catch (ParseException ex) {
				JRLog.error(3, ex);
				// A parse failure is logged and falls back to a container made with no arguments,
				// so the field is never left null here.
				securityContainer = new JRecordSecurityContainer();
			}
		}
		Tools.logTrace(6, "End of SDataSetCenter.refreshRecSecurity().");
	}
	
	public void refresh(SReportEngine rptEngine) throws JRTemplateParseException{
		//all DataContainerCenters for self(all report view)
		ReportDirectInfo rptDInfo = rptEngine.getRptSetEngine().getRptSetCenter().getRptSetDirectInfo().getReportDirectInfo(rptEngine.getReportName());
		String[] dcNames = rptDInfo.getAllDataContainerName();
		if(dcNames != null && dcNames.length > 0){
			String dsName = getDataSetName();
			SReportCenter c = rptEngine.getReportCenter();
			int[] types = {0, 1, 2, 3, 4};
			for(int i = 0; i < dcNames.length; ++i){
				String ds = rptDInfo.getContainerDirectInfo(dcNames[i]).getDataSetName();
				if(!dsName.equals(ds)) continue;
				for(int j = 0; j < types.length; ++j){
					Vector v = c.collectMappingNames(dcNames[i], types[j]);
					if(v != null && !v.isEmpty()){
						// Each of the five name types is collected per container and appended in
						// upper case, so calls for several reports add up in the same lists.
						addUpperCase(getVectorByType(types[j]), v);
					}
				}
				
				// Formulas of collect types 2 and 3 are merged into the constant pass-1 list.
				int[] formulaTypes = {2, 3};
				for(int j = 0; j < formulaTypes.length; ++j){
					Vector v = c.collectFormulas(dcNames[i], formulaTypes[j]);
					Tools.merge(constantPass1Formulas, v);
				}
			}
		}
		
		//java formula
		SReportCenter c = rptEngine.getReportCenter();
		String rptName = c.getRptName();
		// Java formulas are taken only for data resource type 2, from the report's first view
		// engine.
		if(dataSet.getDataResourceType() == 2){
			dataSet.getBlName();
			JavaFormula f = rptEngine.getViewEngine(rptEngine.getViewNames()[0]).getCFJavaFormula(getDataSourceName());
			if(cfJavaFormulas == null) cfJavaFormulas = new Hashtable();
			// Keyed by report name: a report that now has no formula removes its old entry instead
			// of leaving it behind.
			if(f != null) cfJavaFormulas.put(rptName, f);
			else cfJavaFormulas.remove(rptName);
		}
		
		if(cfFormulasByReport == null) cfFormulasByReport = new Hashtable();
		Hashtable h = c.collectCfFormulas(getDataSetName());
		// Likewise per report: an empty or null collection removes that report's entry, so
		// getCFFormulas stops returning it.
		if(h != null && !h.isEmpty()) cfFormulasByReport.put(rptName, h);
		else cfFormulasByReport.remove(rptName);
		
		if(flyFormulasByReport == null) flyFormulasByReport = new Hashtable();
		if(dataSet.getDataResourceType() == 2){
			String bl = dataSet.getBlName();
			JavaFormula f = rptEngine.getViewEngine(rptEngine.getViewNames()[0]).getFlyJavaFormula(getDataSourceName(), getQueryName(), bl);
			if(flyJavaFormulas == null) flyJavaFormulas = new Hashtable();
			if(f != null) flyJavaFormulas.put(rptName, f);
			else flyJavaFormulas.remove(rptName);
		}
		
		h = c.collectFlyFormulas(getDataSetName());
		if(h != null && !h.isEmpty()) flyFormulasByReport.put(rptName, h);
		else flyFormulasByReport.remove(rptName);
	}
	
	public void closeQuery(boolean clear) throws DSException{
		// The id is released in the data service before the query object is destroyed, and both
		// fields are reset so getRawDataQueryId starts over.
		if(rawDataQueryId != null){
			dataService.closeQuery(rawDataQueryId.intValue(), clear);
			rawDataQueryId = null;
		}
		
		if(rawDataQuery != null){
			rawDataQuery.destroy();
			rawDataQuery = null;
		}
	}
	
	public JavaFormula getJavaFormula(){
		JRLog.trace(6, "before load java formula, universe: " + universe.hashCode());
        try {
			// Any of the listed load failures is logged at error level 2 and ends in the null
			// return below.
			return universe.loadJavaFormula(dataSet.getDataSourceName());
		}
		catch (ReadFailureException e) {
			JRLog.error(2, e);
		}
		catch (FileNotFoundException e) {
			JRLog.error(2, e);
		}
		catch (GenerateFormulasCodeException e) {
			JRLog.error(2, e);
		}
		catch (ClassNotFoundException e) {
			JRLog.error(2, e);
		}
		catch (IOException e) {
			JRLog.error(2, e);
		}
		catch (InstantiationException e) {
			JRLog.error(2, e);
		}
		catch (IllegalAccessException e) {
			JRLog.error(2, e);
		}
		catch (LoadJavaFormulaException e) {
			JRLog.error(2, e);
		}
		return null;
	}

    /**
     * Each element of l2 must be a String. Example: l2 ["id","ID","Name"] added to an empty l1
     * gives ["ID","NAME"].
     */
    private void addUpperCase(List l1, List l2) {
        if (l2 == null || l2.isEmpty())
            return;
        for (int i = 0; i < l2.size(); i++) {
            String e = (String)l2.get(i);
            e = e.toUpperCase();
            if (!l1.contains(e)) {
                l1.add(e);
            }
        }
    }
    
    /**
     * Empties only the five name lists; the pass-1 formulas and the formula tables are kept.
     */
    public void clear(){
		if(containsNames != null) containsNames.clear();
		if(getNames != null) getNames.clear();
		if(errorNames != null) errorNames.clear();
		if(destroyNames != null) destroyNames.clear();
		if(equalsNames != null) equalsNames.clear();
    }
    
    public void clearMem(){
    	try {
			// clear is true here; a data service error while closing is logged and ignored so the
			// rest of the release still runs.
			closeQuery(true);
		} catch (DSException e) {
			//忽略
			JRLog.trace(5, e);
		}
		
    	dataSet = null;
    	dataSetInfo = null;
    	universe = null;
    	catalogKey = null;
    	engineEnv = null;
    	queryFactory = null;
    	rawDataQueryId = null;
    	rawDataQuery = null;
    	
    	// Emptied before the fields are nulled; after clearMem the instance must not be used,
    	// because its getters read fields that are now null.
    	clear();
    	containsNames = null;
    	getNames = null;
    	errorNames = null;
    	destroyNames = null;
    	equalsNames = null;
    	if(constantPass1Formulas != null){
    		constantPass1Formulas.clear();
    		constantPass1Formulas = null;
    	}
    	securityContainer = null;
        specialFields = null;
        dataSetListener = null;
        dataSetStatus = null;
        if(dataSetLogic != null){
        	dataSetLogic.clear();
        	dataSetLogic = null;
        }
        if(cfFormulasByReport != null){
        	cfFormulasByReport.clear();
        	cfFormulasByReport = null;
        }
        if(flyFormulasByReport != null){
        	flyFormulasByReport.clear();
        	flyFormulasByReport = null;
        }
        dataService = null;
        shareInfo = null;
    }
    
    private class DataSetStatus {

        // 比较两组名称是否相同
        private boolean sameNames(String[] s1, String[] s2) {
            // Arrays of different lengths differ at once; otherwise the comparison is
            // order-sensitive, so {"a","b"} and {"b","a"} are not the same.
            if (s1.length != s2.length) return false;
            if (s1.length == 0) return true;
            return Arrays.asList(s1).equals(Arrays.asList(s2));
        }
    }
}
