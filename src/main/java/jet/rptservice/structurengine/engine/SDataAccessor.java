/*
 * Builds, sends and caches the chain of data-service queries behind each report data container,
 * then fetches their results. getData is the main path. It takes a shared or realtime raw-data
 * query and wraps it in a component filter query, optionally through an iterative formula query. A
 * group or cross-table query goes on top, and it is sent last because its base id is the component
 * query's id. The resulting ids are registered in an SDataManager keyed by container instance
 * name, so later lookups, value lists, sort and go-to processes, and the close methods all find
 * them there. Most failures surface as JRScheduleException.
 */
package jet.rptservice.structurengine.engine;

import chart.ChartDefinition;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.util.JRLog;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbColDesc;
import jet.dataengine.api.DSException;
import jet.dataengine.api.SortInfo;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.query.JComponentFilterQuery;
import jet.dataengine.api.query.JCrossTableQuery;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JIterativeQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.RawDataQueryOption;
import jet.dataengine.groupengine.GroupModel;
import jet.dataservice.api.JDataService;
import jet.dataservice.api.JGoToInfo;
import jet.dataservice.api.JQueryFactory;
import jet.dataservice.api.JSortInfo;
import jet.dataservice.api.ShareInfo;
import jet.dataservice.api.adapter.AdapterInfo;
import jet.dataservice.api.adapter.DataFragment;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;
import jet.formula.JavaFormulaContainer;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDataContainer;
import jet.report.JetRptFilterControl;
import jet.report.JetRptSort;
import jet.report.JetRptSortContainer;
import jet.report.chart.JetRptChartPlatform;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptengine.ContainerInfo;
import jet.rptengine.JSubLinkContainer;
import jet.rptengine.util.OnScreenFilterTool;
import jet.rptservice.IQueryIDFetcher;
import jet.rptservice.api.EngineEnv;
import jet.rptservice.api.ExternalEnv;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.accessor.group.CalculationTool;
import jet.rptservice.engine.accessor.group.QueryManager;
import jet.rptservice.engine.infocenter.GoToInfo;
import jet.rptservice.engine.infocenter.GoToInfoCenter;
import jet.rptservice.pub.DataContainerDirectInfo;
import jet.rptservice.pub.DataContainerFullInfo;
import jet.rptservice.pub.DataContainerRunInfo;
import jet.rptservice.pub.ReportDirectInfo;
import jet.rptservice.pub.ReportFullInfo;
import jet.rptservice.pub.ReportRunInfo;
import jet.rptservice.structurengine.engine.infocenter.SDataSetCenter;
import jet.rptservice.structurengine.engine.infocenter.SReportViewCenter;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.exception.CannotFindEntity;
import jet.util.HashVector;
import jet.util.IntKeyHashtable;
import jet.util.IntVector;

/**
 * Holds the report context given at construction and answers query-id lookups for other parts of
 * the engine through IQueryIDFetcher.
 */
public class SDataAccessor implements IQueryIDFetcher
{
	private JetUUniverse universe;

	private ReportDirectInfo directInfo;

	private JetRptReport report;

	private ReportFullInfo fullInfo;

	private JDataService dataService;

	private EngineEnv engineEnv;

	private ReportRunInfo runInfo;
	
	/**
	 * Registry of raw, iterative, component and group query ids keyed by container instance name;
	 * every lookup and close in this class goes through it.
	 */
	private SDataManager dataManager;
	
	/**
	 * Created lazily by the first getData call that must build queries, and given rptSetName at
	 * that moment; a later setRptSetName does not reach a builder that already exists.
	 */
	private SQueryBuilder queryBuilder;

	private JQueryFactory queryFactory;

	private CatalogKey catalogKey;
	
	/**
	 * Empty until setRptSetName is called; it is only passed on to the query builder.
	 */
	private String rptSetName = "";
	
	public SDataManager getSDataManager() {
		return dataManager;
	}

	/**
	 * Uses the supplied manager, so ids registered here are also visible to any other holder of
	 * the same SDataManager instance.
	 */
	public SDataAccessor(JetRptReport report, JetUUniverse universe, 
			ReportDirectInfo directInfo, ReportFullInfo fullInfo, ReportRunInfo runInfo, 
			JDataService dataService, EngineEnv engineEnv, 
			JQueryFactory queryFactory, CatalogKey catalogKey, SDataManager dataManager)
	{
		super();
		this.report = report;
		this.universe = universe;
		this.directInfo = directInfo;
		this.fullInfo = fullInfo;
		this.runInfo = runInfo;
		this.dataService = dataService;
		this.engineEnv = engineEnv;
		this.queryFactory = queryFactory;
		this.catalogKey = catalogKey;
		this.dataManager = dataManager;
	}
	
	/**
	 * Starts with its own empty SDataManager, so no query ids are shared with other accessors.
	 */
	public SDataAccessor(JetRptReport report, JetUUniverse universe, 
			ReportDirectInfo directInfo, ReportFullInfo fullInfo, ReportRunInfo runInfo, 
			JDataService dataService, EngineEnv engineEnv, 
			JQueryFactory queryFactory, CatalogKey catalogKey)
	{
		super();

		this.report = report;
		this.universe = universe;
		this.directInfo = directInfo;
		this.fullInfo = fullInfo;
		this.runInfo = runInfo;
		this.dataService = dataService;
		this.engineEnv = engineEnv;
		this.queryFactory = queryFactory;
		this.catalogKey = catalogKey;
		
		this.dataManager = new SDataManager();
	}
	
