/*
 * Prepares and serves the runtime data of one report view. prepareStart parses the template in two
 * passes and fills per-container run info. For each container it binds runtime column names into
 * report objects and chart group chains, loads formula classes per data source, and decides
 * whether the container needs a query. prepareStart creates the SDataAccessor that getData,
 * getValueList, getGroupQueryId and the query-closing methods use, so it must run before them.
 * resetReportDirectInfo marks formulas as changed, so the next prepareStart rebuilds the run info
 * and the accessor; release drops all of this state.
 */
package jet.rptservice.structurengine.engine;

import chart.ChartDefinition;

import com.mirevo.util.JRLog;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataservice.api.JDataService;
import jet.dataservice.api.adapter.AdapterInfo;
import jet.dataservice.api.adapter.DataFragment;
import jet.formula.ExecutableJavaFormula;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;
import jet.formula.JavaFormulaContainer;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptFilterControl;
import jet.report.JetRptMap;
import jet.report.JetRptObject;
import jet.report.JetRptSort;
import jet.report.JetRptSortContainer;
import jet.report.OnScreenFilter;
import jet.report.chart.JetRptChartPlatform;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.Scope;
import jet.report.specialFunc.SpecialFunction;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptengine.RptRuntimeDataSourceInfo;
import jet.rptengine.RuntimeDataSourceInfo;
import jet.rptengine.util.DataChannelManager;
import jet.rptengine.util.EngineTools;
import jet.rptengine.util.FcWithDcManager;
import jet.rptengine.util.OnScreenFilterTool;
import jet.rptservice.api.EngineEnv;
import jet.rptservice.api.ExternalEnv;
import jet.rptservice.api.IConditionControlExpander;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.accessor.group.IGlobalVariableScopeImpl;
import jet.rptservice.impl.DataContainerDataInfoImpl;
import jet.rptservice.pub.ColumnNameDataResourceTypeInfo;
import jet.rptservice.pub.DataContainerDirectInfo;
import jet.rptservice.pub.DataContainerFullInfo;
import jet.rptservice.pub.DataContainerRunInfo;
import jet.rptservice.pub.MappingNamesourceDesc;
import jet.rptservice.pub.ReportDirectInfo;
import jet.rptservice.pub.ReportFullInfo;
import jet.rptservice.pub.ReportRunInfo;
import jet.rptservice.structurengine.engine.infocenter.SReportViewCenter;
import jet.rptservice.util.GroupStructionInfo;
import jet.rptservice.util.MemoryCacheConditionCtrlExpander;
import jet.rptservice.util.ReportTemplateFullParseTool;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUFileQuery;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUProcedure;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;
import jet.universe.JetUUserDataSource;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.MeasureInfo;
import jet.universe.businesslogic.impl.DataElement;
import jet.util.HashVector;

/**
 * getData and applyRuntimeName are synchronized on the instance; the other methods take no lock,
 * so calls that prepare or reset the view are not serialized against data requests.
 */
public class SReportViewEngine
{
	private JetUUniverse universe;

	private ReportDirectInfo reportDirectInfo;

	private JetRptReport report;

	private ReportFullInfo reportFullInfo;

	private JDataService dataService;

	private EngineEnv engineEnv;

	private ReportRunInfo reportRunInfo;

	/**
	 * Stays null until the first prepareStart; methods that call it without a null check, such as
	 * getGroupQueryId, getData and getValueList, need prepareStart to have run first.
	 */
	private SDataAccessor dataAccessor = null;

	private SReportEngine reportEngine;

	private SReportViewCenter reportViewCenter;

	/**
	 * Set when a different ReportDirectInfo instance arrives. prepareStart then rebuilds the run
	 * info and the accessor, reusing a clone of the old data manager, and clears the flag only at
	 * its very end.
	 */
	private boolean formulasChanged = false;

	public void resetReportDirectInfo(ReportDirectInfo _reportDirectInfo)
	{
		// The identity check means passing the same instance again changes nothing: the flag is
		// not raised and the managers are not rebuilt.
		if(reportDirectInfo == _reportDirectInfo)
			return;
		reportDirectInfo = _reportDirectInfo;
		formulasChanged = true;

		// reset the FcWithDcManager for the new reportDirectInfo
		if(filterControlManager != null){
			// Only an existing filter control manager is replaced. If none exists yet, getResult
			// or getShouldClearFCs creates one later from the current direct info.
			FcWithDcManager fm = new FcWithDcManager(universe, report, reportDirectInfo.getHtDcToFilterControls());
			if(dataChannelManager != null){
				// Channels that the new manager no longer needs are closed before the swap, so the
				// channel manager keeps no channels only the old filter control mapping used.
				dataChannelManager.closeAllUnusedDataChannels(fm);
			}
			filterControlManager = fm;
		}

	}

	public SReportViewEngine(JetRptReport report, JetUUniverse universe, ReportDirectInfo reportDirectInfo,
	                         ReportFullInfo reportFullInfo, JDataService dataService, EngineEnv engineEnv,
	                         SReportEngine reportEngine)
	{
		this.report = report;
		this.universe = universe;
		this.reportDirectInfo = reportDirectInfo;
		this.reportFullInfo = reportFullInfo;
		this.dataService = dataService;
		this.engineEnv = engineEnv;
		this.reportEngine = reportEngine;
		// The view center takes the report's current view name and the report center; the browse
		// filters and sorts are copied into it below, keyed by container instance name.
		this.reportViewCenter = new SReportViewCenter(report.getCurViewName(), this.reportEngine.getReportCenter(),
		        this.report);
		Hashtable browseFilter = reportDirectInfo.getBrowseFilter();
		// A null or empty browse filter table is skipped, leaving the view center with no browse
		// filter for any container.
		if(browseFilter != null && !browseFilter.isEmpty())
		{
			for(String instName: (Set<String>) browseFilter.keySet())
			{
				IBooleanExpression browseBE = (IBooleanExpression) browseFilter.get(instName);
				this.reportViewCenter.setBrowseFilter(instName, browseBE);
			}
		}
		Hashtable browsSortContainer = reportDirectInfo.getBrowsSortContainer();
		if(browsSortContainer != null && !browsSortContainer.isEmpty())
		{
			for(String instName: (Set<String>) browsSortContainer.keySet())
			{
				JetRptSortContainer sortC = (JetRptSortContainer) browsSortContainer.get(instName);
				this.reportViewCenter.setBrowsSortContainer(instName, sortC);
			}
		}
		// The engine-bound expander is wrapped before being installed, so the view center, and
		// getConditionCtrlExpander, only ever hand out the wrapper.
		MemoryCacheConditionCtrlExpander exp = new MemoryCacheConditionCtrlExpander(
		        new SEngineConditionCtrlExpander(this));
		this.reportViewCenter.setConditionCtrlExpander(exp);
	}

	public Integer getGroupQueryId(String componentName)
	{
		// Delegates to the accessor, which exists only after prepareStart.
		return dataAccessor.getGroupQueryId(componentName);
	}

	public SReportViewCenter getReportViewCenter()
	{
		return this.reportViewCenter;
	}

