/*
 * Holds the query-time state of one report set: a report-set center, one data-set center for each
 * data set the requested reports use, and one SReportEngine for each report name, all built in the
 * constructor. A full info is derived from the direct info and the universe, and the data-set
 * centers read from it. Most requests name a report, a data container or a data set and are handed
 * to the matching report engine or data-set center; the report-based methods return null when no
 * engine is registered under that name. Initialization starts each report's current view first,
 * then refreshes the data-set centers. clearMem releases everything, and because it can set the
 * data-set map to null, it has to come after any other call on this engine.
 */
package jet.rptservice.structurengine.engine;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataservice.api.JDataService;
import jet.dataservice.api.JQueryFactory;
import jet.dataservice.api.adapter.AdapterInfo;
import jet.dataservice.api.adapter.DataFragment;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.EngineEnv;
import jet.rptservice.api.ExternalEnv;
import jet.rptservice.api.IQueryParameterProvider;
import jet.rptservice.api.RptSetDirectInfo;
import jet.rptservice.api.RptSetFullInfo;
import jet.rptservice.api.RptSetInfoFactory;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.api.infocenter.IDataSetCenter;
import jet.rptservice.api.infocenter.IReportCenter;
import jet.rptservice.api.infocenter.IReportSetCenter;
import jet.rptservice.api.infocenter.IReportViewCenter;
import jet.rptservice.api.infocenter.InfoCenterProvider;
import jet.rptservice.pub.LinkInfo;
import jet.rptservice.structurengine.engine.infocenter.SDataSetCenter;
import jet.rptservice.structurengine.engine.infocenter.SReportSetCenter;
import jet.rptservice.util.MemoryCacheQueryParameterProvider;
import jet.rptservice.util.QueryParameterProvider;
import jet.universe.JetUUniverse;

/**
 * 变量设置引擎：
 * 1.保存用户查询过程中变化的变量设置数据（informationcenter）。
 * 2.保存产生此变量设置的多个采集引擎对象。
 * 
 */
public class SRptSetEngine {
	//engineType == 0
	public static final int ENGINE_TYPE_NORMAL = 0;
	//engineType == 1
	public static final int ENGINE_TYPE_LINK = 1;
	//engineType == 2
	public static final int ENGINE_TYPE_DETAIL = 2;
	 //engineType == 3
	public static final int ENGINE_TYPE_GOTODETAIL = 3;
	
	/**
	 * Only the link constructor changes this, to ENGINE_TYPE_LINK; no code here sets the detail or
	 * goto-detail values.
	 */
	private int type = ENGINE_TYPE_NORMAL;
	
	private JetRptReportSet reportSet;
	private JetUUniverse universe;
	
	private RptSetDirectInfo directInfo;
	private RptSetFullInfo fullInfo;

	private String rptSetName;
	//变量集的Catalogkey
	private CatalogKey catalogKey;
	private EngineEnv engineEnv;
	private JDataService dataService;
	private JQueryFactory queryFactory;

	/**
	 * Maps each report name to its SReportEngine and is filled only by the constructor; putting a
	 * duplicate name replaces the earlier engine.
	 */
	private Hashtable reportEngines = new Hashtable();

	/**
	 * Maps each data set name to its SDataSetCenter, with at most one center per name because
	 * createDataSetCenters skips names already present; clearMem may set it to null.
	 */
	private Hashtable dataSetCenters = new Hashtable();
	private SReportSetCenter reportSetCenter;

	//变量集引擎在引擎管理器中的标识
	private Object engineKey;
	//外部传入参数
	private ExternalEnv externalEnv;
	
	/**
	 * A memory cache wrapped around a QueryParameterProvider for this engine's environment;
	 * getParamProvider hands it out and clearMem resets its cache.
	 */
	private final MemoryCacheQueryParameterProvider paramProvider;
	