	public Integer getGroupQueryId(String instName){
		return dataManager.getGroupQueryId(instName);
	}
	
	/**
	 * Gathers the component query ids of every container the filter control applies to and fetches
	 * all their results in one call. Containers with no registered component query are skipped,
	 * and if none remain the method returns null. Example: three containers where two have
	 * component ids 7 and 9 gives qids {7, 9}.
	 */
	public DataFragment getResult(SReportViewEngine viewEngine, JetRptFilterControl filterControl, AdapterInfo adapterInfo) 
			throws DSException, JRStopEngineException, JRScheduleException
	{
		List containers = 
			ObjectLogicFactory.getControlObjectLogic().getOnScreenFilterAppliedTo(filterControl, report, true);

		List compQIDs = new Vector();
		for (Iterator iterator = containers.iterator(); iterator.hasNext();)
		{
			JetRptDataContainer dc = (JetRptDataContainer)iterator.next();
			String instName = dc.getInstName();
			Integer queryID = dataManager.getCompQueryId(instName);
			if (queryID != null)
				compQIDs.add(queryID);
		}
		if (compQIDs.size() <= 0)
			return null;
		int[] qids = new int[compQIDs.size()];
		for (int i = 0; i < qids.length; i++)
			qids[i] = (Integer)compQIDs.get(i);
		return dataService.getResult(qids, adapterInfo);
	}
	
	/**
	 * Level 4 reads from the container's group query and level 3 from its component query; any
	 * other level, or a missing id, returns null without calling the data service. Synchronized
	 * together with getData so registration and lookup on this instance do not interleave.
	 */
	public synchronized DataFragment getValueList(String instName, AdapterInfo adapterInfo, int level) 
			throws JRScheduleException, JRStopEngineException
	{
		Integer queryID = null; 
		switch (level)
		{
		case 4:
			queryID = dataManager.getGroupQueryId(instName);
			break;
		case 3:
			queryID = dataManager.getCompQueryId(instName);
			break;
		default:
		}
		if (queryID == null)
			return null;

		// JRStopEngineException propagates unchanged and a JRScheduleException is rethrown by the
		// finally block. A DSException with part message key 4081 is only traced and cleared, so
		// the method returns a null result. Any other throwable is wrapped as JRScheduleException
		// 225500 carrying the instance name.
		Throwable error = null;
		DataFragment result = null;
		try {
			int[] qids = new int[1];
			qids[0] = queryID.intValue();
			result = dataService.getResult(qids, adapterInfo);
		}
		catch (Throwable e1) {
			error = e1;
			if (error instanceof JRStopEngineException)
				throw (JRStopEngineException)error;
			else if (!(error instanceof JRScheduleException)) {
				if ((error instanceof DSException) && (((DSException)error).getPartMessKey() == 4081)) {
					if (JRLog.isTrace(6))
						JRLog.trace(6, error);
					error = null;
				}

				if (error != null)
					error = new JRScheduleException(225500, new String[] { instName }, error);
			}
		}
		finally
		{
			if (error instanceof JRScheduleException) {
				throw (JRScheduleException)error;
			}
		}
		return result;
	}
	