	/**
	 * prepareStart
	 * 
	 * @param fromCache
	 * @exception JRScheduleException
	 */
	public void prepareStart(boolean fromCache) throws JRScheduleException, JRStopEngineException
	{
		// The full parse runs in two passes. The second pass gets the engine's parameter buffer,
		// or an empty table when none is set, and its result replaces reportFullInfo on every
		// call, even when the run info is kept.
		ReportTemplateFullParseTool fullParseTool;

		fullParseTool = new ReportTemplateFullParseTool(universe, report, reportDirectInfo, new Hashtable(),
		                                                getRptSetEngine().getParamProvider());
		fullParseTool.fullParseOne();
		fullParseTool.fullParseTwo(engineEnv.getParamBuf() == null ? new Hashtable() : (Hashtable) engineEnv
		        .getParamBuf());

		reportFullInfo = fullParseTool.getreportFullInfo();

		//1.prepare reportRunInfo
		if(reportRunInfo == null || formulasChanged) // new-genenerate reportRunInfo when formulas changed.
			reportRunInfo = new ReportRunInfo(reportDirectInfo, reportFullInfo);
		// The run info survives between calls unless formulas changed, but its report-level
		// runtime data source table is emptied every time. prepareContainer therefore reloads the
		// report formula class and the on-the-fly classes, while the universe formula classes in
		// the other table stay cached.
		reportRunInfo.getRptRuntimeDataSourceInfo().clear();

		// set mappingName to filterControl
		Iterator iter = reportDirectInfo.getAllFilterControl().iterator();
		// Every filter entry gets a runtime column name. Type 0 entries keep their own column
		// name; other types look up their business logic column and take that element's referenced
		// mapping name.
		while(iter.hasNext())
		{
			JetRptFilterControl fc = (JetRptFilterControl) iter.next();
			List list = fc.getFilterEntries();

			for(Iterator iter1 = list.iterator(); iter1.hasNext();)
			{
				OnScreenFilter.OSFEntry entry = (OnScreenFilter.OSFEntry) iter1.next();

				if(entry.getDataResourceType() == 0)
				{
					entry.setRuntimeColumnName(entry.getColumnName());
				}
				else
				{
					// getBusinessLogic takes the BL for resource type 1 and the BV for type 2 of
					// the queriable that the entry's source and query name.
					JBusinessLogic bl = getBusinessLogic(entry.getDataSourceName(), entry.getQueryName(), entry
					        .getDataResourceType());
					DataElementInfo dataElementInfo = (DataElementInfo) bl.get(entry.getBLColumnName());

					entry.setRuntimeColumnName(dataElementInfo.getRefMappingName());
				}

			}
		}

		// This runs only when not restoring from cache. The view center's filter control values
		// are then seeded from each control's current selections, and controls whose selections
		// are null are left out of the map rather than given an empty vector.
		if(!fromCache)
		{

			HashMap values = new HashMap();
			Vector selects;

			for(JetRptFilterControl fc : (List<JetRptFilterControl>) reportDirectInfo.getAllFilterControl())
			{
				String[] initValues = fc.getCurrentSelects();
				if(initValues == null)
				{
					continue;
				}

				selects = new Vector();
				for(String value : initValues)
				{
					selects.add(value);
				}

				values.put(fc, selects);
			}

			if(JRLog.isTrace(6))
			{
				JRLog.trace(6,
				            "[SReportViewEngine]Initialize FilterControls's values from template: " + values);
			}

			//Initialize filter control's values
			reportViewCenter.initializeFCValue(values);
		}

		String[] containerNames = reportDirectInfo.getAllDataContainerName();
		for(int i = 0; i < containerNames.length; i++)
		{
			String containerName = containerNames[i];
			// The container name comes from the direct info and is resolved to the object in the
			// report, which the binding steps below modify in place.
			JetRptDataContainer dataContainer = (JetRptDataContainer) report.nameToObject(containerName);

			DataContainerDirectInfo containerDirectInfo = reportDirectInfo.getContainerDirectInfo(containerName);
			DataContainerFullInfo containerFullInfo = reportFullInfo.getContainerFullInfo(containerName);
			DataContainerRunInfo containerRunInfo = reportRunInfo.getContainerRunInfo(containerName);
			// A container's run info is created once and reused while reportRunInfo lives, so
			// later calls update the same object rather than a fresh one.
			if(containerRunInfo == null)
			{
				containerRunInfo = new DataContainerRunInfo(containerName, containerFullInfo, containerDirectInfo);
				reportRunInfo.setContainerRunInfo(containerName, containerRunInfo);
			}

			JetRptDataSet dataSet = (JetRptDataSet) ReportTools.getDataSet(dataContainer);

			// -1 marks a container without a data set. A global scope is built only for resource
			// types 1 and 2, and stays null for every other case.
			int dataResourceType = -1;
			Scope globalScope = null;

			if(dataSet != null)
			{
				dataResourceType = dataSet.getDataResourceType();

				if(dataResourceType == 2 || dataResourceType == 1)
				{
					globalScope = new Scope(report, universe, dataSet.getDataSourceName(), dataSet.getQueryName(),
					        dataSet.getBlName(), dataResourceType);
				}
			}

			// Sub-link column mapping names are collected only when the report set engine's type
			// is 1. getMappingNames throws for a business logic column if the scope above is null.
			if(getSRptSetEngine().getType() == 1)
			{
				Vector dbFields_self = (getDbFieldNames(containerName, globalScope, dataResourceType));
				containerRunInfo.setDbFields_self(dbFields_self);
			}

			// Bindings write runtime names into the container's objects and store the group info
			// before prepareContainer decides on the query and collects browse, slider and link
			// names.
			bindContainerValues(dataContainer, containerDirectInfo, containerFullInfo, containerRunInfo);

			reportViewCenter.setReportRunInfo(reportRunInfo);

			prepareContainer(dataContainer, containerDirectInfo, containerFullInfo, containerRunInfo);

		}// container for end

		// The accessor is built once. A later call with formulas changed builds a new one around
		// the current infos, passing it a clone of the previous data manager. The data channels
		// are then pointed at the new accessor so they fetch query ids from it.
		if(dataAccessor == null)
		{
			dataAccessor = new SDataAccessor(this.report, this.universe, this.reportDirectInfo, this.reportFullInfo,
			        this.reportRunInfo, this.dataService, this.engineEnv, getSRptSetEngine().getQueryFactory(), getSRptSetEngine()
			                .getCatalogKey());

			dataAccessor.setRptSetName(this.getSRptSetEngine().getReportSet().getInstName());
		}
		else if(formulasChanged)
		{
			dataAccessor = new SDataAccessor(this.report, this.universe, this.reportDirectInfo, this.reportFullInfo,
			        this.reportRunInfo, this.dataService, this.engineEnv, getSRptSetEngine().getQueryFactory(), getSRptSetEngine()
			                .getCatalogKey(), dataAccessor.getSDataManager().clone());
			dataAccessor.setRptSetName(this.getSRptSetEngine().getReportSet().getInstName());
			// the data channels must fetch query ids from the re-constructed dataAccessor
			if(dataChannelManager != null){
				dataChannelManager.updateQueryIDFetcher(dataAccessor);
			}
		}
		// The report center is refreshed with this view center only after every container has been
		// bound and prepared.
		this.reportEngine.getReportCenter().refresh(reportViewCenter);
		if(formulasChanged)
			formulasChanged = false; // reset it to false here. 
	}

	private Vector getDbFieldNames(String containerInstName, Scope globalScope, int dataResourceType) throws JRScheduleException
	{
		// The column names come from the sub-links that the view center's link info records for
		// this container.
		List subLinks = getReportViewCenter().getLinkInfo().getSubLinks(containerInstName);
		return getMappingNames(subLinks, globalScope, dataResourceType);
	}

	private Vector getMappingNames(List subLinks, Scope globalScope, int dataResourceType) throws JRScheduleException
	{
		BLNode blNode;
		String mappingName;
		Vector results = new Vector();
		// Type 0 columns are used as mapping names directly. Other columns are resolved through
		// the global scope, and only a DataElementInfo node yields a name; other node kinds are
		// skipped. A business logic column with no scope, or inside a container whose resource
		// type is 0, throws error 225034 naming the column. Example: a plain column A plus a
		// business logic column whose element maps to M yield A and M, each added through
		// ReportTools.addMappingNames.
		Vector subColInSubLinks = EngineTools.getSubColNameInSubLinks(subLinks, dataResourceType);
		for(Iterator ir = subColInSubLinks.iterator(); ir.hasNext();)
		{
			mappingName = null;
			ColumnNameDataResourceTypeInfo colMeta = (ColumnNameDataResourceTypeInfo) ir.next();
			if(colMeta.getDataResourceType() != 0)
			{

				if(globalScope == null || dataResourceType == 0)
				{
					throw new JRScheduleException(225034, new String[] { colMeta
					        .getColumnName() }, null);
				}
				blNode = globalScope.getBLNodeByBLQualifyName(colMeta.getColumnName());
				if(blNode instanceof DataElementInfo)
					mappingName = ((DataElementInfo) blNode).getRefMappingName();
			}
			else
			{
				mappingName = colMeta.getColumnName();

			}
			if(mappingName != null)
				ReportTools.addMappingNames(results, mappingName);
		}
		return results;
	}

	public SRptSetEngine getRptSetEngine()
	{
		// Returns the same engine as getSRptSetEngine.
		return reportEngine.getRptSetEngine();
	}

	public IExpression getLinkExpressionForLcLinkReport(String containerName)
	{
		// Returns null when the report set engine has no external environment; otherwise the
		// environment supplies the link expression for this engine key and container.
		SRptSetEngine engine = getRptSetEngine();
		ExternalEnv env = engine.getExternalEnv();
		if(env != null)
		{
			return env.getLinkExpression(engine.getEngineKey(), containerName);
		}
		return null;
	}