	/**
	 * 构造变量集引擎
	 */
	SRptSetEngine(JetUUniverse universe, String rptSetName,
			CatalogKey catalogKey, RptSetDirectInfo rptSetDirInfo,
			String[] reportNames, EngineEnv engineEnv, JDataService dataService)
			throws JRScheduleException {

		this.reportSet = rptSetDirInfo.getReportSet();
		this.universe = universe;
		this.rptSetName = rptSetName;
		this.catalogKey = catalogKey;
		this.engineEnv = engineEnv;

		this.dataService = dataService;
		this.queryFactory = dataService.getQueryFactory();
		
		this.directInfo = rptSetDirInfo;
		// Built before the data-set centers, because createDataSetCenters reads each data set's
		// info from fullInfo.
		this.fullInfo = RptSetInfoFactory.createRptSetFullInfo(directInfo, universe);
		
		this.paramProvider = new MemoryCacheQueryParameterProvider(new QueryParameterProvider(engineEnv, false));

		// The set center receives this engine while it is still being built, so only fields
		// assigned above are set at this point.
		this.reportSetCenter = new SReportSetCenter(this, directInfo, this.fullInfo);
		// Only the data sets used by the requested reports get a center; others can be added later
		// through createDataSetCenters.
		String[] usedDataSetNames = rptSetDirInfo.getUsedDataSetNames(reportNames);
		createDataSetCenters(usedDataSetNames);

		// Report engines are created last, after the parameter provider, the set center and the
		// data-set centers exist; a null or empty name array leaves the engine without reports.
		if (reportNames != null && reportNames.length > 0) {
			SReportEngine rptEngine;
			for (int i = 0; i < reportNames.length; i++) {
				rptEngine = new SReportEngine(this, reportNames[i]);
				reportEngines.put(reportNames[i], rptEngine);
			}
		}

	}
	
	/**
	 * 构造变量集引擎
	 */
	SRptSetEngine(JetUUniverse universe, String rptSetName,
			CatalogKey catalogKey, RptSetDirectInfo rptSetDirInfo,
			String[] reportNames, EngineEnv engineEnv,
			JDataService dataService, Object engineKey, ExternalEnv externalEnv) throws JRScheduleException {
		// Delegates all setup and then records the key and the external parameters, which stay
		// null when the other constructors are used.
		this(universe, rptSetName, catalogKey, rptSetDirInfo, reportNames, engineEnv, dataService);
		
		this.engineKey = engineKey;
		this.externalEnv = externalEnv;
	}
	
	/**
	 * 构造变量集引擎
	 */
	SRptSetEngine(JetRptReportSet reportSet, JetUUniverse universe,
			String rptSetName, CatalogKey catalogKey,
			RptSetDirectInfo rptSetDirInfo, String reportName,
			EngineEnv engineEnv, JDataService dataService, LinkInfo linkInfo) throws JRScheduleException {
		// Builds an engine with a single report and then marks it as a link engine.
		this(universe, rptSetName, catalogKey, rptSetDirInfo, new String[] { reportName }, engineEnv, dataService);
		this.type = ENGINE_TYPE_LINK;
		
		// Uses the report engine that was just registered and gives the same link info to every
		// view center of that report.
		SReportViewEngine[] viewEngines = getReportEngine(reportName).getViewEngines();
		for(int i=0; i<viewEngines.length; i++){
			viewEngines[i].getReportViewCenter().setLinkInfo(linkInfo);
		}
	}
	
	/**
	 * Creates a center for each name from the report set's data set definition and the matching
	 * full info; names that already have a center are skipped. For example, with centers {A}, a
	 * call with [A, B] creates only B. A null or empty array does nothing.
	 */
	public void createDataSetCenters(String[] dataSetNames) {
		if (dataSetNames != null && dataSetNames.length > 0) {
			SDataSetCenter center;
			for (int i = 0; i < dataSetNames.length; i++) {
				if(dataSetCenters.containsKey(dataSetNames[i])){
					continue;
				}
				
				center = new SDataSetCenter(reportSet.getDataSet(dataSetNames[i]),
						fullInfo.getDataSetInfo(dataSetNames[i]),
						reportSet.getInstName(),
						universe, catalogKey, engineEnv,
						queryFactory, dataService);
				dataSetCenters.put(dataSetNames[i], center);
			}
		}
	}
	