	/**
	 * Once a group query is registered for the container, later calls only fetch its result.
	 * Otherwise the method builds the missing queries and sends them in dependency order: realtime
	 * raw, iterative, component, then group. It registers each id, attaches the sort and go-to
	 * processes, and fetches the group result. Exceptions are handled the same way as in
	 * getValueList.
	 */
	public synchronized DataFragment getData(JetRptDataContainer dc, AdapterInfo adapterInfo, SReportViewEngine viewEngine) 
			throws JRScheduleException, JRStopEngineException
	{
		Throwable error = null;
		DataFragment result = null;
		
		SReportViewCenter viewCenter = viewEngine.getReportViewCenter();
		
		String instName = dc.getInstName();
		try {
			Integer qid = dataManager.getGroupQueryId(instName);
			Integer cqid = dataManager.getCompQueryId(instName);
			
			DataContainerDirectInfo containerDirectInfo = directInfo.getContainerDirectInfo(instName);
			DataContainerFullInfo containerFullInfo = fullInfo.getContainerFullInfo(instName);
			DataContainerRunInfo containerRunInfo = runInfo.getContainerRunInfo(instName);
			
			// Returns null before anything is built or sent when the run info says no query can be
			// obtained.
			if (!containerRunInfo.canGetQuery())
				return result;

			// An existing group query short-circuits the whole build; its result is fetched
			// directly.
			if (qid != null) 
			{
				int[] qids = new int[1];
				qids[0] = qid.intValue();
				return dataService.getResult(qids, adapterInfo);
			}
			
			JIterativeQuery iquery = null;
			JComponentFilterQuery cquery = null;
			
			if (queryBuilder == null) {
				queryBuilder = 
						new SQueryBuilder(report, universe, directInfo, fullInfo, runInfo, dataService, engineEnv, queryFactory, catalogKey);
				queryBuilder.setRptSetName(rptSetName);
			}
				
			int rid = -1;
			boolean isRealTimeChart = false;
			int refreshInterval = -1;
			int displaySeriesRefreshMode = -1;
			boolean needSystemRefreshTime = false;
			// No component query yet, so one is built with the link expression as its component
			// filter, and a raw-data query is chosen as its base.
			if (cqid == null) {
				cquery = queryBuilder.createComponentQuery(dc, containerDirectInfo, containerFullInfo, containerRunInfo);
				IExpression IExpression = getLinkExpression(containerRunInfo, dc, viewEngine, instName, containerDirectInfo.getDataSourceName(), containerDirectInfo.getQueryName());
				
				cquery.setComponentFilter(IExpression);
				
				String dataSetName = containerDirectInfo.getDataSetName();
				// Without a data set name the method returns null; the component query just built
				// is neither sent nor registered.
				if (dataSetName == null)
					return result;
				
				// Only chart platforms supply realtime settings; other containers keep the
				// defaults above and so always take the shared raw query path.
				if (dc instanceof JetRptChartPlatform) {
					ChartDefinition def = ((JetRptChartPlatform)dc).getChartDefinition();
					
					isRealTimeChart = def.getIsRealTimeChart();
					refreshInterval = def.getRefreshInterval();
					displaySeriesRefreshMode = def.getDisplayValueNumber();
					needSystemRefreshTime = def.isUsedSystemRefreshTimeForCategory();
				}
				
				JRawDataQuery rawDataQuery = viewEngine.getShareRawQuery(dataSetName);
				// A realtime chart gets its own copy of the shared raw query, so its realtime
				// flag, refresh-time option and formula container do not alter the shared query.
				// The copy is sent under the data set's share info and registered as this
				// container's local raw query.
				if (isRealTimeChart)
				{
					JRawDataQuery lrQuery = (JRawDataQuery) queryFactory.copy(rawDataQuery);
					
					lrQuery.setRealtimeQuery(true);
					lrQuery.setNeedSystemRefreshTime(needSystemRefreshTime);
					if (JRLog.isTrace(5))
						JRLog.trace(5, " It is real time chart. NeedSystemRefreshTime = " + needSystemRefreshTime);
					
					lrQuery.setJavaFormula(viewEngine.createFormulaContainer(containerDirectInfo.getDataSourceName(), containerDirectInfo.getQueryName(), containerDirectInfo.getBLName()));
					
					ShareInfo shareInfo = viewEngine.getSRptSetEngine().getDataSetCenter(dataSetName).getShareInfo();
					dataService.sendRawDataQuery(shareInfo, lrQuery);
					rid = lrQuery.getRawDataId();
					
					dataManager.registerLocalRawQueryId(instName, rid);
					if (JRLog.isTrace(6))
						JRLog.trace(6, "Register Query(rQuery): send local rawQuery, rid = " + rid);
				}
				else
				{
					// Non-realtime containers use the data set's shared raw query, which the view
					// engine runs or reuses, and take its id as the base.
					rid = viewEngine.runShareRawQuery(dataSetName);
					if (JRLog.isTrace(6))
						JRLog.trace(6, "Register Query(rQuery): get or run share reportset rawQuery, rid = " + rid);
				}
				cquery.setBaseId(rid);
				
				if (isRealTimeChart)
					cquery.setDisplayValueNumber(displaySeriesRefreshMode);
			}
			else {
				// A component query already exists, so its root query id serves as rid for the
				// formula step below; cquery stays null, so the component query is not rebuilt or
				// resent.
				JComponentFilterQuery cfQuery = (JComponentFilterQuery)dataService.getQuery(cqid.intValue());
				rid = ((JQuery)cfQuery.getRootQuery()).getQueryId();
			}
			IExpression browserFilter = getBrowserFilter(viewCenter, dc.getInstName());
			
			IExpression onScreenFilterExp = getOnScreenFilter(viewEngine, dc, containerRunInfo);
			IExpression sliderExp = getSliderExpression(viewEngine, containerRunInfo);
			
			if (JRLog.isTrace(6))
			{
				if (onScreenFilterExp != null)
					JRLog.trace(6, "[SDataAccessor][OnScreenFilter][WebReport]Get IExpression of FilterControls which control dataContainer [" + instName + "] : " + onScreenFilterExp);
				if (browserFilter != null)
					JRLog.trace(6, "[SDataAccessor]Get BrowserFilter IExpression of dataContainer " + "[" 
							+ instName + "] : " + browserFilter);
				if(sliderExp != null)
					JRLog.trace(6, "[SDataAccessor]Get Slider IExpression of dataContainer [" 
							+ instName + "] : " + sliderExp);
			}
			
			// On-screen and slider filters are ANDed when both exist, either is used alone
			// otherwise, and the result is null when both are null. The browser filter is passed
			// separately as the dhtml filter.
			IExpression combinedFilter = null;
			
			if (onScreenFilterExp != null) {
				combinedFilter = onScreenFilterExp;
			}
			
			if (sliderExp != null) {
				if (combinedFilter == null) {
					combinedFilter = sliderExp;
				}
				else {
					combinedFilter = ExpressionToolKit.buildAndExpression(combinedFilter, sliderExp);
				}
			}
			

			JQuery query = null;
			// Cross-tab containers get a cross-table query and all others a group query; the
			// refresh interval is set only on group queries of realtime charts.
			if (dc instanceof JetRptCTCrossTab) {
				JCrossTableQuery ctQuery = queryBuilder.createCrosstabQuery((JetRptCTCrossTab)dc, containerDirectInfo, containerFullInfo, containerRunInfo);
				ctQuery.setDhtmlFilter(browserFilter);
				ctQuery.setOnScreenFilter(combinedFilter);
				query = ctQuery;
			}
			else {
				query = queryBuilder.createGroupQuery(dc, containerDirectInfo, containerFullInfo, containerRunInfo);
				((JGroupQuery)query).setDhtmlFilter(browserFilter);
				((JGroupQuery)query).setOnScreenFilter(combinedFilter);
				if(isRealTimeChart) {
					((JGroupQuery)query).setRefreshInterval(refreshInterval);
				}
			}
			
			// Collects the constant formulas and the level-0 by-record formulas into one table
			// keyed by formula name, for CalculationTool to inspect.
			FormulaQueue formulaQueue = null; 
			if (query instanceof JCrossTableQuery) {
				formulaQueue = ((JCrossTableQuery)query).getFormulaQueue();
			}
			else
				formulaQueue = ((JGroupQuery)query).getFormulaQueue(); 
			HashVector formulas = new HashVector();
			Vector constFmlQueue = formulaQueue.getConstFmlQueue();
			if (constFmlQueue != null) {
				for (int i = 0; i < constFmlQueue.size(); i++) {
					JetRptFormula fml = (JetRptFormula)constFmlQueue.elementAt(i);
					formulas.put(fml.getName(), fml);
					
				}
			}
			Vector byrecordFmlQue = formulaQueue.getByRecordQueue(0);
			if (byrecordFmlQue != null) {
				for (int i = 0; i < byrecordFmlQue.size(); i++) {
					JetRptFormula fml = (JetRptFormula)byrecordFmlQue.elementAt(i);
					formulas.put(fml.getName(), fml);
				}
			}
			// With formulas present, CalculationTool decides against the raw query rid whether an
			// iterative query must compute them before the component filter runs.
			if (formulas != null && formulas.size() > 0) {

				JavaFormulaContainer fmlContainer = 
					viewEngine.createFormulaContainer(containerDirectInfo.getDataSourceName(), containerDirectInfo.getQueryName(), containerDirectInfo.getBLName());
				
				JRawDataQuery rawQuery = (JRawDataQuery)dataService.getQuery(rid);
				
				CalculationTool calTool = 
					new CalculationTool(rawQuery, 
							new QueryManager(dataService, dataService.getQueryFactory()), formulas, viewEngine.getParamBufTable(), fmlContainer, universe, containerDirectInfo.getDataSourceName(), containerDirectInfo.getQueryName());
				if(calTool.needBuildIterativeQuery()) {
					iquery = calTool.createIterativeQuery(viewEngine.getSRptSetEngine().getCatalogKey());
					SDataSetCenter dataCenter = 
							viewEngine.getSRptSetEngine().getDataSetCenter(containerDirectInfo.getDataSetName());
					// Report formulas merge the data set's CF formulas and then its on-the-fly
					// formulas, so on a shared key the fly formula overwrites the CF one through
					// Hashtable.putAll.
					Hashtable reportFormulas = new Hashtable();
					Hashtable cfFormulas = dataCenter.getCFFormulas();
					Hashtable flyFormulas = dataCenter.getFlyFormulas();
					Hashtable[] tempArray = new Hashtable[]{cfFormulas, flyFormulas};
					for (Hashtable ht :tempArray) {
						if (ht != null && !ht.isEmpty())
							reportFormulas.putAll(ht);
					}
					if (!reportFormulas.isEmpty())
						iquery.setReportFormulas(reportFormulas);
					// Gives the iterative query a default option when the tool left none.
					if (iquery.getOption() == null)
						iquery.setOption(new RawDataQueryOption());
				}
			}
			
			
			// There are three cases. With a new component query and an iterative query, the
			// iterative query is sent first and the component query is based on its id. With a new
			// component query alone, it is based on rid. With an existing component query, only
			// the group or cross-table query is based on cqid.
			if (iquery != null && cquery != null) {
				dataService.sendQuery(iquery);
				int iqid = iquery.getQueryId();
				dataManager.registerIterativeQueryId(instName, iqid);
				if (JRLog.isTrace(6))
					JRLog.trace(6, "Register Query(iQuery): send iterative query, iid = " + iqid);
				cquery.setBaseId(iqid);
				
				if (JRLog.isTrace(5))
					ContainerInfo.printQuery(cquery);
				
				dataService.sendQuery(cquery);
				cqid = cquery.getQueryId();
				dataManager.registerCompQueryId(instName, cqid);
				if (JRLog.isTrace(6))
					JRLog.trace(6, "Register Query(cQuery): send component query, cid = " + cqid);
				if (query instanceof JCrossTableQuery)
					((JCrossTableQuery)query).setBaseId(cqid.intValue());
				else
					((JGroupQuery)query).setBaseId(cqid.intValue());
			}
			else if (cquery != null)
			{
				cquery.setBaseId(rid);
				if (JRLog.isTrace(5))
					ContainerInfo.printQuery(cquery);
				
				dataService.sendQuery(cquery);
				cqid = cquery.getQueryId();
				dataManager.registerCompQueryId(instName, cqid);
				if (JRLog.isTrace(6))
					JRLog.trace(6, "Register Query(cQuery): send component query, cid = " + cqid);
				if (query instanceof JCrossTableQuery)
					((JCrossTableQuery)query).setBaseId(cqid.intValue());
				else
					((JGroupQuery)query).setBaseId(cqid.intValue());
			}
			else
			{
				if (query instanceof JCrossTableQuery)
					((JCrossTableQuery)query).setBaseId(cqid.intValue());
				else
					((JGroupQuery)query).setBaseId(cqid.intValue());
			}
			
			if (JRLog.isTrace(5))
				ContainerInfo.printQuery(query);
			
			// The group query is sent only after its base component query has a query id; its id
			// is registered before the sort and go-to processes, which look it up from the
			// manager.
			dataService.sendQuery(query);
			qid = query.getQueryId();
			dataManager.registerGroupQueryId(instName, qid);
			if (JRLog.isTrace(6))
				JRLog.trace(6, "Register Query(gQuery): send group query, gid = " + qid);
			
			addSortProcess(instName, viewCenter);
			addGoToProcess(instName, viewCenter);
			
			int qids[] = new int[1];
			qids[0] = qid.intValue();
			result = dataService.getResult(qids, adapterInfo);
		}
		catch (Throwable e1)
		{
			error = e1;
			if (error instanceof JRStopEngineException)
				throw (JRStopEngineException)error;
			else if (!(error instanceof JRScheduleException)) {
				if ((error instanceof DSException) && (((DSException)error).getPartMessKey() == 4081)) {
					if (JRLog.isTrace(6))
						JRLog.trace(6, error);
					error = null;
				}

				if (error != null) {
					error = new JRScheduleException(225500, new String[] { instName }, error);
				}
			}
		}
		finally
		{
			if (error instanceof JRScheduleException) {
				throw (JRScheduleException)error;
			}
		}

		return result;
	}
	