	/**
	 * 
	 * @param dataContainer
	 * @param containerDirectInfo
	 * @param containerFullInfo
	 * @param containerRunInfo
	 * @throws JRScheduleException
	 */
	private void prepareContainer(JetRptDataContainer dataContainer, DataContainerDirectInfo containerDirectInfo,
	                              DataContainerFullInfo containerFullInfo, DataContainerRunInfo containerRunInfo)
	        throws JRScheduleException, JRStopEngineException
	{

		//2. prepare javaFormulas for source
		containerRunInfo.setJavaFormula(null);

		// The run info's formula container was just cleared, so every container with a data source
		// name gets a newly built formula container below on each prepare.
		String dataSourceName = containerDirectInfo.getDataSourceName();
		String queryName = containerDirectInfo.getQueryName();
		String BLName = containerDirectInfo.getBLName();
		int scopeType = containerDirectInfo.getScopeType();

		Hashtable rptRuntimeDataSourceInfo = reportRunInfo.getRptRuntimeDataSourceInfo();
		Hashtable runtimeDataSourceInfo = reportRunInfo.getRuntimeDataSourceInfo();

		// Two per-source caches are filled once per data source name. The runtime info holds the
		// universe formula class and a global variable scope that every formula container of that
		// source shares. The report-level info holds the report formula class and the on-the-fly
		// classes per query and business logic name.
		if(dataSourceName != null)
		{
			if(!runtimeDataSourceInfo.containsKey(dataSourceName))
			{
				Object jetFormula = ReportTools.loadJavaFormula(dataSourceName, universe);
				Class javaFormulaClass = jetFormula.getClass();
				RuntimeDataSourceInfo item1 = new RuntimeDataSourceInfo(dataSourceName);
				item1.setIGlobalVariableScope(new IGlobalVariableScopeImpl());
				item1.setJavaFormulaClass(javaFormulaClass);

				runtimeDataSourceInfo.put(dataSourceName, item1);
			}

			RptRuntimeDataSourceInfo dsInfo = (RptRuntimeDataSourceInfo) rptRuntimeDataSourceInfo.get(dataSourceName);
			if(dsInfo == null)
			{
				dsInfo = new RptRuntimeDataSourceInfo(dataSourceName);
				rptRuntimeDataSourceInfo.put(dataSourceName, dsInfo);
			}
			if(dsInfo.getCFJavaFormulaClass() == null)
			{
				Class clazz = ReportTools.loadRptFormulaClass(dataSourceName, report);
				dsInfo.setCFJavaFormulaClass(clazz);
			}
			// On-the-fly classes are loaded only for scope types 1 and 2. For other types no class
			// is stored, newFormulaInstance returns null, and createFormulaContainer leaves that
			// formula out.
			if(dsInfo.getFlyJavaFormulaClass(queryName, BLName) == null
			        && (scopeType == 2 || scopeType == 1))
			{
				Scope scope = new Scope(report, universe, dataSourceName, queryName, BLName, scopeType);
				Class clazz = ReportTools.loadOnTheFlyJavaFormulaClass(scope);
				dsInfo.setFlyJavaFormulaClass(queryName, BLName, clazz);
			}

		}

		JavaFormulaContainer container = containerRunInfo.getJavaFormula();
		if(dataSourceName != null && container == null)
		{
			// createFormulaContainer reads both cache entries filled just above for this data
			// source name, so this call must come after them.
			container = createFormulaContainer(containerFullInfo, dataSourceName, queryName, BLName);
			containerRunInfo.setJavaFormula(container);
		}

		JetRptDataSet dataSet = (JetRptDataSet) ReportTools.getDataSet(dataContainer);
		boolean getQuery = false;
		String getQueryReason = null;
		// A query is needed when the data set has mapping fields and either the parse engine found
		// db fields or at least one container formula is not page level. Example: mapping fields
		// exist, there are no db fields, and the formulas are F1 and F2, where only F1 is page
		// level. F1 is skipped and F2 sets getQuery to true. With no data set, no mapping fields,
		// or only page-level formulas, getQuery stays false.
		if(dataSet != null)
		{
			// first check the mappingFlds: if no dbFlds, then we do not need a query
			Vector containerMappingFlds = containerFullInfo.getMappingFlds();

			if(containerMappingFlds == null || containerMappingFlds.size() <= 0)
			{
				getQuery = false;
			}
			else
			{
				// check MappingNameDBFields, if zero, then we do not need a query
				Hashtable htDbFields = containerFullInfo.getParseEngine().getHtDbFields();
				if(htDbFields != null && htDbFields.size() > 0)
				{
					getQuery = true;
				}

				if(!getQuery)
				{
					// check the container fc one by one
					// check reference to pageLevelFormula
					// the main logic is : only reference to pageLevelformula, can we not need a Query
					HashVector containerFormulas = null;
					if(containerFullInfo.getParseEngine().getFormulaContainer() != null)
					{
						containerFormulas = containerFullInfo.getParseEngine().getFormulaContainer().getFormulas();
					}

					if(containerFormulas != null)
					{
						int formulaCount = containerFormulas.size();
						Vector pageLevelFormulaNames = null;

						FormulaQueue formulaQueue = containerFullInfo.getFormulaQueue();
						if(formulaQueue != null)
							pageLevelFormulaNames = formulaQueue.getPageLevelFormulaNames();

						JetRptFormula tempFc;
						for(int i = 0; i < formulaCount; i++)
						{
							// Each element of the HashVector is used as the key to fetch its
							// formula from the same HashVector.
							tempFc = (JetRptFormula) containerFormulas.get(containerFormulas.elementAt(i));
							if(pageLevelFormulaNames != null && pageLevelFormulaNames.contains(tempFc.getName()))
							{
								//only reference fields from pageLevelFormula, the container do not need query
								continue;
							}
							else
							{
								getQuery = true;
								break;
							}
						}// for loop end
					}
				}
			}
		}
		else
		{
			getQueryReason = "The dataSet is null. ";
		}

		// The reason is logged only when no query is built; a null data set gives its own reason,
		// and every other case gets the generic one.
		if(JRLog.isTrace(5) && !getQuery)
		{
			if(getQueryReason == null)
			{
				getQueryReason = "There is no mappingFlds in the dataContainer, or only pageLeverFormular/parameters in the component.";
			}
			JRLog.trace(5, name() + ", ******* Need not build query for : "
			        + EngineTools.printContainerInfor(dataContainer) + " , because : " + getQueryReason);
		}

		containerRunInfo.setGetQuery(getQuery);

		// These collectors run after the query decision. They add formulas, parameters and db
		// fields used by browse filters and sorts, sliders and the link expression to the run
		// info, names that the template parse did not record.
		collectBrowseFormulas(containerRunInfo);
		collectSliderFormulas(containerRunInfo);
		if(JRLog.isTrace(5))
		{
			JRLog.trace(5, name()
			        + ", getMappingName in linkExpression for Lc link report begin...");
		}
		// collect the mapping names used by the link expression of the Lc link report
		collectExpressionFormulas(containerRunInfo, getLinkExpressionForLcLinkReport(containerRunInfo.getInstName()));
		if(JRLog.isTrace(5))
		{
			JRLog.trace(5, name()
			        + ", getMappingName in linkExpression for Lc link report end.");
		}

	}

	private void collectSliderFormulas(DataContainerRunInfo runInfo)
	{
		// Resolves each slider business logic name from the external environment in a type 2
		// scope. On-the-fly formulas are recorded by mapping name and also filed as constant,
		// global or pass-one formulas. Data elements are looked up by mapping name and added as a
		// formula, a parameter or a db field. Nodes of any other kind are ignored.
		SRptSetEngine engine = getRptSetEngine();
		ExternalEnv env = engine.getExternalEnv();
		if(env == null)
		{
			return;
		}

		String containerName = runInfo.getInstName();

		List sliderBLQualifyNames = env.getSliderBLQualifyNames(engine.getEngineKey(), containerName);
		// Returns without change when there is no external environment or it reports no slider
		// names for this container.
		if(sliderBLQualifyNames == null)
		{
			return;
		}

		Scope scope = new Scope(report, universe, runInfo.getDataSourceName(), runInfo.getQueryName(),
		        runInfo.getBLName(), 2);

		BLNode blNode;
		String mappingName;
		Object o;
		Vector v = new Vector();
		for(String blQualifyName : (List<String>) sliderBLQualifyNames)
		{
			blNode = scope.getBLNodeByBLQualifyName(blQualifyName);
			JetUFormula jetUformula;
			if(blNode instanceof JetRptFlyFormula)
			{
				JetRptFlyFormula rf = (JetRptFlyFormula) blNode;
				jetUformula = rf.getJetUFormula();
				runInfo.addFlyFormula(rf.getMappingName(), jetUformula);
				mappingName = rf.getMappingName();
				v.add(mappingName);
				// The order of checks decides the list: a constant formula goes to the constant
				// list even if it is also marked global, and only formulas that are neither go to
				// pass one.
				if(jetUformula.isConstant())
				{
					runInfo.addConstFormula(jetUformula.getRptFormula()); // here maybe create several jetrptformula instances
				}
				else if(jetUformula.formulainfo.isGlobal)
				{
					runInfo.addGlobalFormula(jetUformula.getRptFormula());
				}
				else
				{
					runInfo.addPass1Formula(jetUformula.getRptFormula());
				}
			}
			else if(blNode instanceof DataElement)
			{
				mappingName = ((DataElement) blNode).getRefMappingName();
				o = ReportTools.getResourceEntity(universe, runInfo.getDataSourceName(), runInfo.getQueryName(),
				                                  mappingName, runInfo.getBLName(), false);
				v.add(mappingName);
				if(o instanceof JetUFormula)
				{
					jetUformula = (JetUFormula) o;
					if(jetUformula.isConstant())
					{
						runInfo.addConstFormula(jetUformula.getRptFormula()); // here maybe create several jetrptformula instances
					}
					else if(jetUformula.formulainfo.isGlobal)
					{
						runInfo.addGlobalFormula(jetUformula.getRptFormula());
					}
					else
					{
						runInfo.addPass1Formula(jetUformula.getRptFormula());
					}
				}
				else if(o instanceof JetUParameter)
				{
					runInfo.addParameter(((JetUParameter) o).name.get());
				}
				else
				{
					// Anything the lookup returns that is neither a formula nor a parameter,
					// including a null result, is registered as a db field under its mapping name.
					runInfo.addDbField(mappingName);
				}
			}
		}

		if(JRLog.isTrace(6))
		{
			JRLog.trace(6, "Collect mappingNames in env (for slider): " + v);
		}
	}