	/**
	 * Frees the memory of each named center and then removes it; names without a center are
	 * ignored, and a null or empty array does nothing.
	 */
	public void clearDataSetCenters(String[] dataSetNames) {
		if (dataSetNames != null && dataSetNames.length > 0) {
			SDataSetCenter center;
			for (int i = 0; i < dataSetNames.length; i++) {
				if(!dataSetCenters.containsKey(dataSetNames[i])){
					continue;
				}
				
				center = (SDataSetCenter) dataSetCenters.get(dataSetNames[i]);
				center.clearMem();
				dataSetCenters.remove(dataSetNames[i]);
			}
		}
	}
	
	public int getType(){
		return this.type;
	}
	
	public SDataSetCenter getDataSetCenter(String dataSetName) {
		return (SDataSetCenter) dataSetCenters.get(dataSetName);
	}
	
	/**
	 * The order follows the Hashtable's iteration, not the order in which the centers were
	 * created.
	 */
	public String[] getDataSetNames() {
		return (String[]) dataSetCenters.keySet().toArray(new String[0]);
	}
	
	public String[] getReportNames() {
		return reportEngines == null ? null : (String[]) reportEngines.keySet()
				.toArray(new String[reportEngines.size()]);
	}

	public SReportEngine getReportEngine(String rptName) {
		return reportEngines == null ? null : (SReportEngine) reportEngines
				.get(rptName);
	}

	private SReportEngine[] getReportEngines() {
		return reportEngines == null ? null : (SReportEngine[]) reportEngines
				.values().toArray(new SReportEngine[0]);
	}

	public SReportViewEngine getReportViewEngine(String rptName, String viewName) {
		SReportEngine rptEngine = getReportEngine(rptName);
		return rptEngine == null ? null : rptEngine.getViewEngine(viewName);
	}

	SReportViewEngine getMainViewEngine(String rptName) {
		SReportEngine rptEngine = getReportEngine(rptName);
		return rptEngine == null ? null : rptEngine.getCurrentViewEngine();
	}
	
	/**
	 * Flattens the view engines of every report into one array, skipping reports whose view array
	 * is null; the order follows the report map's iteration.
	 */
	public SReportViewEngine[] getAllReportViewEngines() {
		SReportEngine[] rptEngines = getReportEngines();
		if (rptEngines == null){
			return null;
		}
		List viewList = new ArrayList();
		
		SReportViewEngine[] viewEngines;
		for(int i=0; i<rptEngines.length; i++){
			viewEngines = rptEngines[i].getViewEngines();
			if(viewEngines != null){
				viewList.addAll(Arrays.asList(viewEngines));
			}
		}
		
		return (SReportViewEngine[]) viewList.toArray(new SReportViewEngine[0]);
	}

	public SReportSetCenter getRptSetCenter() {
		return reportSetCenter;
	}

	public String getRptSetName() {
		return rptSetName;
	}

	public JetRptReportSet getReportSet() {
		return this.reportSet;
	}

	public JetUUniverse getUniverse() {
		return universe;
	}
	
	CatalogKey getCatalogKey(){
		return catalogKey;
	}
	
	public JDataService getDataService() {
		return dataService;
	}

	public EngineEnv getEngineEnv() {
		return engineEnv;
	}
	
	IQueryParameterProvider getParamProvider() {
		return paramProvider;
	}
	
	JQueryFactory getQueryFactory(){
		return queryFactory;
	}
	