	/**
	 * Returns null when the report set engine has no external environment; otherwise the
	 * environment supplies the slider filter for this engine key and container instance.
	 */
	private IExpression getSliderExpression(SReportViewEngine engine, DataContainerRunInfo containerRunInfo)
	{
		SRptSetEngine sRptSetEngine = engine.getRptSetEngine();
	    ExternalEnv extEnv = sRptSetEngine.getExternalEnv();
	    if (extEnv == null) return null;
	    
	    String instName = containerRunInfo.getInstName();
	    IExpression filterExp = extEnv.getSliderExpression(sRptSetEngine.getEngineKey(), instName);
	    if (JRLog.isTrace(6))
			JRLog.trace(6, "Get OnScreenFilterExp (for slider): " + filterExp);
	    return filterExp;
	}
	
	/**
	 * Returns null when the container has no data set. The filter controls registered for the
	 * container are copied into a Vector, and an expression is built only when such a list exists;
	 * otherwise the result is null.
	 */
	private IExpression getOnScreenFilter(SReportViewEngine viewEngine, JetRptDataContainer dc, DataContainerRunInfo containerRunInfo) throws ConditionException
	{
		IExpression onScreenFilterExp = null;
		JetRptDataSet dataSet = (JetRptDataSet)ReportTools.getDataSet(dc);
		if (dataSet == null)
			return null;
		List filterControls = viewEngine.getReportViewCenter().getReportRunInfo().getRptDirectInfo().getFilterControl(dc.getInstName());
		List filterList = null;
		if (filterControls != null)
		{
			filterList = new Vector();
			for (Iterator iterator = filterControls.iterator(); iterator.hasNext();) {
				filterList.add((JetRptFilterControl)iterator.next());
			}
		}

		SReportViewCenter viewCenter = viewEngine.getReportViewCenter();
		if (filterList != null) {
			onScreenFilterExp = OnScreenFilterTool.buildOnScreenFilterExpression2(this.universe, this.report, viewCenter, filterList, dc);
		}
		if (JRLog.isTrace(6))
			JRLog.trace(6, "[OnScreenFilter]Get onScreenFilter IExpression of dc: " + dc.getInstName() + " : " + onScreenFilterExp);
		return onScreenFilterExp;
	}
	