	private void collectBrowseFormulas(DataContainerRunInfo runInfo)
	{
		BLNode blNode;
		String mappingName;
		Object o;

		String containerName = runInfo.getInstName();
		// Both the browse filter and the browse sort are per container and are read from the view
		// center, where the constructor placed them.
		IBooleanExpression browseFilter = reportViewCenter.getBrowseFilter(containerName);
		JetRptSortContainer browseSortContainer = reportViewCenter.getBrowseSortContainer(containerName);

		Scope scope = new Scope(report, universe, runInfo.getDataSourceName(), runInfo.getQueryName(),
		        runInfo.getBLName(), 2);

		Vector v = new Vector();
		Vector qualifyNames = new Vector();
		// Reference, parameter and formula names are gathered in that order into one list without
		// duplicates. Each of the three lookups swallows its exception, so a failure in one still
		// lets the others contribute.
		if(browseFilter != null)
		{
			try
			{
				String[] dep = ExpressionToolKit.getDependentRefNames(browseFilter);
				if(dep != null)
				{
					for(String d : dep)
					{
						if(!qualifyNames.contains(d))
						{
							qualifyNames.add(d);
						}
					}
				}
			}
			catch(Exception ex)
			{

			}

			try
			{
				String[] dep = ExpressionToolKit.getDependentParNames(browseFilter);
				if(dep != null)
				{
					for(String d : dep)
					{
						if(!qualifyNames.contains(d))
						{
							qualifyNames.add(d);
						}
					}
				}
			}
			catch(Exception ex)
			{

			}

			try
			{
				String[] dep = ExpressionToolKit.getDependentForNames(browseFilter);
				if(dep != null)
				{
					for(String d : dep)
					{
						if(!qualifyNames.contains(d))
						{
							qualifyNames.add(d);
						}
					}
				}
			}
			catch(Exception ex)
			{

			}

		}//~~browseFilter
		// Sort columns join the same list. Example: a filter on A and B and sorts on B and C give
		// the list A, B, C, so B is resolved only once.
		if(browseSortContainer != null)
		{
			Vector sorts = browseSortContainer.getChildren();
			for(int j = 0; j < sorts.size(); j++)
			{
				JetRptSort sort = (JetRptSort) sorts.elementAt(j);
				String column = sort.getColumn();
				if(!qualifyNames.contains(column))
				{
					qualifyNames.add(column);
				}
			}
		}//~~sort 

		JetUFormula jetUformula = null;
		// Every gathered name is resolved in the type 2 scope and registered the same way as in
		// collectSliderFormulas; names that resolve to neither node kind add nothing.
		for(String depName : (Vector<String>) qualifyNames)
		{
			blNode = scope.getBLNodeByBLQualifyName(depName);
			if(blNode instanceof JetRptFlyFormula)
			{
				JetRptFlyFormula rf = (JetRptFlyFormula) blNode;
				jetUformula = rf.getJetUFormula();
				runInfo.addFlyFormula(rf.getMappingName(), jetUformula);
				mappingName = rf.getMappingName();
				v.add(mappingName);
				if(jetUformula.isConstant())
				{
					runInfo.addConstFormula(jetUformula.getRptFormula()); // here maybe create several jetrptformula instances
				}
				else if(jetUformula.formulainfo.isGlobal)
				{
					runInfo.addGlobalFormula(jetUformula.getRptFormula());
				}
				else
				{
					runInfo.addPass1Formula(jetUformula.getRptFormula());
				}
			}
			else if(blNode instanceof DataElement)
			{
				mappingName = ((DataElement) blNode).getRefMappingName();
				o = ReportTools.getResourceEntity(universe, runInfo.getDataSourceName(), runInfo.getQueryName(),
				                                  mappingName, runInfo.getBLName(), false);
				v.add(mappingName);
				if(o instanceof JetUFormula)
				{
					jetUformula = (JetUFormula) o;
					if(jetUformula.isConstant())
					{
						runInfo.addConstFormula(jetUformula.getRptFormula()); // here maybe create several jetrptformula instances
					}
					else if(jetUformula.formulainfo.isGlobal)
					{
						runInfo.addGlobalFormula(jetUformula.getRptFormula());
					}
					else
					{
						runInfo.addPass1Formula(jetUformula.getRptFormula());
					}
				}
				else if(o instanceof JetUParameter)
				{
					runInfo.addParameter(((JetUParameter) o).name.get());
				}
				else
				{
					runInfo.addDbField(mappingName);
				}
			}
		}

		if(JRLog.isTrace(6))
		{
			JRLog.trace(6,
			            "Collect mappingNames in env (for browser sort/filter) which not save to template yet: " + v);
		}
	}

	private void collectExpressionFormulas(DataContainerRunInfo runInfo, IExpression linkExpression)
	{
		// Registers the references, formulas and parameters of a link expression. Unlike the other
		// two collectors, it creates a new report formula instance for each formula it registers.
		// Names go through the business logic scope only once a qualified reference has been seen.
		BLNode blNode;
		String mappingName = null;
		Object o = null;

		String containerName = runInfo.getInstName();

		Scope scope = new Scope(report, universe, runInfo.getDataSourceName(), runInfo.getQueryName(),
		        runInfo.getBLName(), 2);

		Vector v = new Vector();
		if(linkExpression != null)
		{
			String name = null;
			// The flag is never reset inside the loop, so once one reference is a qualified name,
			// every later name, formula and parameter names included, is resolved through the
			// scope.
			boolean isQualifyExpression = false;
			Vector refNames = ExpressionToolKit.getRefChildren(linkExpression);
			Vector formulaNames = ExpressionToolKit.getFormulaChildren(linkExpression);
			Vector paramNames = ExpressionToolKit.getParameterChildren(linkExpression);
			// Reference names come first, so a qualified reference switches on scope lookups
			// before the formula and parameter names are reached.
			Vector qnames = new Vector();
			if(refNames != null)
			{
				qnames.addAll(refNames);
			}
			if(formulaNames != null)
			{
				qnames.addAll(formulaNames);
			}
			if(paramNames != null)
			{
				qnames.addAll(paramNames);
			}
			JetUFormula jetUformula = null;
			for(int i = 0; i < qnames.size(); i++)
			{
				Object rsObj = qnames.get(i);
				// A ConditionException while reading a name is only logged at error level 3; the
				// loop then carries on with the registration steps.
				try
				{
					if(rsObj instanceof IReference)
					{
						IReference ref = (IReference) rsObj;
						name = ref.getName().trim();

						if(isQualifyExpression == false && ref.isQualifyName())
						{
							isQualifyExpression = true;
						}
					}
					else if(rsObj instanceof IFormula)
					{
						name = ((IFormula) rsObj).getName().trim();
					}
					else if(rsObj instanceof IParameter)
					{
						name = ((IParameter) rsObj).getName().trim();
					}
				}
				catch(ConditionException ex)
				{
					if(JRLog.isError(3))
					{
						JRLog.error(3, "get mappingName information from Exception: " + rsObj
						        + " , on DataContainer [" + containerName + "] error ! " + ex.getMessage());
					}
				}
				if(isQualifyExpression)
				{
					blNode = scope.getBLNodeByBLQualifyName(name);
					if(blNode instanceof JetRptFlyFormula)
					{
						JetRptFlyFormula rf = (JetRptFlyFormula) blNode;
						jetUformula = rf.getJetUFormula();
						runInfo.addFlyFormula(rf.getMappingName(), jetUformula);
						mappingName = rf.getMappingName();
						v.add(mappingName);
						o = jetUformula;

					}
					else if(blNode instanceof DataElement)
					{
						mappingName = ((DataElement) blNode).getRefMappingName();
						o = ReportTools.getResourceEntity(universe, runInfo.getDataSourceName(), runInfo
						        .getQueryName(), mappingName, runInfo.getBLName(), false);
						v.add(mappingName);
					}
				}
				else
				{
					// Unqualified names are used as mapping names directly and looked up in the
					// universe for the container's source, query and business logic.
					mappingName = name;
					o = ReportTools.getResourceEntity(universe, runInfo.getDataSourceName(), runInfo.getQueryName(),
					                                  name, runInfo.getBLName(), false);
					v.add(mappingName);
				}
				// As in the other collectors, a constant formula is filed as constant before the
				// global check, a parameter is added by name, and anything else becomes a db
				// field.
				if(o instanceof JetUFormula)
				{
					jetUformula = (JetUFormula) o;
					JetRptFormula ff = jetUformula.createNewJetRptFmlInstance();

					if(jetUformula.isConstant())
					{
						runInfo.addConstFormula(ff); // here maybe create several jetrptformula instances
					}
					else if(jetUformula.formulainfo.isGlobal)
					{
						runInfo.addGlobalFormula(ff);
					}
					else
					{
						runInfo.addPass1Formula(ff);
					}

				}
				else if(o instanceof JetUParameter)
				{
					runInfo.addParameter(((JetUParameter) o).name.get());
				}
				else
				{
					runInfo.addDbField(mappingName);
				}
			}

		}

		if(JRLog.isTrace(6))
		{
			JRLog.trace(6, "Collect mappingNames for IExpression: " + linkExpression
			        + ",  which not save to template yet: " + v);
		}
	}