	/**
	 * 从数据集中获取rawDataQuery对象
	 * 
	 * @param dataSetName
	 * @return
	 * @throws JRScheduleException
	 */
	JRawDataQuery getRawDataQuery(String dataSetName)
			throws JRScheduleException {
		// Precondition: a center must exist for the name, because the lookup result is
		// dereferenced without a check; the same holds for getRawDataQueryId.
		return this.getDataSetCenter(dataSetName).getRawDataQuery();
	}

	/**
	 * 从数据集中获取rawDataQuery的id
	 * 
	 * @param dataSetName
	 * @return
	 * @throws DSException
	 * @throws JRScheduleException
	 * @throws JRStopEngineException
	 */
	Integer getRawDataQueryId(String dataSetName) throws DSException,
			JRScheduleException, JRStopEngineException {
		return this.getDataSetCenter(dataSetName).getRawDataQueryId();
	}

	DataFragment getDataFragment(String rptName, String dcName,
			AdapterInfo adapterInfo) throws JRScheduleException, JRStopEngineException {
		// Returns null instead of throwing when the report is unknown.
		SReportEngine rptEngine = getReportEngine(rptName);
		return rptEngine == null ? null : rptEngine.getData(dcName, adapterInfo);
	}

	List getDataContainerDataInfo(String rptName, String dcName) throws JRScheduleException, DSException {
		// Logging at trace level 6 is guarded so the message strings are only built when that
		// level is on.
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "SRptSetEngine.getDataContainerDataInfo()..., rptName: " + rptName + " dcName: " + dcName);
		}
		
		List records = null;
		SReportEngine rptEngine = getReportEngine(rptName);
		if(rptEngine == null){
			// The result stays null when the report is unknown.
			JRLog.trace(6, "rptEngine is null.");
		}else{
			records = rptEngine.getDataContainerDataInfo(dcName);
		}
		
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "End of SRptSetEngine.getDataContainerDataInfo()..., return: " + records);
		}
		
		return records;
	}
	
	
	DataFragment getDataFragment(String rptName, String dcName, int page,
			AdapterInfo adapterInfo) throws JRScheduleException,JRStopEngineException {
		SReportEngine rptEngine = getReportEngine(rptName);
		// The paged variant asks the report engine for a value list for one page of the container.
		return rptEngine == null ? null : rptEngine.getValueList(dcName, page,
				adapterInfo);
	}
	
	DataFragment getFilterControlValueList(String rptName,
			String filterControlName, String filter, boolean hasFilter, AdapterInfo adapterInfo) throws DSException, JRScheduleException,
			JRStopEngineException, ConditionException {
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "SRptSetEngine.getFilterControlValueList()..., rptName: " + rptName + " filterControlName: " + filterControlName);
		}
		
		SReportEngine rptEngine = getReportEngine(rptName);
		if(rptEngine == null){
			JRLog.trace(6, "End of SRptSetEngine.getFilterControlValueList(), no report engine, return null.");
			return null;
		}

		// The filter text and the hasFilter flag are passed unchanged to the report engine.
		DataFragment df = rptEngine.getFilterControlValueList(filterControlName, filter, hasFilter, adapterInfo);
		
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "End of SRptSetEngine.getFilterControlValueList(), return: " + df);
		}
		return df;
	}

	
	/**
	 * Closes the view queries of the named container; an unknown report is a no-op.
	 */
	void clearReportData(String rptName, String dcName) {
		SReportEngine rptEngine = getReportEngine(rptName);
		if (rptEngine != null) {
			rptEngine.closeViewQueries(dcName);
		}
	}
	
	public void initReport(String rptName) throws JRScheduleException{
		// The one-argument form always starts the view with isMain set to false.
		initReport(rptName, false);
	}
	public void initReport(String rptName, boolean isMain) throws JRScheduleException{
		SReportEngine rptEngine = getReportEngine(rptName);
		try {
			// Precondition: the report must be registered, since the engine is not null-checked; a
			// stop-engine exception is rethrown wrapped in JRScheduleException.
			rptEngine.startCurrentView(isMain);
		} catch (JRStopEngineException e) {
			throw new JRScheduleException(e);
		}
	}

	public void initDataSets(String[] dataSetNames) throws JRScheduleException{
		if (dataSetNames == null || dataSetNames.length <= 0)
			return;

		SDataSetCenter dataSetCenter;
		for (int i = 0; i < dataSetNames.length; i++) {
			dataSetCenter = (SDataSetCenter)dataSetCenters.get(dataSetNames[i]);
			if(dataSetCenter == null){
				continue;
			}
			
			// Record security is refreshed first, then the center is refreshed once for each
			// report engine. With 2 data sets and 3 reports, this makes 2 security refreshes and 6
			// refresh calls. Names without a center are skipped.
			dataSetCenter.refreshRecSecurity(this.universe, false);
			for (SReportEngine r : (Collection<SReportEngine>) reportEngines.values()) {
				dataSetCenter.refresh(r);
			}
		}
	}
	
	public void initDataSets() throws JRScheduleException{
		// Covers every data set that currently has a center.
		initDataSets((String[]) dataSetCenters.keySet().toArray(new String[0]));
	}
	
	void initReportsAndDataSets() throws JRScheduleException{
		// Reports are started before the data sets are refreshed, in the order of the report map.
		String[] allRptNames = getReportNames();
		if(allRptNames != null){
			for(int i=0; i<allRptNames.length; i++){
				initReport(allRptNames[i]);
			}
		}
		
		initDataSets();
	}
	
	public InfoCenterProvider getInfoCenterProvider(){
		// A new adapter is returned on each call, but it reads this engine's live maps, so later
		// changes are visible through it.
		return new InfoCenterProviderImpl();
	}
	
	public RptSetDirectInfo getRptSetDirInfo(){
		return this.directInfo;
	}
	
	public RptSetFullInfo getRptSetFullInfo(){
		return this.fullInfo;
	}
	
	public Object getEngineKey(){
		return engineKey;
	}
	
	public ExternalEnv getExternalEnv(){
		return externalEnv;
	}
	
	
	void clearMem(){
		// Resets the parameter cache, disposes the report engines, frees the data-set centers, and
		// finally frees the set center.
		paramProvider.reset();
		
		SReportEngine[] rptEngines = getReportEngines();
		if(rptEngines != null && rptEngines.length > 0){
			for(int i=0; i<rptEngines.length; i++){
				rptEngines[i].dispose();
			}
		}
		
		String[] dataSetNames = getDataSetNames();
		if(dataSetNames != null && dataSetNames.length > 0){
			SDataSetCenter center;
			for(int i=0; i<dataSetNames.length; i++){
				center = getDataSetCenter(dataSetNames[i]);
				center.clearMem();
			}
			
			dataSetCenters.clear();
			// The map becomes null only when it held entries; after that, every method that reads
			// dataSetCenters fails.
			dataSetCenters = null;
		}
		
		reportSetCenter.clearMem();
	}
	
	/**
	 * Exposes this engine's centers through the InfoCenterProvider interfaces, returning null
	 * where the named report or view has no engine.
	 */
	private class InfoCenterProviderImpl implements InfoCenterProvider {

		@Override
		public IReportSetCenter getRptSetCenter(){
			return reportSetCenter;
		}
		
		public IDataSetCenter getDataSetCenter(String dataSetName) {
			return SRptSetEngine.this.getDataSetCenter(dataSetName);
		}

		public IReportCenter getReportCenter(String rptName) {
			SReportEngine rptEngine = SRptSetEngine.this.getReportEngine(rptName);
			// A missing report yields null rather than an exception.
			return rptEngine == null ? null : rptEngine.getReportCenter();
		}

		public IReportViewCenter getReportViewCenter(String rptName,
				String viewName) {
			SReportViewEngine viewEngine = SRptSetEngine.this.getReportViewEngine(rptName, viewName);
			return viewEngine == null ? null : viewEngine.getReportViewCenter();
		}
		
	}
	
}