	/**
	 * ANDs up to three parts: a sub-report link when the report set engine type is 1 and a
	 * sub-link container exists, an external link for an lc link report, and the container's drill
	 * expression. The second and third are first qualified by data source, query and BL names. If
	 * none is present the result stays null.
	 */
	private IExpression getLinkExpression(DataContainerRunInfo containerRunInfo, JetRptDataContainer dc, SReportViewEngine viewEngine, 
			String instName, String dataSourceName, 
			String queryName) throws ConditionException, JRScheduleException
	{
		IBooleanExpression link = null;
		SReportViewCenter viewCenter = viewEngine.getReportViewCenter();
		if (viewEngine.getSRptSetEngine().getType() == 1)
		{
			JSubLinkContainer linkCon = viewCenter.getSubLinkContainer();
			if (linkCon != null) {
				IBooleanExpression subReportExp = linkCon.getIExpression(instName, ReportTools.getDataSet(dc), this.universe);
				link = (IBooleanExpression)ReportTools.getAndExpression(link, subReportExp);
			}
			
		}

		IExpression extLinkExp = viewEngine.getLinkExpressionForLcLinkReport(instName);
		
		if (extLinkExp != null) {
			extLinkExp = ExpressionToolKit.newExpWithQualifyNameExp(this.universe, this.report, containerRunInfo.getDataSourceName(), containerRunInfo.getQueryName(),1, containerRunInfo.getBLName(), extLinkExp);
			link = (IBooleanExpression)ReportTools.getAndExpression(link, (IBooleanExpression)extLinkExp);
		}
		if (JRLog.isTrace(6))
			JRLog.trace(6, "Get Link Exp (for lc link report): " + extLinkExp);

		IExpression linkIExpression = ReportTools.getDataContainerLogic(dc).getDrillIExpression(dc);

		if (linkIExpression != null) {
			linkIExpression = ExpressionToolKit.newExpWithQualifyNameExp(this.universe, this.report, dataSourceName, queryName,1, containerRunInfo.getBLName(), linkIExpression);

			link = (IBooleanExpression)ReportTools.getAndExpression(link, (IBooleanExpression)linkIExpression);
		}
		return link;
	}
	