	/**
	 * 
	 * @param dataContainer
	 * @param containerDirectInfo
	 * @param containerFullInfo
	 * @param containerRunInfo
	 */
	private void bindContainerValues(JetRptDataContainer dataContainer, DataContainerDirectInfo containerDirectInfo,
	                                 DataContainerFullInfo containerFullInfo, DataContainerRunInfo containerRunInfo)
	{

		// Writes runtime column names into the container's objects in three passes: from the full
		// info's source descriptor table, then for crosstab aggregates from their business logic
		// nodes, then for chart platforms and maps through their special keys. Last, it copies any
		// group info recorded for this container into its run info.
		Hashtable mappingNameDescs = containerDirectInfo.getMappingNameDescs();
		Vector containerMappingFlds = containerFullInfo.getMappingFlds();
		Hashtable srcDescToRuntimeColNames = containerFullInfo.getSourceDescToRuntimeColName();

		MappingNamesourceDesc mappingNameDesc;
		int arrayIndex = -1;

		String runtimeColumnName;
		String objectInstName;
		Object object;
		String propName;

		for(Enumeration e = srcDescToRuntimeColNames.keys(); e.hasMoreElements();)
		{
			mappingNameDesc = (MappingNamesourceDesc) e.nextElement();

			runtimeColumnName = (String) srcDescToRuntimeColNames.get(mappingNameDesc);

			objectInstName = mappingNameDesc.getObjInstName();
			// Descriptors without an object instance name, or naming an object that is not a
			// JetRptObject, are skipped.
			object = objectInstName == null ? null : (JetObject) dataContainer.nameToObject(objectInstName);

			propName = mappingNameDesc.getPropName();
			if(object != null && object instanceof JetRptObject)
			{
				if(propName != null)
				{
					// For a db field, the column and business logic column properties set the
					// field's own runtime column name, and so does the relative field of a
					// crosstab aggregate. Any other named property gets the name as its runtime
					// change-by value, and property names the object does not know are skipped.
					if(object instanceof JetRptDBField && (propName.equals("ColumnName") || propName.equals("BLColumnName")))
					{
						applyRuntimeName(object, runtimeColumnName);
					}
					else if(object instanceof JetRptCTAggInfo && propName.equals("RelativeField"))
					{
						applyRuntimeName(object, runtimeColumnName);
					}
					else
					{
						JetProperty property = ((JetObject) object).nameToProperty(propName);
						if(property != null)
							applyRuntimeName(property, runtimeColumnName);
					}
				}
				else
				{
					// property is null, means that, it is "d:ChangeBy"
					if(arrayIndex != -1)
					{
						// the mappingName that don't use the forexample:c1[0], then the propname 
						// will be null, use the function to set ChangeBy
						((JetRptObject) object).setChangeBy(arrayIndex, runtimeColumnName);
					}
				}
			}
		}

		// rebind mappingValues for CTAggInfos
		Hashtable tempCTAggInfoToBLNode = containerFullInfo.getCTAggInfoToBLNode();
		BLNode blNodeTemp;
		MeasureInfo mi = null;
		DataElementInfo di = null;
		Enumeration enu = tempCTAggInfoToBLNode.keys();
		while(enu.hasMoreElements())
		{
			// only DataElement or MeasureInfo, the runtime names will be added
			objectInstName = (String) enu.nextElement();
			blNodeTemp = (BLNode) tempCTAggInfoToBLNode.get(objectInstName);
			object = objectInstName == null ? null : (JetObject) dataContainer.nameToObject(objectInstName);

			if(object != null)
			{
				// Measure and data element names come from getRefMappingName and are upper-cased
				// before being applied as the aggregate's based field.
				if(blNodeTemp instanceof MeasureInfo)
				{
					mi = (MeasureInfo) blNodeTemp;

					String runtimeColName = mi.getRefMappingName();
					runtimeColName = runtimeColName.toUpperCase();
					applyRuntimeName(object, runtimeColName);

					//check duplicate AggInfo
					String sNFunc = mi.getAggFunction();

					// If the aggregate's aggFunc property exists and differs from the measure's
					// function, it is overwritten with the measure's function; otherwise,
					// including when aggFunc is null, the function is kept in sNFunction.
					if(((JetRptCTAggInfo) object).aggFunc != null
					        && !((JetRptCTAggInfo) object).aggFunc.get().equals(sNFunc))
					{
						((JetRptCTAggInfo) object).aggFunc.set(sNFunc); // for d:AggFunc
					}
					else
					{
						((JetRptCTAggInfo) object).sNFunction = sNFunc; // for blField
					}
				}
				else
				{
					// Any node that is not a MeasureInfo is cast to DataElementInfo, so this table
					// must hold only those two kinds.
					di = (DataElementInfo) blNodeTemp;
					String runtimeColName = di.getRefMappingName();
					runtimeColName = runtimeColName.toUpperCase();
					applyRuntimeName(object, runtimeColName);

					//check duplicate AggInfo
					String aggName = ((JetRptCTAggInfo) object).aggFunc.get();

					if(((JetRptCTAggInfo) object).aggFunc != null
					        && !((JetRptCTAggInfo) object).aggFunc.get().equals(aggName))
					{
						((JetRptCTAggInfo) object).aggFunc.set(aggName); // for d:AggFunc
					}
					else
					{
						((JetRptCTAggInfo) object).sNFunction = aggName; // for blField
					}
				}

			}
		}

		// bind the runtime names of the special objects (chart platforms, maps) of the container
		Vector specialDealObjectInstNames = containerDirectInfo.getSpecialDealObjInstNames();
		Hashtable speKeysAndRuntimeColNames = containerFullInfo.getSpeKeyToRuntimeColNames();
		// Names that are null or resolve to objects other than chart platforms and maps are passed
		// over.
		for(int i = 0; i < specialDealObjectInstNames.size(); i++)
		{
			String specialObjInstName = (String) specialDealObjectInstNames.elementAt(i);
			object = specialObjInstName == null ? null : (JetObject) dataContainer.nameToObject(specialObjInstName);

			if(object instanceof JetRptChartPlatform)
			{
				bindChartPlatform((JetRptChartPlatform) object, speKeysAndRuntimeColNames);
			}
			else if(object instanceof JetRptMap)
			{
				bindMap((JetRptMap) object, speKeysAndRuntimeColNames);
			}
		}//end for(int i=0...)

		GroupStructionInfo groupInfo;
		// The group info is looked up with the container object as key; bindChartPlatform stores
		// its entries in the same table keyed by the chart object.
		if((groupInfo = (GroupStructionInfo) reportRunInfo.getObjectKeyToGroupInfo().get(dataContainer)) != null)
		{
			containerRunInfo.setGroupInfo(groupInfo);
		}
	}

	private void bindChartPlatform(JetRptChartPlatform chart, Hashtable specialKeyAndRuntimeColNames)
	{
		chart.isBVData.get();
		ChartDefinition chartObj = chart.getChartDefinition();
		// Each runtime name is stored under the chart instance name, the delimiter and a role
		// constant, so different charts in one container never share keys.
		String specialKey = chart.getInstName() + DataContainerDirectInfo.strDelim;
		String series_field = null;
		String category_field = null;
		String motion_field = null;
		Vector sortbys = null;
		// get series,category, values
		series_field = (String) specialKeyAndRuntimeColNames.get(specialKey + DataContainerDirectInfo.CHART_SERIES_NAME);
		category_field = (String) specialKeyAndRuntimeColNames.get(specialKey
		        + DataContainerDirectInfo.CHART_CATEGORY_NAME);
		Vector value_fields = (Vector) specialKeyAndRuntimeColNames
		        .get(specialKey + DataContainerDirectInfo.CHART_VALUE);
		motion_field = (String) specialKeyAndRuntimeColNames.get(specialKey
		        + DataContainerDirectInfo.CHART_MOTION_NAME);

		// attach values to draw Axis
		if(motion_field != null && !motion_field.trim().equals(""))
		{
			Vector motionV = new Vector();
			motionV.addElement(motion_field);
			if(!motionV.equals(chart.runtimeMotion.get()))
			{
				chart.runtimeMotion.set(motionV);
			}
		}
		else
		{
			chart.runtimeMotion.clear();
		}


		// A missing or blank motion, series or category name clears that runtime property. A
		// non-blank name is wrapped in a one-element vector and set only when it differs from the
		// current value.
		if(series_field != null && !series_field.trim().equals(""))
		{
			Vector series_fieldV = new Vector();
			series_fieldV.addElement(series_field);
			if(!series_fieldV.equals(chart.runtimeSeries.get()))
			{
				chart.runtimeSeries.set(series_fieldV);
			}

		}
		else
		{

			chart.runtimeSeries.clear();
		}

		if(category_field != null && !category_field.trim().equals(""))
		{

			Vector category_fieldV = new Vector();
			category_fieldV.addElement(category_field);
			if(!category_fieldV.equals(chart.runtimeCategory.get()))
			{

				chart.runtimeCategory.set(category_fieldV);
			}

		}
		else
		{

			chart.runtimeCategory.clear();
		}


		// The value list is set only when it differs from the current one, and a clone is set so
		// the chart holds its own vector instance rather than the one in the key table.
		if(value_fields != null)
		{
			if(!value_fields.equals(chart.runtimeValue.get()))
			{
				chart.runtimeValue.set((Vector) value_fields.clone());
			}
		}
		else
		{
			chart.runtimeValue.clear();
		}

		// add sort field to groupStructionInfos
		SpecialFunction spFunc_category = null;
		SpecialFunction spFunc_series = null;

		// The category and series special functions are read only when at least one of them
		// exists; otherwise both stay null.
		if(chart.getSeriesSpecialFunction() != null || chart.getCategorySpecialFunction() != null)
		{
			spFunc_category = chart.getCategorySpecialFunction();
			spFunc_series = chart.getSeriesSpecialFunction();
		}

		SpecialFunction spFunc_motion = chart.getMotionFieldSpecialFunction();

		GroupStructionInfo motionFieldGroupInfo = null, seriesFieldGroupInfo = null, categoryFieldGroupInfo = null;
		// The root group has an empty field and no parent. For detail charts it is replaced by a
		// root carrying the category group info, and no further levels are created.
		GroupStructionInfo rootGroupInfo = new GroupStructionInfo("", null, null, "", null);

		// Levels nest as root, then motion, then series, then category, skipping missing ones, so
		// each level's parent is the nearest level above it. Example: no motion, series S and
		// category C present gives root, then S named instName_series, then C named
		// instName_category. Each level takes the first entry of its sort-by vector when there is
		// one. With no category, only the root is stored.
		if(category_field != null)
		{
			if(chartObj.isDetail())
			{
				rootGroupInfo = new GroupStructionInfo("", chart.categoryGroupInfo, null, "", null);
			}
			else
			{
				if(motion_field != null)
				{
					motionFieldGroupInfo = new GroupStructionInfo(motion_field, chart.motionGroupInfo, spFunc_motion,
					        chart.getInstName() + "_motion", rootGroupInfo);
					sortbys = (Vector) specialKeyAndRuntimeColNames.get(specialKey
					        + DataContainerDirectInfo.CHART_MOTION_SORTBY);
					if(sortbys != null && sortbys.size() > 0)
					{
						motionFieldGroupInfo.setSortFld((String) sortbys.elementAt(0));
					}
					if(series_field != null)
					{
						seriesFieldGroupInfo = new GroupStructionInfo(series_field, chart.seriesGroupInfo,
						        spFunc_series, chart.getInstName() + "_series",
						        motionFieldGroupInfo);
						sortbys = (Vector) specialKeyAndRuntimeColNames.get(specialKey
						        + DataContainerDirectInfo.CHART_SERIES_SORTBY);
						if(sortbys != null && sortbys.size() > 0)
						{
							seriesFieldGroupInfo.setSortFld((String) sortbys.elementAt(0));
						}
						categoryFieldGroupInfo = new GroupStructionInfo(category_field, chart.categoryGroupInfo,
						        spFunc_category, chart.getInstName()
						                + "_category", seriesFieldGroupInfo);
						sortbys = (Vector) specialKeyAndRuntimeColNames.get(specialKey
						        + DataContainerDirectInfo.CHART_CATEGORY_SORTBY);
						if(sortbys != null && sortbys.size() > 0)
						{
							categoryFieldGroupInfo.setSortFld((String) sortbys.elementAt(0));
						}
					}
					else
					{
						categoryFieldGroupInfo = new GroupStructionInfo(category_field, chart.categoryGroupInfo,
						        spFunc_category, chart.getInstName()
						                + "_category", motionFieldGroupInfo);
						sortbys = (Vector) specialKeyAndRuntimeColNames.get(specialKey
						        + DataContainerDirectInfo.CHART_CATEGORY_SORTBY);
						if(sortbys != null && sortbys.size() > 0)
						{
							categoryFieldGroupInfo.setSortFld((String) sortbys.elementAt(0));
						}
					}
				}
				else
				{// if(motion_field==null) 
					if(series_field != null)
					{
						seriesFieldGroupInfo = new GroupStructionInfo(series_field, chart.seriesGroupInfo,
						        spFunc_series, chart.getInstName() + "_series",
						        rootGroupInfo);
						sortbys = (Vector) specialKeyAndRuntimeColNames.get(specialKey
						        + DataContainerDirectInfo.CHART_SERIES_SORTBY);
						if(sortbys != null && sortbys.size() > 0)
						{
							seriesFieldGroupInfo.setSortFld((String) sortbys.elementAt(0));
						}
						categoryFieldGroupInfo = new GroupStructionInfo(category_field, chart.categoryGroupInfo,
						        spFunc_category, chart.getInstName()
						                + "_category", seriesFieldGroupInfo);
						sortbys = (Vector) specialKeyAndRuntimeColNames.get(specialKey
						        + DataContainerDirectInfo.CHART_CATEGORY_SORTBY);
						if(sortbys != null && sortbys.size() > 0)
						{
							categoryFieldGroupInfo.setSortFld((String) sortbys.elementAt(0));
						}
					}
					else
					{
						categoryFieldGroupInfo = new GroupStructionInfo(category_field, chart.categoryGroupInfo,
						        spFunc_category, chart.getInstName()
						                + "_category", rootGroupInfo);
						sortbys = (Vector) specialKeyAndRuntimeColNames.get(specialKey
						        + DataContainerDirectInfo.CHART_CATEGORY_SORTBY);
						if(sortbys != null && sortbys.size() > 0)
						{
							categoryFieldGroupInfo.setSortFld((String) sortbys.elementAt(0));
						}
					}
				}
			} // if(chartObj.isDetail())
		}// if(category_field != null)

		// The chart's entry is the root; the other levels are linked to it through the parent
		// argument each one was built with.
		reportRunInfo.getObjectKeyToGroupInfo().put(chart, rootGroupInfo);
	}// end method

	private void bindMap(JetRptMap map, Hashtable runtimeMapInfo)
	{
	}