	public void setRptSetName(String rptSetName) {
		this.rptSetName = rptSetName;
	}
	
	/**
	 * Attaches a go-to process, built with the reset flag set, to the container's group query. It
	 * returns silently when there is no group query, no go-to info center, or no go-to info for
	 * the instance. Data-service and stop-engine failures are wrapped as JRScheduleException.
	 */
	private void addGoToProcess(String instName, SReportViewCenter viewCenter) throws JRScheduleException {
		Integer qID = dataManager.getGroupQueryId(instName);
		if (qID == null)
			return;

		DataContainerRunInfo dcRunInfo = 
			viewCenter.getReportRunInfo().getContainerRunInfo(instName);

		GoToInfoCenter goToInfoCenter = 
			viewCenter.getGotoInfoCenter();
		if(goToInfoCenter == null)
			return;
		GoToInfo goToInfo = goToInfoCenter.getGoToInfo(instName);
		if (goToInfo == null)
			return;
		
		JGoToInfo process = 
			new GotoInfoForProcess(goToInfo, dcRunInfo.getJavaFormula(), true, qID);
		try {
			dataService.dataProcess(process);
		} catch (DSException e) {
			throw new JRScheduleException(e);
		} catch (JRStopEngineException e) {
			throw new JRScheduleException(e);
		}
	}
	
	/**
	 * Attaches the browse-sort process to the group query. A null sort table (no browse sort or no
	 * sort entries) sends nothing. Build and send failures are wrapped as JRScheduleException.
	 */
	private void addSortProcess(String instName, SReportViewCenter viewCenter) throws JRScheduleException {
		Integer qID = dataManager.getGroupQueryId(instName);
		if (qID == null)
			return;
		
		DataContainerRunInfo dcRunInfo =
			viewCenter.getReportRunInfo().getContainerRunInfo(instName);

		SortInfoForProcess sortProcess = null;
		try {
			IntKeyHashtable[] sortInfo = buildSortInfos(instName, dcRunInfo, viewCenter);
			if (sortInfo == null)
				return;
			sortProcess = new SortInfoForProcess(sortInfo, qID);
		} catch (DSException e) {
			throw new JRScheduleException(e);
		} catch (CannotFindEntity e) {
			throw new JRScheduleException(e);
		}
		
		try {
			dataService.dataProcess(sortProcess);
		} catch (DSException e) {
			throw new JRScheduleException(e);
		} catch (JRStopEngineException e) {
			throw new JRScheduleException(e);
		}
	}
	
	/**
	 * Level 4 reapplies the sort, level 3 reapplies sort and go-to, level 2 closes the group
	 * query, and level 1 closes the group query and then the component query beneath it. Any other
	 * level throws.
	 */
	public void closeQuerysForSelf(String instName, int interrupLevel,
			SReportViewCenter viewCenter) throws JRScheduleException {
		switch (interrupLevel)
		{
		case 4:
			addSortProcess(instName, viewCenter);
			break;
		 case 3:
		      addSortProcess(instName, viewCenter);
		      addGoToProcess(instName, viewCenter);
	      break;
		 case 2:
		      closeGroupQuery(instName);
	      break;
	    case 1:
	      closeGroupQuery(instName);
	      closeComponentQuery(instName);
	      break;
	    default:
	    	throw new JRScheduleException(new Exception("level not correct: level=" + interrupLevel));
		}
	}
	
	/**
	 * Carries the built sort tables and the target group query id to the data service's data
	 * process.
	 */
	private class SortInfoForProcess implements JSortInfo{
		private IntKeyHashtable[] sortInfos;
		private int groupQueryid;

		public SortInfoForProcess(IntKeyHashtable[] sortInfos,
				int groupQueryid) {
			super();
			this.sortInfos = sortInfos;
			this.groupQueryid = groupQueryid;
		}

		public IntKeyHashtable[] getSortInfo() {
			return sortInfos;
		}

		public int getGroupQueryid() {
			return groupQueryid;
		}
		
	}
	
	/**
	 * Carries go-to info, the container's Java formula, the reset flag and the target group query
	 * id to the data service.
	 */
	private class  GotoInfoForProcess implements JGoToInfo 
	{

		private GoToInfo goToInfo;
		private JavaFormula javaFormula;
		private boolean isNeedReset;
		private int groupQueryid;

		public GotoInfoForProcess(GoToInfo goToInfo,
				JavaFormula javaFormula, boolean isNeedReset, int groupQueryid) {
			super();
			this.goToInfo = goToInfo;
			this.javaFormula = javaFormula;
			this.isNeedReset = isNeedReset;
			this.groupQueryid = groupQueryid;
		}

		public GoToInfo getGoToInfo() {
			return goToInfo;
		}

		public JavaFormula getJavaFormula() {
			return javaFormula;
		}

		public boolean isNeedReset() {
			return isNeedReset;
		}

		public int getGroupQueryid() {
			return groupQueryid;
		}
		
	}
	