	/*
	 * Applies the runtime column name to a db field, a property or a crosstab aggregate.
	 */
	private synchronized void applyRuntimeName(Object object, String textName)
	{
		if(object instanceof JetRptDBField)
		{
			// Names are compared ignoring case and written only when they differ, so a name equal
			// apart from case keeps the stored spelling.
			if(!((JetRptDBField) object).runtimeColumnName.get().equalsIgnoreCase(textName))
			{
				((JetRptDBField) object).runtimeColumnName.set(textName);
			}
		}
		else if(object instanceof JetProperty)
		{
			((JetProperty) object).setRuntimeChangeBy(textName);
		}
		else if(object instanceof JetRptCTAggInfo)
		{
			// The crosstab aggregate gets the same treatment against its based field, which the
			// measure and data element bindings pass upper-cased.
			if(!((JetRptCTAggInfo) object).getBasedField().equalsIgnoreCase(textName))
			{
				((JetRptCTAggInfo) object).setBasedField(textName);
			}
		}
	}

	JavaFormulaContainer createFormulaContainer(String dataSourceName, String queryName, String blName)
	        throws JRScheduleException
	{
		// Passing no full info means no name mapping is set on the new container.
		return createFormulaContainer(null, dataSourceName, queryName, blName);
	}

	JavaFormulaContainer createFormulaContainer(DataContainerFullInfo fullInfo, String dataSourceName, String queryName,
	                                     String BLName) throws JRScheduleException
	{

		// Adds the universe formula, the report formula and, when a class was loaded, the
		// on-the-fly formula, in that order. It requires both runtime info tables to hold entries
		// for the data source name, as prepareContainer creates them, since the entries are read
		// without null checks.
		JavaFormulaContainer container = new JavaFormulaContainer();
		Hashtable rptRuntimeDataSourceInfo = reportRunInfo.getRptRuntimeDataSourceInfo();
		Hashtable dataSourceInfos = reportRunInfo.getRuntimeDataSourceInfo();
		RuntimeDataSourceInfo dsInfo = (RuntimeDataSourceInfo) dataSourceInfos.get(dataSourceName);
		// newFormulaInstance returns null when the class is null or cannot be instantiated; only
		// the on-the-fly formula is checked for that before being added.
		JavaFormula formula = newFormulaInstance(dsInfo.getJavaFormulaClass());
		container.addJavaFormula((ExecutableJavaFormula) (Object) formula);

		RptRuntimeDataSourceInfo fmlDsInfo = (RptRuntimeDataSourceInfo) rptRuntimeDataSourceInfo.get(dataSourceName);

		// add rpt CFFormula
		JavaFormula cfJavaFormula = newFormulaInstance(fmlDsInfo.getCFJavaFormulaClass());
		container.addJavaFormula((ExecutableJavaFormula) (Object) cfJavaFormula);

		// add rpt FlyFormula
		JavaFormula flyJavaFormula = newFormulaInstance(fmlDsInfo.getFlyJavaFormulaClass(queryName, BLName));

		if(flyJavaFormula != null)
		{
			container.addJavaFormula((ExecutableJavaFormula) (Object) flyJavaFormula);
		}

		// init nameMapping of JFC
		if(fullInfo != null && container != null)
		{
			Hashtable containerRefRuntimeName = fullInfo.getRefDymSumFormulaRuntimeNameWithEntity();

			Hashtable resultNameMapping = new Hashtable();
			if(containerRefRuntimeName != null)
			{
				for(Enumeration it = containerRefRuntimeName.keys(); it.hasMoreElements();)
				{
					String ptName = (String) it.nextElement();
					// A key's runtime name is its text before the first separator, and all keys
					// sharing that prefix are grouped. Example: keys R#_#a and R#_#b give the
					// mapping R to [R#_#a, R#_#b]. Every key must contain the separator, because
					// indexOf returning -1 makes substring throw.
					String runtimeName = ptName.substring(0, ptName.indexOf("#_#"));
					if(resultNameMapping.containsKey(runtimeName))
					{
						((Vector) resultNameMapping.get(runtimeName)).add(ptName);
					}
					else
					{
						Vector v = new Vector();
						v.add(ptName);
						resultNameMapping.put(runtimeName, v);
					}
				}

				Hashtable nameMapping = new Hashtable();

				for(Enumeration it = resultNameMapping.keys(); it.hasMoreElements();)
				{
					String key = (String) it.nextElement();
					nameMapping.put(key, ((Vector) resultNameMapping.get(key)).toArray(new String[0]));
				}

				container.setNameMapping(nameMapping);
			}
		}

		// Parameters are set on the container as a whole. The universe formula then gets the data
		// source's shared global scope in slot 0 and a fresh scope of its own in slot 1.
		prepareJavaFormula(container);
		formula.setScope(0, dsInfo.getIGlobalVariableScope());
		formula.setScope(1, new IGlobalVariableScopeImpl());
		return container;
	}

	private JavaFormula newFormulaInstance(Class clazz) throws JRScheduleException
	{
		// Returns null for a null class and when instantiation fails with InstantiationException
		// or IllegalAccessException, logging the failure at error level 2. Other throwables
		// propagate to the caller.
		JavaFormula f = null;
		Throwable ex = null;
		try
		{
			if(clazz != null)
			{
				f = (JavaFormula) clazz.newInstance();
			}
		}
		catch(InstantiationException e)
		{
			ex = e;
		}
		catch(IllegalAccessException e)
		{
			ex = e;
		}
		finally
		{
			if(ex != null && JRLog.isError(2))
			{
				JRLog.error(2, ex);
			}
		}
		return f;
	}

	protected void prepareJavaFormula(JavaFormula formula)
	{
		// Copies the value of each ParamDesc in the engine's parameter buffer into a new table
		// keyed the same way. A null or empty buffer sets null parameters rather than an empty
		// table.
		if(formula != null)
		{
			Hashtable p = null;
			Hashtable source = getParamBufTable();
			if(source != null && !source.isEmpty())
			{
				p = new Hashtable(source.size());
				Object key;
				for(Enumeration en = source.keys(); en.hasMoreElements();)
				{
					key = en.nextElement();
					p.put(key, ((ParamDesc) source.get(key)).getValue());
				}
			}
			formula.setParameters(p);
		}
	}

	Hashtable getParamBufTable()
	{
		// The engine's parameter buffer is cast to a Hashtable, so the environment must hold one
		// there; prepareJavaFormula expects ParamDesc values in it.
		return (Hashtable) engineEnv.getParamBuf();
	}

	public void closeQuerysForSelf(String componentName, boolean isDetail) throws JRScheduleException
	{
		// Does nothing before prepareStart. A detail component closes its component query; any
		// other closes its group query.
		if(dataAccessor == null)
			return;
		if(isDetail)
		{
			dataAccessor.closeComponentQuery(componentName);
		}
		else
		{
			dataAccessor.closeGroupQuery(componentName);
		}
	}

	/**
	 * Levels passed through closeQuerysForSelf(String, int) to the accessor together with the view
	 * center.
	 */
	public static final int CLOSE_QUERY_LEVEL_COMPONENT = 1;
	public static final int CLOSE_QUERY_LEVEL_GROUP = 2;
	public static final int CLOSE_QUERY_LEVEL_GOTO = 3;
	public static final int CLOSE_QUERY_LEVEL_SORT = 4;

	public void closeQuerysForSelf(String datacontainerInstName, int queryLevel) throws JRScheduleException
	{
		// Unlike the boolean overload, this one has no null check, so prepareStart must have
		// created the accessor.
		dataAccessor.closeQuerysForSelf(datacontainerInstName, queryLevel, reportViewCenter);
	}

	public void closeAllQuerys()
	{
		if(JRLog.isTrace(5))
		{
			JRLog.trace(5, name() + "closeAllQuerys() begin at:"
			        + new Timestamp(System.currentTimeMillis()));
		}
		// Returns quietly before prepareStart or after release, when there is no accessor.
		if(dataAccessor != null)
			dataAccessor.closeAllQuerys();
	}

	public SRptSetEngine getSRptSetEngine()
	{
		return reportEngine.getRptSetEngine();
	}

	List getComponentDataInfos(String instanceName) throws DSException
	{
		List result = null;
		// Returns null when the component has no query ids. Otherwise it returns one info per id,
		// all carrying the same browse filter expression read once from the accessor.
		int[] componentQueryId = dataAccessor.getComponentQueryIDs(instanceName);
		if(componentQueryId != null && componentQueryId.length > 0)
		{
			result = new ArrayList();
			IExpression browseFilter = dataAccessor.getBrowserFilter(getReportViewCenter(), instanceName);
			for(int i = 0; i < componentQueryId.length; i++)
			{
				DataContainerDataInfoImpl c = new DataContainerDataInfoImpl();
				c.setComponentQueryId(componentQueryId[i]);
				c.setBrowseFilter(browseFilter);
				result.add(c);
			}
		}
		return result;
	}

	/**
	 * getData
	 * 
	 * @param name
	 * @param adapterInfo
	 * @return
	 * @throws JRScheduleException
	 */
	public synchronized DataFragment getData(String name, AdapterInfo adapterInfo) throws JRScheduleException,
	        JRStopEngineException
	{
		// Throws error 225004 naming the container when the direct info does not know it.
		// Otherwise the accessor builds the fragment, with this engine passed along.
		JetRptDataContainer dc = (JetRptDataContainer) report.nameToObject(name);
		DataContainerDirectInfo containerInfo = reportDirectInfo.getContainerDirectInfo(name);
		if(containerInfo == null)
			throw new JRScheduleException(225004, new String[] { name },
			        null);
		return dataAccessor.getData(dc, adapterInfo, this);
	}

	protected JRawDataQuery getShareRawQuery(String retKey) throws JRScheduleException
	{
		// Raw queries are shared at report set level and looked up by key, so views of the same
		// report set reach the same query.
		return getSRptSetEngine().getRawDataQuery(retKey);
	}

	protected Integer runShareRawQuery(String retKey) throws DSException, JRScheduleException, JRStopEngineException
	{
		return getSRptSetEngine().getRawDataQueryId(retKey);
	}

	String describe()
	{
		// Builds a label from the report's display name, which is null once the report is
		// released, followed by this object's string form; name() wraps it with the class name for
		// log lines.
		String instName = "";
		String reportName = report == null ? null : report.getDisplayName();
		instName = "(" + instName + " /" + reportName + ")";
		return instName + this;
	}

	public String name()
	{
		return "[" + SReportViewEngine.class.getSimpleName() + " " + describe() + "]: ";
	}

	/**
	 * release
	 */
	void release()
	{
		// Queries are closed first, while the accessor is still set. Afterwards the fields that
		// prepareStart and getData read are null.
		closeAllQuerys();

		universe = null;
		reportDirectInfo = null;
		report = null;
		reportFullInfo = null;
		dataService = null;
		engineEnv = null;
		reportRunInfo = null;

		dataAccessor = null;
		reportEngine = null;

		if(reportViewCenter != null)
		{
			reportViewCenter.clearMem();
			reportViewCenter = null;
		}
		// Every data channel is closed; the filter control manager field is kept as it is.
		if(dataChannelManager != null)
		{
			dataChannelManager.closeAllDataChannels();
		}

	}

	public DataFragment getValueList(String containerInstName, int columnIndex, AdapterInfo adapterInfo)
	        throws JRScheduleException, JRStopEngineException
	{
		// Delegates to the accessor with the column index; the accessor must exist, as for
		// getData.
		DataFragment o = dataAccessor.getValueList(containerInstName, adapterInfo, columnIndex);
		return o;
	}

	public JavaFormula getFlyJavaFormula(String dataSourceName, String queryName, String blName)
	{
		// Creates a new instance on each call. It returns null when the source has no report-level
		// runtime info or no class is loaded for the query and business logic pair, and any error
		// is logged at level 2 and yields null.
		JavaFormula flyJavaFormula = null;
		try
		{
			RptRuntimeDataSourceInfo dsInfo = (RptRuntimeDataSourceInfo) rptRuntimeDataSourceInfos().get(dataSourceName);
			if(dsInfo != null)
			{
				flyJavaFormula = newFormulaInstance(dsInfo.getFlyJavaFormulaClass(queryName, blName));
			}
		}
		catch(Throwable ex)
		{
			if(JRLog.isError(2))
			{
				JRLog.error(2, ex);
			}
		}
		return flyJavaFormula;
	}

	public JavaFormula getCFJavaFormula(String dataSourceName)
	{
		// Like getFlyJavaFormula, this gives a new report formula instance per call, or null when
		// nothing is loaded or creation fails.
		JavaFormula cfJavaFormula = null;
		try
		{
			RptRuntimeDataSourceInfo dsInfo = (RptRuntimeDataSourceInfo) rptRuntimeDataSourceInfos().get(dataSourceName);
			if(dsInfo != null)
			{
				cfJavaFormula = newFormulaInstance(dsInfo.getCFJavaFormulaClass());
			}
		}
		catch(Throwable ex)
		{
			if(JRLog.isError(2))
			{
				JRLog.error(2, ex);
			}
		}
		return cfJavaFormula;
	}

	private Hashtable rptRuntimeDataSourceInfos()
	{
		// Reads the run info, so it needs prepareStart to have run and release not to have
		// happened.
		return (reportRunInfo.getRptRuntimeDataSourceInfo());
	}

	// shared data channels of the filter controls
	private DataChannelManager dataChannelManager = null;
	/**
	 * Created lazily by getResult or getShouldClearFCs from the direct info's table of data
	 * containers to filter controls, and replaced by resetReportDirectInfo.
	 */
	private FcWithDcManager filterControlManager = null;

	public DataFragment getResult(OnScreenFilter osf, String entryName, boolean isGetLineCount,
	                              AdapterInfo adapterInfo) throws DSException, JRStopEngineException,
	        JRScheduleException, ConditionException
	{
		// Both managers are created on first use, the channel manager with the accessor current at
		// that moment. OnScreenFilterTool then computes the value list, or the line count, for one
		// filter entry from the view center's state.
		if(dataChannelManager == null)
		{
			dataChannelManager = new DataChannelManager(dataService, dataAccessor);
		}
		if(filterControlManager == null)
		{
			filterControlManager = new FcWithDcManager(universe, report, reportDirectInfo.getHtDcToFilterControls());
		}
		return OnScreenFilterTool.getValueList(universe, report, getReportViewCenter(), dataChannelManager,
		                                       filterControlManager, osf, entryName, isGetLineCount, adapterInfo);
	}
	
	public List getShouldClearFCs(JetRptFilterControl fc, List clearedFcs) throws ConditionException,
	        DSException, JRScheduleException
	{
		// Creates the managers the same way as getResult, so either method may be called first;
		// the tool then works out which filter controls must be cleared when the given one
		// changes.
		if(dataChannelManager == null)
		{
			dataChannelManager = new DataChannelManager(dataService, dataAccessor);
		}
		if(filterControlManager == null)
		{
			filterControlManager = new FcWithDcManager(universe, report, reportDirectInfo.getHtDcToFilterControls());
		}
		return OnScreenFilterTool.getShouldClearFCs(universe, report, getReportViewCenter(), dataChannelManager,
		                                            filterControlManager, fc, clearedFcs);
	}
	
	private JBusinessLogic getBusinessLogic(String dataSourceName, String queryName, int dataResourceType)
	{
		// For type 1 it returns the queriable's BL and for type 2 its BV, for queries, procedures,
		// file queries and user data sources. Any other queriable throws a RuntimeException, and
		// other resource types return null.
		JetUQueriable queriable = universe.getQueriableByResourceName(dataSourceName, queryName);

		if(dataResourceType == 1)
		{
			if(queriable instanceof JetUQuery)
			{
				return ((JetUQuery) queriable).getBL();
			}
			else if(queriable instanceof JetUProcedure)
			{
				return ((JetUProcedure) queriable).getBL();
			}
			else if(queriable instanceof JetUFileQuery)
			{
				return ((JetUFileQuery) queriable).getBL();
			}
			else if(queriable instanceof JetUUserDataSource)
			{
				return ((JetUUserDataSource) queriable).getBL();
			}
			else
			{
				throw new RuntimeException("Does not support JetUHDSTable(" + queriable + ")");
			}
		}
		else if(dataResourceType == 2)
		{
			if(queriable instanceof JetUQuery)
			{
				return ((JetUQuery) queriable).getBV();
			}
			else if(queriable instanceof JetUProcedure)
			{
				return ((JetUProcedure) queriable).getBV();
			}
			else if(queriable instanceof JetUFileQuery)
			{
				return ((JetUFileQuery) queriable).getBV();
			}
			else if(queriable instanceof JetUUserDataSource)
			{
				return ((JetUUserDataSource) queriable).getBV();
			}
			else
			{
				throw new RuntimeException("Does not support JetUHDSTable(" + queriable + ")");
			}
		}
		else
		{
			return null;
		}
	}

	public IConditionControlExpander getConditionCtrlExpander()
	{
		// Returns null after release, when the view center has been dropped.
		return reportViewCenter == null ? null : reportViewCenter.getConditionCtrlExpander();
	}
}