	/**
	 * Rewrites each browse sort column from its BL qualified name to the referenced mapping name,
	 * looked up in a scope of type 2 built from the container's data source, query and BL names.
	 * Sort order and sequence are kept, and a null container gives null.
	 */
	private JetRptSortContainer convertSortContainer(String instName, JetRptSortContainer container) 
	{
		if (container == null)
			return null;
		
		DataContainerDirectInfo containerDirectInfo = directInfo.getContainerDirectInfo(instName);
		String dsName = containerDirectInfo.getDataSourceName();
		String qsName = containerDirectInfo.getQueryName();
		String blName = containerDirectInfo.getBLName();
		
		Scope scope = new Scope(report, universe, dsName, qsName, blName, 2);
		
		JetRptSortContainer newContainer = new JetRptSortContainer();
		Vector sorts = container.getChildren();
		for (int i = 0; i < sorts.size(); i++) {
			JetRptSort sort = (JetRptSort)sorts.get(i);
			String column = sort.getColumn();
			String qName = column;
			DataElementInfo elementInfo = (DataElementInfo)scope.getBLNodeByBLQualifyName(qName);

			String column4mapping = elementInfo.getRefMappingName();
			JetRptSort s = new JetRptSort();
			s.setColumn(column4mapping);
			s.setOrder(sort.getOrder());
			
			JRLog.trace(6,"[SDataAccessor][convertBVQualifiedNameToMappingName] convert qualifiedName based browser sort to mappingName based: from " + column + " to " + column4mapping);
			newContainer.add(s);
		}
		return newContainer;
	}
	
	/**
	 * Returns null when there is no browse sort or it has no entries. Otherwise it returns two
	 * tables: slot 0 holds group-level sorts keyed by group index, and slot 1 holds record-level
	 * sorts keyed by the index of the last group model.
	 */
	private IntKeyHashtable[] buildSortInfos(String instName, DataContainerRunInfo dcRunInfo, SReportViewCenter viewCenter) 
		throws DSException, CannotFindEntity {
		GroupModel model = dcRunInfo.getGroupModel();
		JetRptSortContainer bvSortContainer = viewCenter.getBrowseSortContainer(instName);
		JetRptSortContainer mappingSortContainer = convertSortContainer(instName, bvSortContainer);
		
		if (mappingSortContainer == null)
			return null;
		
		Vector sorts = mappingSortContainer.getChildren();
		IntKeyHashtable[] sortInfos = null;
		int len = sorts.size();
		if (len > 0) {
			sortInfos = new IntKeyHashtable[2];
			sortInfos[0] = new IntKeyHashtable();
			sortInfos[1] = new IntKeyHashtable();
			HashMap groupIndexes = new HashMap();
			HashMap aggGroupIndexes = new HashMap();
			// Walks the group model chain. A model with a preprocess maps its group-by name to the
			// previous model's index, keeping the first mapping per name. The last model maps its
			// record info to its own index.
			while (model != null) {
				int groupIndex = model.getGroupIndex();
				if(model.getPreprocess() != null) {
					String groupByName = model.getGroupByName();
					Integer i = new Integer(model.prevGroupModel().getGroupIndex());
					if(!groupIndexes.containsKey(groupByName)) {
						groupIndexes.put(groupByName, i);
					}
				}

				if (model.nextGroupModel() == null)
				{
					RecordModelInfo recordInfo = model.getRecordModelInfo();
					aggGroupIndexes.put(recordInfo, new Integer(groupIndex));
				}
				model = model.nextToMe();
			}
			ArrayList[] sortInfoCollection = null;
        int aggGroupIndex = -1;
        int colCount = 0;
        IntKeyHashtable orderTable = new IntKeyHashtable();
  		Hashtable paramInfos = new Hashtable();
  		paramInfos.putAll(engineEnv.getParamBuf());
	        
	        for (int i = 0; i < len; i++)
	        {
	          JetRptSort sort = (JetRptSort)sorts.elementAt(i); 
	          String column = sort.getColumn();
	          // A column that names a parameter is replaced by that parameter's value in upper
	          // case, and that name is used for the type lookup and matching.
	          ParamDesc param = (ParamDesc)paramInfos.get(column);	          
	          if(param != null)
	        		  column = param.getValue().toString().toUpperCase();
	          // Order code 0 means ascending and 1 descending.
	          int order = sort.isAsc() ? 0 : 1;
		      DbColDesc col = getColumnDesc(dcRunInfo, column, false);
		      
		      // A column whose SQL type cannot be resolved aborts the build with CannotFindEntity.
		      if (col == null)
		    	  throw new CannotFindEntity(column);
	          
	          col.setColName(column);
	          
	          int index = -1;
	          boolean found = false;
	          // Group-by columns are matched first; other columns are searched in the record
	          // infos, and the first one holding the cell wins. Record-level columns accumulate
	          // per group index in sort order, and a column found nowhere raises DSException 4084.
	          // Example: REGION desc mapped to group 1 and AMOUNT asc in the record info at index
	          // 3 give slot 0 {1: [REGION]/[1]} and slot 1 {3: [AMOUNT]/[0]}.
	          if (groupIndexes.containsKey(column))
	          {
	            index = ((Integer)groupIndexes.get(column)).intValue();
	            DbColDesc[] cd = { col };
	            int[] o = { order };
	            SortInfo groupSortInfo = new SortInfo(index, cd, o);
	            sortInfos[0].put(index, groupSortInfo);
	            found = true;
	          }
	          else {
	            for (Iterator it = aggGroupIndexes.keySet().iterator(); 
	              it.hasNext();) {
	              RecordModelInfo temp = 
	            	  (RecordModelInfo)it.next();
	              index = 
	            	  temp.indexOfCell(column);
	              if (index == -1) {
	                continue;
	              }
	              aggGroupIndex = ((Integer)aggGroupIndexes.get(temp)).intValue();
	              sortInfoCollection = null;
	              if (!orderTable.containsKey(aggGroupIndex)) {
	                sortInfoCollection = new ArrayList[2];
	                sortInfoCollection[0] = new ArrayList();
	                sortInfoCollection[1] = new ArrayList();
	                orderTable.put(aggGroupIndex, sortInfoCollection);
	              } else {
	                sortInfoCollection = (ArrayList[])(ArrayList[])orderTable.get(aggGroupIndex);
	              }
	              (sortInfoCollection[0]).add(col);
	              (sortInfoCollection[1]).add(new Integer(order));
	              found = true;
	              break;
	    		}

	          }

	          if (!found) {
	            throw new DSException(4084, new String[] { column });
	          }
		}
		
		// Turns each accumulated column list and order list into parallel arrays for one SortInfo
		// per group index.
		if (orderTable.size() > 0) {
		          IntVector un = orderTable.keys();
		          aggGroupIndex = -1;
		          colCount = 0;
		          sortInfoCollection = null;
		          ArrayList[] unSorts = null;
		 
		          for (int i = 0; i < un.size(); i++) {
		            aggGroupIndex = un.elementAt(i);
		            unSorts = (ArrayList[])(ArrayList[])orderTable.get(aggGroupIndex);
		            colCount = unSorts[0].size();
		            DbColDesc[] cd = new DbColDesc[colCount];
		            int[] orders = new int[colCount];
		            for (int j = 0; j < colCount; j++) {
		              cd[j] = ((DbColDesc)unSorts[0].get(j));
		            }
		            for (int j = 0; j < colCount; j++) {
		              orders[j] = ((Integer)unSorts[1].get(j)).intValue();
		            }
		            SortInfo aggGroupInfo = new SortInfo(aggGroupIndex, cd, orders);
		            sortInfos[1].put(aggGroupIndex, aggGroupInfo);
		          }
		        }
		      }
		      return sortInfos;
		    }
		  
	/**
	 * Returns null when the container's data set type is unknown; otherwise it resolves the
	 * column's SQL type description from the universe using the container's names and scope type.
	 */
	private DbColDesc getColumnDesc(DataContainerRunInfo dcRunInfo, String colName, boolean isPhysicalCol) 
	{
		DbColDesc colDescCache = null;
		
		if (dcRunInfo.getDataSetType() != ContainerInfo.DATASET_UNKNOWN) {
			colDescCache = ReportTools.getSQLType(this.universe, dcRunInfo.getDataSourceName(), 
					dcRunInfo.getQueryName(), dcRunInfo.getBLName(), dcRunInfo.getSopeType(), report, colName, isPhysicalCol, null);
		}
		return colDescCache;
	}

	/**
	 * close component query by instName
	 * @param instName
	 */
	public void closeComponentQuery(String instName) throws JRScheduleException
	{
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, name() + " closeComponentQuery(" + instName + ") begin at:" + new Timestamp(System.currentTimeMillis()));
		}
		dataManager.closeCompQuery(instName, dataService);
	}
	/**
	 * close group query by instName
	 * @param instName
	 */
	public void closeGroupQuery(String instName) throws JRScheduleException
	{
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, name() + " closeGroupQuery(" + instName + ") begin at:" + new Timestamp(System.currentTimeMillis()));
		}
		dataManager.closeGroupQuery(instName, dataService);
	}
	/**
	 * close all query created by SDataAccessor
	 */
	public void closeAllQuerys() {
		if(this.dataManager!=null){
			this.dataManager.closeAllQuerys(dataService);
		}
	}
	
	/**
	 * Produces the fixed label used as the prefix of the close trace messages.
	 */
	String name()
	{
		String name = "";
		if ((name != null) && (name.length() > 0)) name = "of " + name;
		return "SDataAccessor " + name + " ";
	}
	
	/**
	 * Returns an empty array or a single id, depending on whether a component query is registered.
	 */
	public int[] getComponentQueryIDs(String instName) {
		Integer componentQueryID = dataManager.getCompQueryId(instName);
		return componentQueryID == null ? new int[0] :
			new int[]{componentQueryID.intValue()};
	}
	
	public int[] getGroupQueryIDs(String instName) {
		Integer groupQueryID = dataManager.getGroupQueryId(instName);
		return groupQueryID == null ? new int[0] :
			new int[]{groupQueryID.intValue()};
	}
	
	/**
	 * Qualifies the view center's browse filter with the container's run-info data source, query
	 * and BL names; null when no browse filter is set.
	 */
	public IExpression getBrowserFilter(SReportViewCenter viewCenter, String instName) {
		IExpression exp = viewCenter.getBrowseFilter(instName);
		DataContainerRunInfo container = runInfo.getContainerRunInfo(instName);
		if (exp != null) {
			exp = ExpressionToolKit.newExpWithQualifyNameExp(this.universe, this.report, container.getDataSourceName(), container.getQueryName(), 1, container.getBLName(), exp);
		}
		return exp;
	}
}
