/*
 * Turns a report data container into a data-engine query: a plain component filter query, a group
 * query or a crosstab query. The group and crosstab paths run the same steps in order: collect the
 * engine parameters, build the GroupModel chain from the container's design structure, prepare the
 * formula queue against that chain, attach sort groups to the leaf models, and lay out the record
 * columns before the query and its options are filled. The per-container DataContainerRunInfo
 * carries state between these steps: group model, groupables, branch names, spec formulas, cached
 * column descriptions, formula buffer and queue. Each step reads what the earlier ones stored
 * there, so the order of calls matters.
 */
package jet.rptservice.structurengine.engine;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.util.JRLog;

import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;

import jet.Env;
import jet.connect.DbColDesc;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.api.query.CrossTableModel;
import jet.dataengine.api.query.CrossTableQueryOption;
import jet.dataengine.api.query.GroupQueryOption;
import jet.dataengine.api.query.JComponentFilterQuery;
import jet.dataengine.api.query.JCrossTableQuery;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.RawDataQueryOption;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.LeafGroupList;
import jet.dataengine.groupengine.LeafGroupModel;
import jet.dataengine.groupengine.ParaGroupModel;
import jet.dataengine.groupengine.ParaLeafGroupModel;
import jet.dataservice.api.JDataService;
import jet.dataservice.api.JQueryFactory;
import jet.exception.UserException;
import jet.formula.FormulaQueue;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.formula.SpecFormula;
import jet.formula.SpecFormulaGroupName;
import jet.report.JetRptBreakContainer;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptMap;
import jet.report.JetRptParallelDetailPanel;
import jet.report.JetRptParallelGroupPanel;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPagePanel;
import jet.report.chart.JetRptChartPlatform;
import jet.report.conditionalFormatting.JetRptReportUFormulaSet;
import jet.report.gmap.JetRptGMap;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectInfo.CTHdFldInfo;
import jet.reportLogic.objectInfo.CTSumFldInfo;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportLogic.objectLogic.SectionObjectLogic;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptengine.ContainerInfo;
import jet.rptengine.RptFormulaContainer;
import jet.rptservice.api.EngineEnv;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.pub.DataContainerDirectInfo;
import jet.rptservice.pub.DataContainerFullInfo;
import jet.rptservice.pub.DataContainerRunInfo;
import jet.rptservice.pub.JGroupInitializerSpecInfo;
import jet.rptservice.pub.ReportDirectInfo;
import jet.rptservice.pub.ReportFullInfo;
import jet.rptservice.pub.ReportRunInfo;
import jet.rptservice.util.GroupStructionInfo;
import jet.rptservice.util.ReportTemplateFullParseTool;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUFormula;
import jet.universe.JetUHDSField;
import jet.universe.JetUHDSTable;
import jet.universe.JetUQueriable;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.util.Converter;
import jet.util.HashVector;

import toolkit.db.DM;

/**
 * Builds the simple, group and crosstab queries for the data containers of a report.
 */
public class SQueryBuilder {
	/**
	 * Context set once by the constructor. The universe answers column SQL types, queriable limits
	 * and resource lookups on the group and crosstab paths, and it names the DMT file.
	 */
	private JetUUniverse universe;
    private ReportDirectInfo directInfo;
    /**
     * Passed into every JGroupInitializerSpecInfo built here, and its display name becomes the
     * middle part of the query option's report name.
     */
    private JetRptReport report; 
    private ReportFullInfo fullInfo; 
    private JDataService dataService;
    /**
     * Supplies the parameter buffer read by collectParams and the single-thread flag copied into
     * every query option.
     */
    private EngineEnv engineEnv;
    private ReportRunInfo runInfo;
    
    /**
     * Creates the three query kinds; each create method asks it for a fresh query object per call.
     */
    private JQueryFactory queryFactory;
    private CatalogKey catalogKey;
    
    /**
     * Outer bracket of the report name put on group and crosstab query options; it stays empty
     * unless setRptSetName is called before a query is built.
     */
    private String rptSetName = "";

    /**
     * Only stores the references; nothing is checked or copied, so later changes to these objects
     * show up in every query built afterwards.
     */
    public SQueryBuilder( 
    		JetRptReport report,
    		JetUUniverse universe,
            ReportDirectInfo directInfo,
            ReportFullInfo fullInfo,
            ReportRunInfo runInfo,
            JDataService dataService,
            EngineEnv engineEnv,
            JQueryFactory queryFactory,
            CatalogKey catalogKey ) {

    	this.report = report;
        this.universe = universe;
        this.directInfo = directInfo;
        this.fullInfo = fullInfo;
        this.dataService = dataService;
        this.engineEnv = engineEnv;
        this.queryFactory = queryFactory;
        this.runInfo = runInfo;
        this.catalogKey = catalogKey;
    }
    
    //create Simple query
    protected JComponentFilterQuery createComponentQuery( 
    		JetRptDataContainer dataCon,
    		DataContainerDirectInfo directInfo,
            DataContainerFullInfo fullInfo,
            DataContainerRunInfo runInfo ) throws JRScheduleException {
		// Tracing is guarded so the message string is only built when level 5 tracing is on.
		if ( JRLog.isTrace( 5 ) ) {
		    String in = name();
		    JRLog.trace( 
		            5, 
		    		in + "... createComponentQuery, for data container [ " + dataCon.getInstName() + " ] begin..." );
		}
		
		// Stays null when the run info refuses a query, and the caller then gets null back instead
		// of an exception.
		JComponentFilterQuery compQuery = null;
		// Every query-building step below runs only inside this check, so a container that cannot
		// get a query costs no parameter or data-set work.
		if ( runInfo.canGetQuery() ) {
		    try {
			    // A fresh copy of the engine parameter buffer is taken on each call, so parameters
			    // changed between calls are picked up.
			    Hashtable params = collectParams();
			    compQuery = queryFactory.createComponentFilterQuery();
			    // The container's Java formula goes on the query as is; it can be null if the run
			    // info holds none.
			    compQuery.setJavaFormula( runInfo.getJavaFormula() );
			    
			    // Each collected parameter value is cast to ParamDesc, so the engine's parameter
			    // buffer must hold only ParamDesc values or the cast throws ClassCastException.
			    ParameterValueList pvl = new ParameterValueList();
			    if ( params != null && !params.isEmpty()) {
			        Enumeration paramNames = params.keys();
			
			        while ( paramNames.hasMoreElements( ) ) {
			            ParamDesc pd = (ParamDesc)params.get( (String)paramNames.nextElement() );
			            pvl.addParameterValue(pd) ;
			        }
			    }		
			    // The list is set even when it is empty, so the query never carries a null
			    // parameter list from this method.
			    compQuery.setParameterValues(pvl);    
	
			    //query option		
			    JetRptDataSet ds = (JetRptDataSet)ReportTools.getDataSet( dataCon );
			    // Only the record cap and threading mode are set for a simple query; paging and
			    // duration limits apply to group and crosstab queries only. The data set's
			    // maxRecords is unboxed, so it must not be null.
			    RawDataQueryOption queryOption = new RawDataQueryOption();
			    queryOption.setMaxRecords( ds.maxRecords.longValue() );
			    queryOption.setSingleThread( engineEnv.isSingleThread() );
			    compQuery.setQueryOption( queryOption );
	
		    } catch( DSException de ) {
				// Any data-service failure while building is rethrown as schedule error 225001
				// naming the container, with the original exception kept as the cause.
				throw new JRScheduleException( 
						225001,
						new String[] { " DataContainer [" + dataCon.getInstName() + "]" },
						de );
		    }
		}
		
		if ( JRLog.isTrace( 5 ) ) {
		    String in = name();
		    JRLog.trace( 
		    		5, 
		    		in + "... createComponentQuery, for data container [ " + dataCon.getInstName() + " ] end." );
		}    
		return compQuery;
    }
    
	//create Group query
	protected JGroupQuery createGroupQuery( 
			JetRptDataContainer dataCon,
			DataContainerDirectInfo directInfo,
            DataContainerFullInfo fullInfo,
            DataContainerRunInfo runInfo ) throws JRScheduleException {

		// Null is returned when the run info refuses a query; the trace message below is written
		// in both cases.
		JGroupQuery groupDataQuery = null;
		if ( runInfo.canGetQuery() ) {
		    try {
		    	// One parameter table feeds the group model, the formula queue, the sort groups
		    	// and the query's parameter list, so all of them see the same values.
		    	Hashtable params = collectParams();
		    	// Building the group model first is required: it fills the groupables, branch
		    	// names, spec formula vectors and column description cache that every later step
		    	// reads from the run info.
		    	GroupModel ori_groupModel = createGroupModel( dataCon, directInfo, fullInfo, runInfo, params );
		    	// prepareFormulaQueue walks runInfo.getGroupModel() level by level and would fail
		    	// on null, so the model must be stored before it is called.
		    	runInfo.setGroupModel( ori_groupModel );
		        // A null formula buffer is passed, so the dependency check starts with no buffer
		        // given by this caller; prepareFormulaQueue stores the resulting queue and buffer
		        // in the run info itself.
		        FormulaQueue formulaQueue = prepareFormulaQueue(
		        		dataCon, 
		                directInfo, fullInfo, runInfo, 
		                params,
		                fullInfo.getParseEngine().getFormulaContainer(), null );
		        runInfo.setFormulaQueue( formulaQueue );
		        
		        //set ori group model sortFormula
		        addSortGroups( dataCon, 
		        		directInfo, fullInfo, runInfo, 
		        		ori_groupModel,
		        		params );
		        
		        // Must come after prepareFormulaQueue, because the formula columns are added only
		        // when the run info already holds both the formula buffer and the queue. For HDS
		        // data sets it returns null and the group model gets no record layout.
		        RecordModelInfo recordModelInfo = this.prepareRecordModelInfo( dataCon, directInfo, fullInfo, runInfo ) ;
		        ori_groupModel.setRecordModelInfo( recordModelInfo );
		        
		        // The query object is created only after the model, formula queue and record
		        // layout are complete, so a failure above leaves no half-filled query behind.
		        groupDataQuery = queryFactory.createGroupQuery();
		        	 
				groupDataQuery.setGroupModel( ori_groupModel );
				
				// The spec formulas and their group-name partners were collected while the group
				// model was built; they are passed as arrays in the same order, matching the
				// pairwise column layout in prepareRecordModelInfo.
				groupDataQuery.setSpecialGroupFormulas( (SpecFormula[]) runInfo.getSpecFormulas( ).toArray( new SpecFormula[0] ) );
				groupDataQuery.setSpecGroupNames( (SpecFormulaGroupName[]) runInfo.getSpecFormulasGName( ).toArray( new SpecFormulaGroupName[0] ) );
				groupDataQuery.setFormulaQueue( formulaQueue );
				
				groupDataQuery.setJavaFormula( runInfo.getJavaFormula() );
				
				// Same parameter conversion as in createComponentQuery: each value must be a
				// ParamDesc.
				ParameterValueList pvl = new ParameterValueList();
				if( params != null && !params.isEmpty() ) {
					Enumeration paramNames = params.keys();
					while( paramNames.hasMoreElements() ) {
						ParamDesc pd = (ParamDesc)params.get( (String)paramNames.nextElement() );
						pvl.addParameterValue(pd);
					}
				}
				groupDataQuery.setParameterValues( pvl );
				
				//query statistics info about
				String dsName = directInfo.getDataSourceName(); 
				// The data source and query names pick out the queriable whose limits decide
				// whether a DMT file path is needed.
				String qName = directInfo.getQueryName();
				// The option collects paging, duration, DMT file, report name, threading,
				// total-count and record-cap settings before it is attached at the end.
				GroupQueryOption queryOption = new GroupQueryOption();
				int maxDuration = 0;
				int maxRows = 0;
				String dmtFile = null;
				// With no matching queriable both limits stay 0, which leaves the duration
				// unlimited here and suppresses the DMT path.
				JetUQueriable jqueriable = universe.getQueriableByResourceName(dsName, qName);
				if (jqueriable != null) {
					maxDuration = jqueriable.getMaxDuration();
					maxRows = jqueriable.getMaxRows();
				}

				// A DMT path is looked up only when at least one limit is positive and the global
				// Env.alwaysShowDMRecord flag is on; otherwise dmtFile stays null.
				if ((maxDuration > 0 || maxRows > 0) && Env.alwaysShowDMRecord) {
					//get the dmt file path
					dmtFile = DM.getDMTPath( universe.getName(), dsName, qName );
				}
				
				// The local rptSetName declared next hides the field, so the field's value is
				// captured here under another name first.
				String rptSetUrl = this.rptSetName;
				String rptSetName = getReport( ).getDisplayName();
				JetRptDataSet ds = ( JetRptDataSet )ReportTools.getDataSet( dataCon );
				String dataSetName = ds.getDisplayName();

				// Paging limits are copied only when the data set defines them; null values leave
				// the option at its defaults.
				if (ds.recordsPerPage != null) {
					queryOption.setRecordsPerPage(ds.recordsPerPage.longValue());
				}
				if (ds.maxPageNumber != null) {
					queryOption.setMaxPageNumber(ds.maxPageNumber.longValue());
				}
				//set the max duration and the dmt file
				queryOption.setMaxDuration(maxDuration);
				// Null when no DMT path was looked up above.
				queryOption.setDmtFile(dmtFile);
				// Report name built as three bracketed parts joined by dots; for example a report
				// set name "sales", report display name "Monthly" and data set "Orders" give
				// "[sales].[Monthly].[Orders]".
				queryOption.setReportName("[" + rptSetUrl + "]" + ".[" + rptSetName + "]" + ".[" + dataSetName + "]" );

	    		// Threading follows the engine environment.
	    		queryOption.setSingleThread( engineEnv.isSingleThread() );

				// Total counting is switched on when the container has special fields for totals,
				// or when any buffered formula refers to the total record count; otherwise the
				// option keeps its default.
				boolean needCountTotalRecord = directInfo.hasSpecFldsForTotal();
				
				//the total record count may also be needed by the formulas
				if( !needCountTotalRecord ) {
					// The formula buffer is the one prepareFormulaQueue just stored, so this check
					// sees the formulas that passed the dependency check.
					HashVector formulaBuff = runInfo.getFrmlsBuff();
					if( ( formulaBuff != null ) && ReportTools.hasTotalRecordInFormulas( formulaBuff ) ) {
						needCountTotalRecord = true;
					}
				}
				if( needCountTotalRecord ) {
					queryOption.setNeedCountTotalRecord( true );
				}
				// maxRecords is unboxed here and must be non-null; it is set after the paging
				// values.
				queryOption.setMaxRecords( ds.maxRecords.longValue() );
				groupDataQuery.setOption(queryOption);
		    } catch( DSException de ) {
				// Wrapped as error 225001 naming the container, as in the simple query path.
				throw new JRScheduleException( 
						225001,
						new String[] { " DataContainer [" + dataCon.getInstName() + "]" },
						de );
		    }
		}
		
		if ( JRLog.isTrace( 5 ) ) {
		    String in = name();
		    JRLog.trace( 
		    		5, 
		    		in + "... createGroupQuery, for data container [ " + dataCon.getInstName() + " ] end." );
		}    
		return groupDataQuery;
    }
	
    // return ori group model, complex structure
    /**
     * Get the tempate's GroupModel structure.
     * ori_groupModel
     * Called when create dataEngine's input: GroupModel
     */
    public GroupModel createGroupModel( 
    		JetRptDataContainer dataCon,
            DataContainerDirectInfo directInfo,
            DataContainerFullInfo fullInfo,
            DataContainerRunInfo runInfo,
            Hashtable params ) throws JRScheduleException {

        // Trace text for the begin message is built inline; the local name is only computed here.
        if ( JRLog.isTrace( 5 ) ) {
            String in = name();
            JRLog.trace( 
            		5, 
            		"... createGroupModel, for data container [ " + dataCon.getInstName() + " ] begin..." );
        }
        //clear at first
    	runInfo.getUsedColDescs().clear();
    	// The spec formula vectors and the column description cache are handed to the group
    	// initializer through specInfo and read later by prepareRecordModelInfo, so clearing them
    	// keeps entries from an earlier build out of this one.
    	runInfo.getSpecFormulas().clear();
    	runInfo.getSpecFormulasGName().clear();
    	// createGroupHierarchy takes runInfo.getGroupModel() as its starting top model, so
    	// resetting it to null makes the hierarchy start fresh.
    	runInfo.setGroupModel( null );
    	
        //let 'parantGroupModel == null' point out it's a group_model creation
        GroupModel inheritGroupModel = null;
        
        // A one-element array serves as an in/out argument: it carries the first index into
        // createGroupHierarchy and receives back the next free index after the walk.
        int[] topIdx = new int[1];//topIdx表示根节点的index
        if( inheritGroupModel != null ) {//something inherited
        	runInfo.setInheritGroupIdx( inheritGroupModel.getGroupIndex() );
        }
        // With no inherited model the top index is 0; an inherited model would start numbering one
        // past its own index.
        topIdx[0] = ( inheritGroupModel == null? 0 : ( inheritGroupModel.getGroupIndex() + 1 ) );
        		
        // The returned model is the top of the chain; the deeper levels, siblings and leaves hang
        // off it through the links set by JGroupInitializer.
        GroupModel rootGroupModel = createGroupHierarchy(  
        		dataCon, 
        		directInfo, 
        		fullInfo, 
        		runInfo, 
        		params,
        		inheritGroupModel,
        		topIdx );
        
		if ( JRLog.isTrace( 5 ) ) {
		    String in = name();
		    JRLog.trace( 
		            5, 
		            in + ", rptEngine create ori_groupModel from template for " 
		            + "DataContainer[" + dataCon.getInstName() + "] like..." );
		    // Prints the whole freshly built chain at trace level 5, before any sort groups or
		    // record layout are attached.
		    ContainerInfo.printGroupModel( rootGroupModel );
		    JRLog.trace( 
		            5, 
		            in + "... createGroupModel, for data container [ " + dataCon.getInstName() + " ] end." );
		}

        return rootGroupModel;
    }
    
    /**
     * Walks the container's design structure from the top down and creates one GroupModel per
     * group level, numbering them from topIdx[0]. Levels that end in parallel branches become
     * sibling ParaGroupModels, and branches still waiting are kept on a stack and visited after
     * the main chain ends. Along the way it fills the run info's groupables (branch name to leaf
     * list), branch names and branch-to-parallel-names table. It returns the top model and writes
     * the next free index back into topIdx.
     */
    GroupModel createGroupHierarchy( 
    		JetRptDataContainer dataCon,
            DataContainerDirectInfo directInfo,
            DataContainerFullInfo fullInfo,
            DataContainerRunInfo runInfo,
            Hashtable params,
            GroupModel inheritGroupModel,
            int[] topIdx /*indicates the local top group model's index*/ ) throws JRScheduleException {

    	// breakCon is the first group of a table or map; childom is the break container currently
    	// being turned into a model, and null ends the walk.
    	JetRptBreakContainer breakCon = null;
        JetRptGroupPanel childGroupPanel = null;
    	
    	// Usually null because createGroupModel resets it; it is replaced once a model is created
    	// at index 0.
    	GroupModel topGroupModel = runInfo.getGroupModel();
    	GroupModel groupModel = null;
    	// The parent for the next created level; it starts at the inherited model and then follows
    	// the most recently created level.
    	GroupModel parentGroupModel = inheritGroupModel;

        // Maps a resolved owner branch name to the parallel node names under it. Only the first
        // mapping for each owner is kept, apart from the two unconditional puts made for innermost
        // parallel nodes.
        Hashtable nameToParallelNames = new Hashtable();
        runInfo.setNameToParallelNames( nameToParallelNames );
        
        // Branch name to LeafGroupList. A container with a single, non-parallel leaf registers it
        // under the empty string; parallel leaves use their branch names.
        Hashtable groupables = new Hashtable();
        runInfo.setGroupables( groupables );
        
        // Leaf branch names in the order the leaves are created, including the empty name for a
        // single plain leaf.
        Vector branchNames = new Vector();
        runInfo.setBranchNames( branchNames );
        
        // Running group index. Every new level or parallel sibling takes the current value, and
        // the final value is written back to topIdx.
        int local_index = topIdx[0];
        // Pending parallel siblings (group panels or detail panels), popped after the main chain
        // has no next group panel; last pushed is visited first.
        Stack parallelNodesStack = new Stack();
        
        // Owner branch name to the model that pending siblings of that branch attach next to;
        // first entry per name wins.
        Hashtable branchAndEqualsNodes = new Hashtable();
          
        //inheritGroupModel:
        //when group model create, the first GroupModel should inherit other container's pargroupmodel.
        boolean isSectionIO = false; 
        // A container with an inherited model is treated as nested: its top model keeps its ID and
        // key, and most levels do not advance local_index.
        if (inheritGroupModel != null) {
        	isSectionIO = true;
        }
        
        // One spec info is shared by every JGroupInitializer call in this walk, so all levels see
        // the same parameters, group info and shared vectors.
        JGroupInitializerSpecInfo specInfo = new JGroupInitializerSpecInfo(  
        		universe, 
        		directInfo.getDataSetType(),
        		directInfo.getDataSourceName(), 
        		directInfo.getQueryName(), 
        		directInfo.getBLName(), 
        		directInfo.getScopeType(), 
        		this.report, 
        		directInfo.isParallel(), 
        		params );
        // The spec formula and name vectors and the column cache set below are the run info's own
        // objects, so whatever the initializer records in them stays visible to later steps.
        specInfo.setDynamicSummarys( fullInfo.getDynamicSummarys() );
        specInfo.setGroupInfo( runInfo.getGroupInfo( ) );
        specInfo.setSortInfoByOther( null );
        specInfo.setSpecFormulaGNameVec( runInfo.getSpecFormulasGName() );
        specInfo.setSpecFormulaVec( runInfo.getSpecFormulas() );
        specInfo.setUsedColDescs( runInfo.getUsedColDescs() );
        
        // Left null for charts, maps and plain containers, so the walk below is skipped and their
        // models come only from the branches above.
        JetRptBreakContainer childom = null;
        try { 
        	//如果是Simple数据集，TableObj，ChartObj，GMapObj对应的组头、组尾信息 dataCon
        	if (!(dataCon instanceof JetRptNewTable)
  					&& !(dataCon instanceof JetRptGMap)) {
				// Charts and maps take their levels from the GroupStructionInfo chain in the run
				// info rather than from break containers.
				if( (dataCon instanceof JetRptChartPlatform) || (dataCon instanceof JetRptMap) ) {	
					// The first child of the run info's group info decides whether there are group
					// levels at all; getGroupInfo() must not return null here.
					GroupStructionInfo groupInfo = runInfo.getGroupInfo().getChild();//如果存在详细GroupStructionInfo
					if(groupInfo != null){ //如果存在详细GroupStructionInfo,则从childGroupStructure中获取
				        // With group levels the top model is a non-leaf; without them the top
				        // model is itself the leaf and is registered under the empty branch name.
				        groupModel = JGroupInitializer.createGroupModel( 
				                dataCon, 
				                inheritGroupModel, local_index,
				                false, specInfo );
					}else{//简单表对象(没有GroupStructionInfo)，直接从dataCon中获取
						groupModel = JGroupInitializer.createGroupModel(
								dataCon, inheritGroupModel, local_index, true, specInfo);
						if (groupModel instanceof LeafGroupModel) {
							groupables.put("", new LeafGroupList((LeafGroupModel) groupModel));
							branchNames.addElement("");
						}
					}
					
					if (groupModel != null) {
						// A model that is not nested gets ID -1, no creator and an empty key,
						// marking it as the global top level.
						if ( isSectionIO == false ) {
							//global group model
							groupModel.setID( -1 );
							groupModel.setModelCreater( null );
							groupModel.setKeyName( "" );
						}
					}
					// The first model created at index 0 becomes the top; a null model also clears
					// the top.
					if (local_index == 0 || groupModel == null) {
						topGroupModel = groupModel;
					}
					if (isSectionIO == false) {
						local_index++;
					}
				    
					parentGroupModel = groupModel;
					// Each GroupStructionInfo level becomes one model below the previous. For a
					// chain root, A, B the top model takes index 0, A gets a non-leaf at 1 because
					// B follows, and B gets a leaf at 2, registered under the empty name, leaving
					// local_index at 3.
					while(groupInfo != null){
						GroupStructionInfo childInfo = groupInfo.getChild();
						if(childInfo != null){
				            groupModel = JGroupInitializer.createGroupModel(
				                    groupInfo,
				                    childInfo,
				                    parentGroupModel, local_index,
				                    false, specInfo );
						}else{
							groupModel = JGroupInitializer.createGroupModel(
									groupInfo,
									childInfo,
				                    parentGroupModel, local_index,
				                    true, specInfo );
							// The last level is always created as a leaf, and the cast to
							// LeafGroupModel depends on that.
							groupables.put("", new LeafGroupList((LeafGroupModel) groupModel));
							branchNames.addElement("");
						}
				        
				        if (groupModel != null) {
				        	groupModel.setID( -1 );
							groupModel.setModelCreater( groupInfo );
							groupModel.setKeyName( groupInfo.getKeyName( ) );
				        }
				        // Every structure level advances the index, nested or not, unlike the top
				        // model above.
				        local_index++;
				        
				        groupInfo = childInfo;
				        parentGroupModel = groupModel;
					}
					
				} else if ( dataCon instanceof JetRptSectionObject ) {
					// A section object has no model of its own here; its page becomes the first
					// break container to walk, and the top model is set during the walk.
					childom = (JetRptBreakContainer) ((JetRptSectionObject)dataCon).getPage( );
				} else {
					// Any other container is a single leaf level registered under the empty branch
					// name.
					groupModel = JGroupInitializer.createGroupModel(
							dataCon, inheritGroupModel, local_index, true, specInfo);
					groupables.put("", new LeafGroupList((LeafGroupModel) groupModel));
					branchNames.addElement("");
					
					if (groupModel != null) {
						if ( isSectionIO == false ) {
							groupModel.setID( -1 );
							groupModel.setModelCreater( null );
							groupModel.setKeyName( "" );
						}
					}
					if (local_index == 0 || groupModel == null) {
						topGroupModel = groupModel;
					}
					if (isSectionIO == false) {
						local_index++;
					}
				}
			}else{//根据设计态信息结构信息创建runTime结构的group信息
				// Tables keep their group list and maps their marker list; the first element, if
				// any, is the outermost group panel.
				Vector groups = null;
				if( dataCon instanceof JetRptNewTable ) {
					groups = ( ( JetRptNewTable )dataCon ).getGroups( );
	            } else if( dataCon instanceof JetRptGMap ) {
	            	groups = ( ( JetRptGMap )dataCon ).getGroupMarkers( );// as the top panel
	            }
				
		        if(groups != null && groups.size() >0){
		        	breakCon = (JetRptBreakContainer) groups.firstElement();// as the top panel
		        }

		        // With a design group the top is a non-leaf and the walk starts at that group;
		        // without one the table is a single leaf under the empty name and the walk is
		        // skipped.
		        if(breakCon != null){ //如果存在详细组头组尾，则从breakContainer中获取
		            groupModel = JGroupInitializer.createGroupModel( 
			                dataCon, 
			                inheritGroupModel, local_index,
			                false, specInfo );
				}else{
					groupModel = JGroupInitializer.createGroupModel(
							dataCon, 
							inheritGroupModel, local_index, 
							true, specInfo);
					if (groupModel instanceof LeafGroupModel) {
						groupables.put("", new LeafGroupList((LeafGroupModel) groupModel));
						branchNames.addElement("");
					}
				}
				
				if (groupModel != null) {
					if ( isSectionIO == false ) {
						groupModel.setID( -1 );
						groupModel.setModelCreater( null );
						groupModel.setKeyName( "" );
					}
				}
				if (local_index == 0 || groupModel == null) {
					topGroupModel = groupModel;
				}
				if (isSectionIO == false) {
					local_index++;
				}
			    
				// The top model becomes the parent of the first walked level.
				parentGroupModel = groupModel;
				childom = breakCon;
			}
			
            // Main walk. Each pass turns childom into a model, then moves to the next group panel,
            // or, when there is none, to a pending parallel sibling from the stack.
            while(childom != null) {
            	// Non-group break containers such as plain detail sections are skipped, so
            	// nextContainer is the next group panel or null; null means childom is the
            	// innermost level.
            	JetRptBreakContainer nextContainer = childom.nextBreakContainer();   
            	while ( nextContainer != null && !(nextContainer instanceof JetRptGroupPanel)) {
            		nextContainer = nextContainer.nextBreakContainer();
            	}
 				// Only group panels and section page panels create models; any other container
 				// only moves the walk forward.
 				if (childom instanceof JetRptGroupPanel || childom instanceof JetRptSectionPagePanel) {
 					// A parallel group panel starting a branch records who owns its branch and
 					// queues its sibling for later.
 					if ( childom instanceof JetRptParallelGroupPanel ) {
 						String parallelDetailName = ((JetRptParallelGroupPanel) childom).branchName.get();
 						boolean isBrother = true;
 						String strCurrentNodes = parallelDetailName;
 						// With a parent model the owner name comes from the parent's creator, and
 						// the parent is labelled with this branch name. isBrother is true when the
 						// resolved owner equals the branch name itself; for example "P1" resolves
 						// to "P1", while "P1.P2" under a plain group gives "P1".
 						if( parentGroupModel != null ) { //group container
 							String _strCurrentNodes = resolveBranchName( 
 									(JetRptGroupPanel) parentGroupModel.getModelCreater(), 
 									parallelDetailName, 
 									universe, directInfo);
 							isBrother = _strCurrentNodes.equals( parallelDetailName );
 							strCurrentNodes = _strCurrentNodes;
 							( (ParaGroupModel) parentGroupModel ).setBranchName( parallelDetailName );
 						}
 						// The first owner mapping wins. A brother maps to this panel's own
 						// parallel nodes, otherwise the parent creator's nodes are used; a section
 						// page without a creator asks the section logic for its first-level branch
 						// names.
 						if( nameToParallelNames.get( strCurrentNodes ) == null ) {
 							if( isBrother ) {
 								nameToParallelNames.put( strCurrentNodes, childom.getParallelNodes() );
 							} else {
 								JetRptGroupPanel _childGroupPanel = ( JetRptGroupPanel ) parentGroupModel.getModelCreater();
 								if( _childGroupPanel == null ) {// as section io
 									if( dataCon instanceof JetRptSectionObject ) {
 										SectionObjectLogic logic = ( SectionObjectLogic ) ReportTools.getDataContainerLogic( dataCon );
 										nameToParallelNames.put( strCurrentNodes, logic.getBranchNamesInFirstLevelParallelNode( (JetRptSectionObject) dataCon ) );
 									}
 								} else {
 									nameToParallelNames.put( strCurrentNodes, _childGroupPanel.getParallelNodes() );
 								}
 							}
 						}
 						
 						// The sibling is saved for the stack phase. Its owner is recorded as the
 						// parent's brother when there is one, so the sibling attaches at the same
 						// level as the original branch.
 						Object parallelSibling = childom.getSiblingContainer( null );
 						if( parallelSibling != null ) {
 							parallelNodesStack.push( parallelSibling );
 							if(  branchAndEqualsNodes.get( strCurrentNodes ) == null ) {
 								if( ( parentGroupModel instanceof ParaGroupModel ) && ((ParaGroupModel)parentGroupModel).getBrother() != null ) {
 									branchAndEqualsNodes.put( strCurrentNodes,((ParaGroupModel)parentGroupModel).getBrother() );
 								} else {
 									branchAndEqualsNodes.put( strCurrentNodes, parentGroupModel );
 								}
 							}
 						}
 					}
 					// A level with deeper group panels below it becomes a non-leaf model; a
 					// section page panel builds its model from the section container itself.
 					if ( nextContainer != null ) {
 						if ( childom instanceof JetRptGroupPanel ) {
 							childGroupPanel = (JetRptGroupPanel)childom;
 							groupModel = JGroupInitializer.createGroupModel(
 									childGroupPanel, 
 									parentGroupModel, local_index,
 									false, specInfo );
 						} else if ( childom instanceof JetRptSectionPagePanel) {
 							groupModel = JGroupInitializer.createGroupModel(
 									dataCon, 
 									parentGroupModel, local_index,
 									false, specInfo );
 						}
					} else {
						// For the innermost level the parallel test comes from the section logic
						// for a section page, and from the panel itself otherwise.
						boolean hasParallelNodes = (childom instanceof JetRptSectionPagePanel && dataCon instanceof JetRptSectionObject) ?
								( (SectionObjectLogic) ReportTools.getDataContainerLogic( dataCon )).hasFirstLevelParallelNode( (JetRptSectionObject)dataCon):
								((JetRptGroupPanel)childom).hasParallelNodes();

						if( hasParallelNodes ) {
							// Parallel detail panels listed before the first parallel group panel
							// each become a leaf at local_index + i. The first becomes groupModel
							// and the others are added as its siblings. For elements D1, D2, G3 at
							// index 4: D1 takes 4, D2 takes 5, and G3 stops the scan, leaving
							// detailSize at 2.
							Vector elements = new Vector();
							if ( childom instanceof JetRptGroupPanel ) {
								childGroupPanel = (JetRptGroupPanel)childom;
								elements = childom.getDetails_Groups( null ) ;
							} else if (childom instanceof JetRptSectionPagePanel && dataCon instanceof JetRptSectionObject) {
								elements = ((SectionObjectLogic) ReportTools.getDataContainerLogic( dataCon )).getFirstLevelParallelNode( (JetRptSectionObject)dataCon, null );
							}
 							int parallelDetailCount = elements.size();
 							Vector ownerDetails = new Vector();
 							int detailSize = 0;
 							String parallelName = "";
 							JetRptParallelGroupPanel equalPanel = null;
 							for( int i = 0; i < parallelDetailCount; i++ ) {
 								Object tempComp = elements.elementAt( i );
 								if((tempComp instanceof JetRptParallelDetailPanel ) ) {
 									parallelName = ((JetRptParallelDetailPanel)tempComp).branchName.get( );
 									GroupModel para;
 									if ( childom instanceof JetRptGroupPanel ) {
 										para = JGroupInitializer.createGroupModel( 
 												childGroupPanel, 
 												parentGroupModel, local_index + i,
 												true, specInfo );
 									} else {
 										para = JGroupInitializer.createGroupModel( 
 												dataCon, 
 												parentGroupModel, local_index +i,
 												true, specInfo );
 									}
 									// In a section page the later leaves also point back to the
 									// first as their brother, which the section path needs because
 									// they have no creator panel.
 									if( i != 0 ) {
 	 									( (ParaGroupModel) groupModel ).addSibling( parallelName, (ParaGroupModel) para );
 	 									if( childom instanceof JetRptSectionPagePanel && dataCon instanceof JetRptSectionObject ) {
 	 										( (ParaGroupModel) para ).setBrother( (ParaGroupModel) groupModel );
 	 									}
 									} else {
 	 									groupModel = para;										
 									}
 									// A leaf under a group panel carries that panel as creator and
 									// its instance name as key; a section page leaf gets no
 									// creator and an empty key.
 									para.setID( -1 );
 									if( childom instanceof JetRptGroupPanel ) {
 	 									para.setModelCreater(  childom );
 										para.setKeyName( childom.getInstName() );
 									} else {
 										para.setModelCreater(  null );
 										para.setKeyName( "" );
 									}
 									( (ParaGroupModel) para ).setBranchName( parallelName );
 									// Each parallel leaf is registered under its own branch name,
 									// and the cast requires the initializer to return a
 									// ParaLeafGroupModel here.
 									groupables.put( parallelName, new LeafGroupList( (ParaLeafGroupModel) para ) );
 									branchNames.addElement( parallelName );
 									ownerDetails.add( parallelName );
 									detailSize = i+1;
 								} else {
 									// Reaching a parallel group panel ends the detail scan: the
 									// collected names are dropped, and the panel is kept as
 									// equalPanel to be walked later.
 									ownerDetails.removeAllElements();
 									equalPanel = (JetRptParallelGroupPanel)tempComp;
 									String strCurrentNodes;
 									if ( childom instanceof JetRptGroupPanel ) {
 										strCurrentNodes = resolveBranchName( ( JetRptGroupPanel )childom, parallelName, universe, directInfo );
 									} else {
 										strCurrentNodes = resolveBranchName( null, parallelName, universe, directInfo );
 									}

 									// The first leaf model becomes the owner for the branch
 									// resolved from the last detail name, unless that owner is
 									// already recorded.
 									if( strCurrentNodes != null && branchAndEqualsNodes.get( strCurrentNodes ) == null ) {
 										branchAndEqualsNodes.put( strCurrentNodes, groupModel );
 									}
 									break;
 								}
 							}
 							// With the later increment at the end of the pass, local_index ends at
 							// its start plus detailSize: 4 + 2 = 6 in the D1, D2 example. With no
 							// leading detail it stays unchanged.
 							local_index += (detailSize-1);
 							
 							// The owner is resolved through the first leaf's creator. Without a
 							// parallel group panel it maps to the collected detail names;
 							// otherwise the panel is pushed for the stack phase and the first leaf
 							// becomes its owner and parent.
 							String strCurrentNodes = resolveBranchName( (JetRptGroupPanel)groupModel.getModelCreater(), parallelName, universe, directInfo );
 							boolean isBrother = strCurrentNodes.equals( parallelName);
 							if( equalPanel == null ) {
 								nameToParallelNames.put( strCurrentNodes, ownerDetails );
 							} else {
 								parentGroupModel = groupModel;
 								if( parentGroupModel != null ) {
 									if( isBrother ) {
 										nameToParallelNames.put( strCurrentNodes, equalPanel.getParallelNodes() );
 									} else {
 										JetRptGroupPanel _childGroupPanel = ( JetRptGroupPanel ) parentGroupModel.getModelCreater();
 										if( _childGroupPanel == null ) {// as section io
 											if( dataCon instanceof JetRptSectionObject ) {
 												SectionObjectLogic logic = ( SectionObjectLogic ) ReportTools.getDataContainerLogic( dataCon );
 												nameToParallelNames.put( strCurrentNodes, logic.getBranchNamesInFirstLevelParallelNode( (JetRptSectionObject) dataCon ) );
 											}
 										} else {
 											nameToParallelNames.put( strCurrentNodes, _childGroupPanel.getParallelNodes() );
 										}
 									}
 								}
 								parallelNodesStack.push( equalPanel );
 								
 								if(  branchAndEqualsNodes.get( strCurrentNodes ) == null ) {
 									branchAndEqualsNodes.put( strCurrentNodes, groupModel );
 								}
 							}
 						} else { //only one leaf node
 							// A single innermost leaf is registered under the panel's parallel
 							// detail name; type 5 models are cast to ParaLeafGroupModel and others
 							// to LeafGroupModel. A section page leaf is registered under the empty
 							// name.
 							if ( childom instanceof JetRptGroupPanel ) {
 								childGroupPanel = (JetRptGroupPanel)childom;
 								groupModel = JGroupInitializer.createGroupModel( 
 										childGroupPanel, 
 										parentGroupModel, local_index,
 	 									true, specInfo );
 								if (groupModel.getType() == 5) { 
 									String tempName = ( ( JetRptGroupPanel )childom ).getParallelDetailName( );
 									groupables.put( tempName, new LeafGroupList((ParaLeafGroupModel) groupModel));
	 								branchNames.addElement( tempName );
 								}else {
 									String tempName = ( ( JetRptGroupPanel )childom ).getParallelDetailName( );
 									groupables.put( tempName, new LeafGroupList((LeafGroupModel) groupModel));
 									branchNames.addElement( tempName );
 								}
 							} else {
 								groupModel = JGroupInitializer.createGroupModel( 
 										dataCon, 
 										parentGroupModel, local_index,
 	 									true, specInfo );
 								if( groupModel instanceof LeafGroupModel ) {
 									groupables.put( "", new LeafGroupList((LeafGroupModel) groupModel));
 									branchNames.addElement( "" );
 								}
 							}
 						}
					}
 					
 					// Stamps the level's model: group panels set creator and key again, and a
 					// section page clears them only when there is no parent.
 					if ( groupModel != null ) {
 						groupModel.setID( -1 );
 						if ( childom instanceof JetRptGroupPanel ) {
 							groupModel.setModelCreater( childGroupPanel );
 							groupModel.setKeyName( ( (JetRptBreakContainer)childGroupPanel ).getInstName() );
 						} else if (childom instanceof JetRptSectionPagePanel ) {
 							if( parentGroupModel == null ) {
 								groupModel.setModelCreater( null );
 								groupModel.setKeyName( "" );
 							}
 						}
 					}
 					if (local_index == 0 || groupModel == null) {
 						topGroupModel = groupModel;
 					}
 					// Group panels always advance the index, while a section page panel advances
 					// it only when the container is not nested.
 					if (childom instanceof JetRptGroupPanel || ( childom instanceof JetRptSectionPagePanel && !isSectionIO)) {
 						local_index++;
 					}
 				}
 				// The model just built becomes the parent of the next level, or the reference
 				// point for the stack phase.
 				parentGroupModel = groupModel;
                    if (nextContainer != null) {
						childom = nextContainer;
                    } else if ( parallelNodesStack.size() != 0 ) {
                    	// switch to the pending parallel nodes
                    	childom = null;
                    	// Pops pending siblings until one yields a group panel to continue from;
                    	// detail-only siblings are handled in place and popping goes on.
                    	while ( childom == null && parallelNodesStack.size() != 0 ) {
                    		Object parallelNode = parallelNodesStack.pop();
                    		String parallelName;
                    		if ( parallelNode instanceof JetRptBreakContainer ) {
                    			childom = (JetRptBreakContainer) parallelNode;
                    			parallelName = ((JetRptParallelGroupPanel) childom).branchName.get();
                    		} else {
                    			parallelName = ((JetRptParallelDetailPanel) parallelNode).branchName.get();
                    		}
                    		
                    		String strCurrentNodes = null;
                    		// The owner name comes from the node's parent: group panels resolve
                    		// through their creator logic, while tables and section pages and
                    		// parentless nodes use the part of the name before the last dot.
                    		JetObject parent = (JetObject) ((JetObject) parallelNode).getParent();
                    		if ( parent != null ) {
                    			if ( parent instanceof JetRptGroupPanel ) {
                    				strCurrentNodes = resolveBranchName( (JetRptGroupPanel) parent, parallelName, universe, directInfo );
                    			} else if ( parent instanceof JetRptNewTable || parent instanceof JetRptSectionPagePanel ) {
                    				strCurrentNodes = resolveBranchName( null, parallelName, universe, directInfo );
                    			}
                    		} else {
                    			int index = parallelName.lastIndexOf( "." );
                    			if ( index != -1 ) {
                    				strCurrentNodes = parallelName.substring( 0, index );
                    			} else {
                    				strCurrentNodes = parallelName;
                    			}
                    		}
                    		
                    		// look up the owner model, going up the branch path
                    		parentGroupModel = (GroupModel) branchAndEqualsNodes.get( strCurrentNodes );
                    		// Climbs the dotted owner path until a recorded owner is found:
                    		// "A.B.C" tries "A.B" and then "A". With none found, the top model is
                    		// used.
                    		while ( parentGroupModel == null ) {
                    			int index = strCurrentNodes.lastIndexOf( "." );
                    			if ( index == -1 ) {
                    				break;
                    			}
                    			strCurrentNodes = strCurrentNodes.substring( 0, index );
                    			parentGroupModel = (GroupModel) branchAndEqualsNodes.get( strCurrentNodes );
                    		}
                    		if ( parentGroupModel == null ) {
                    			parentGroupModel = topGroupModel;
                    		}
                    		
                    		// A null creator marks the section page case; there the siblings are
                    		// built from the container and linked back to their owner with
                    		// setBrother.
                    		JetRptGroupPanel creater = (JetRptGroupPanel) parentGroupModel.getModelCreater();
                    		GroupModel sibling;
                    		// Siblings are created under the owner's previous model, so they sit
                    		// beside the owner at the same depth. Detail siblings are leaves
                    		// registered under their branch names; group siblings are non-leaves.
                    		if ( parallelNode instanceof JetRptBreakContainer ) {
                    			if ( creater == null ) {
                    				sibling = JGroupInitializer.createGroupModel( 
                    						dataCon, 
                    						parentGroupModel.prevGroupModel(), local_index,
                    						false, specInfo, (JetRptBreakContainer) parallelNode );
                    			} else {
                    				sibling = JGroupInitializer.createGroupModel( 
                    						creater, 
                    						parentGroupModel.prevGroupModel(), local_index,
                    						false, specInfo );
                    			}
                    		} else if ( creater == null ) {
                    			sibling = JGroupInitializer.createGroupModel( 
                    					dataCon, 
                    					parentGroupModel.prevGroupModel(), local_index,
                    					true, specInfo );
                    			groupables.put( parallelName, new LeafGroupList( (ParaLeafGroupModel) sibling ) );
                    			branchNames.addElement( parallelName );
                    		} else {
                    			sibling = JGroupInitializer.createGroupModel( 
                    					creater, 
                    					parentGroupModel.prevGroupModel(), local_index,
                    					true, specInfo );
                    			groupables.put( parallelName, new LeafGroupList( (ParaLeafGroupModel) sibling ) );
                    			branchNames.addElement( parallelName );
                    		}
                    		if ( creater == null ) {
                    			( (ParaGroupModel) sibling ).setBrother( (ParaGroupModel) parentGroupModel );
                    		}
                    		( (ParaGroupModel) parentGroupModel ).addSibling( parallelName, (ParaGroupModel) sibling );
                    		// Sibling stamping matches the main walk: ID -1, the owner's creator,
                    		// its instance name or an empty key, and the branch name.
                    		sibling.setID( -1 );
                    		sibling.setModelCreater( creater );
                    		sibling.setKeyName( creater == null ? "" : creater.getInstName() );
                    		( (ParaGroupModel) sibling ).setBranchName( parallelName );
                    		local_index++;
                    		
                    		// A group sibling becomes the parent for its own deeper levels, which
                    		// the outer loop now walks because childom was set when it was popped.
                    		if ( parallelNode instanceof JetRptBreakContainer ) {
                    			parentGroupModel = sibling;
                    		} else {
                    			// A detail sibling is followed by the elements after it in its
                    			// container. Details become more siblings of the owner, and the
                    			// first group panel becomes the next childom and stops the scan.
                    			Vector elements = null;
                    			if ( creater == null ) {
                    				if ( dataCon instanceof JetRptSectionObject ) {
                    					elements = ((SectionObjectLogic) ReportTools.getDataContainerLogic( dataCon )).getFirstLevelParallelNode( (JetRptSectionObject) dataCon, parallelNode );
                    				}
                    			} else {
                    				elements = creater.getDetails_Groups( parallelNode );
                    			}
                    			int elementCount = elements.size();
                    			int detailSize = 0;
                    			for ( int i = 0; i < elementCount; i++ ) {
                    				Object element = elements.elementAt( i );
                    				if ( element instanceof JetRptParallelDetailPanel ) {
                    					String detailName = ((JetRptParallelDetailPanel) element).branchName.get();
                    					GroupModel detailModel;
                    					if ( creater == null ) {
                    						detailModel = JGroupInitializer.createGroupModel( 
                    								dataCon, 
                    								parentGroupModel.prevGroupModel(), local_index + i,
                    								true, specInfo );
                    					} else {
                    						detailModel = JGroupInitializer.createGroupModel( 
                    								creater, 
                    								parentGroupModel.prevGroupModel(), local_index + i,
                    								true, specInfo );
                    					}
                    					( (ParaGroupModel) parentGroupModel ).addSibling( detailName, (ParaGroupModel) detailModel );
                    					if ( creater == null ) {
                    						( (ParaGroupModel) detailModel ).setBrother( (ParaGroupModel) parentGroupModel );
                    					}
                    					detailModel.setID( -1 );
                    					detailModel.setModelCreater( creater );
                    					detailModel.setKeyName( creater == null ? "" : creater.getInstName() );
                    					( (ParaGroupModel) detailModel ).setBranchName( detailName );
                    					groupables.put( detailName, new LeafGroupList( (ParaLeafGroupModel) detailModel ) );
                    					branchNames.addElement( detailName );
                    					detailSize = i + 1;
                    				} else {
                    					childom = (JetRptParallelGroupPanel) element;
                    					String groupName = ((JetRptParallelGroupPanel) element).branchName.get();
                    					GroupModel panelModel;
                    					if ( creater == null ) {
                    						panelModel = JGroupInitializer.createGroupModel( 
                    								dataCon, 
                    								parentGroupModel.prevGroupModel(), local_index + i,
                    								false, specInfo );
                    					} else {
                    						panelModel = JGroupInitializer.createGroupModel( 
                    								creater, 
                    								parentGroupModel.prevGroupModel(), local_index + i,
                    								false, specInfo );
                    					}
                    					( (ParaGroupModel) parentGroupModel ).addSibling( groupName, (ParaGroupModel) panelModel );
                    					if ( creater == null ) {
                    						( (ParaGroupModel) panelModel ).setBrother( (ParaGroupModel) parentGroupModel );
                    					}
                    					panelModel.setID( -1 );
                    					panelModel.setModelCreater( creater );
                    					panelModel.setKeyName( creater == null ? "" : creater.getInstName() );
                    					( (ParaGroupModel) panelModel ).setBranchName( groupName );
                    					detailSize = i + 1;
                    					parentGroupModel = panelModel;
                    					break;
                    				}
                    			}
                    			// Advances past the indices the scanned elements used; a stop at a
                    			// group panel counts that panel too, since detailSize is i + 1.
                    			local_index += detailSize;
                    		}
                    	}
                    } else {
                    	// No next group and nothing pending: the walk ends.
                    	childom = null;
				} 
            } //end While( childom != null )
            
            // The last model built, when it is a leaf, gives the run info its groupable list;
            // prepareRecordModelInfo then adds the leading key column.
            if(groupModel != null && groupModel instanceof LeafGroupModel ) {
            	runInfo.setGroupable( ( (LeafGroupModel)groupModel).getList() );
            }
            // Hands the next free index back to the caller through the array.
            topIdx[0] = local_index;
            
            return topGroupModel; 
        } catch (UserException e) {
        	// Initializer failures are reported as error 225013 naming the container.
        	throw new JRScheduleException( 
        			225013,
        			new String[] { dataCon.getInstName() },
        			e );
        }
    }

    /**
     * create the FormulaQueue at first time.
     */
    public FormulaQueue prepareFormulaQueue(
    		JetRptDataContainer dataCon,
    		DataContainerDirectInfo directInfo,
            DataContainerFullInfo fullInfo,
            DataContainerRunInfo runInfo,
            Hashtable params, 
            RptFormulaContainer formulaContainer, 
            HashVector frmlsBuff ) throws JRScheduleException {
    	
    	String dataConInstName = dataCon.getInstName();
        if ( JRLog.isTrace( 5 ) ) {
            JRLog.trace( 
            		5, 
            		name() + "... prepareFormulaQueue, for data container [ " + dataConInstName  + " ] begin..." );
        }
        
        // Needs the group model stored in the run info; it is walked from the top through nextToMe
        // to collect each level's full group-by names.
        GroupModel group = runInfo.getGroupModel(); //ori model
        Vector allGroupsInHierarchys = new Vector();
        
        // Maps each parallel model's branch name to its group index, e.g. models with branches
        // "P.a" at 2 and "P.b" at 3 give {"P.a": 2, "P.b": 3}.
        Hashtable aim = new Hashtable();
        do {
        	allGroupsInHierarchys.addElement( group.getFullGroupByName() );
        	if ( ( group instanceof ParaGroupModel ) && ( ( ( ParaGroupModel ) group ).getBranchName() != null ) ) {
        		aim.put( ((ParaGroupModel) group).getBranchName(), new Integer( group.getGroupIndex() ) );
        	}
        	group = group.nextToMe(); 
        } while ( group != null );


        HashVector formulas = null;
        FormulaQueue formulaQueue = null;
        // Without a formula container, or when it has no formulas, nothing is checked: the queue
        // stays null and the run info's formula buffer is set to null.
        if (formulaContainer != null) {
        	formulas = formulaContainer.getFormulas();
        }
        if ( formulas != null ) {
            Hashtable fldToBranch = fullInfo.getFldToBranch();
            if (  fldToBranch != null ) {
            	formulaContainer.setFldToBranch( fldToBranch );
            }
            if(aim.size () > 0){
            	formulaContainer.setBranchToGroupIdx( aim );
            }
            
            // For formulas listed against this container's instance name (compared ignoring case),
            // records the deepest GroupStructionInfo level as the group they are evaluated in;
            // containers without group info get no entry.
            Hashtable fmlWithoutSec = fullInfo.getFmlWithoutSecInstName();
            Hashtable fmlWithoutSec_GS  = null;
            if(fmlWithoutSec != null) {
		        fmlWithoutSec_GS = new Hashtable();

        		Enumeration keys = fmlWithoutSec.keys();
    	        while ( keys.hasMoreElements() ) {
    	        	String name = (String) keys.nextElement();
    	            String instName = (String)fmlWithoutSec.get( name );
    	            if( instName.equalsIgnoreCase( dataConInstName ) ) {            	
    	            	GroupStructionInfo temp = runInfo.getGroupInfo();
    	            	if( temp != null ) {
    		            	while( temp != null && temp.getChild() != null ) {
    		            		temp = temp.getChild();
    		            	}
    		            	fmlWithoutSec_GS.put( name, temp );
    	            	}		
    	            }
    	        }
            }

    		if(fmlWithoutSec_GS != null) {
    			formulaContainer.setFmlWithoutSec( fmlWithoutSec_GS );
    		}
    		
    		Hashtable formulaToSecInstName = fullInfo.getFormulaToSecInstName();
    		// Instance names are turned into report objects relative to this container before the
    		// dependency check.
    		Hashtable formulaToSec = ReportTemplateFullParseTool.converInstanceNameToRptObject( formulaToSecInstName, dataCon );
            formulaContainer.setFormulaToBreakContainer( ReportTemplateFullParseTool.converInstanceNameToRptObject(  
            		fullInfo.getFormulaToBreakContainerInstName(), dataCon
            ) );
    		
            //set dynamicSummarys 
    		Hashtable dsv = fullInfo.getDynamicSummarys();
            // Only the dynamic summary names are passed on; the values of that table are not used
            // here.
            if( dsv != null ) {
        		Vector dS = new Vector();
        		Enumeration keys = dsv.keys();
    	        while ( keys.hasMoreElements() ) {
    	            String key = (String) keys.nextElement();
    	            dS.addElement( key );
    	        }
    	        formulaContainer.setDynamicSummary( dS );
            }

            // The container needs the group model and root index before checkDAG, which receives
            // the per-level group names collected above.
            formulaContainer.setGroupModel( runInfo.getGroupModel() );
            formulaContainer.setRootGMIdx( runInfo.getInheritGroupIdx( ) );
            if( fmlWithoutSec_GS != null ) {
            	formulaContainer.getHtExpectGroupInfo().putAll( fmlWithoutSec_GS );
            }
            // checkDAG returns the formula buffer that replaces formulas; the queue and branch
            // mapping are read from the container after it succeeds. Failures become error 225021
            // naming the container.
            try {
            	formulas = formulaContainer.checkDAG( 
            			null, formulaToSec,
            			allGroupsInHierarchys, params,
            			frmlsBuff );
            } catch ( UserException ue ) {
                throw new JRScheduleException(
                		225021, 
                		new String[] { dataConInstName }, ue
                );
            }
            formulaQueue = formulaContainer.getFormulaQueue();
            Hashtable fldToBranchs = formulaContainer.getFormulaToBranch();
            runInfo.setFmlToBranch( fldToBranchs );
            
        }

        // Stored even when null, so later steps see that this container has no formula queue.
        runInfo.setFormulaQueue( formulaQueue );
        runInfo.setFrmlsBuff( formulas );

        if ( JRLog.isTrace( 5 ) ) {
            JRLog.trace( 
            		5, 
            		name() + "... prepareFormulaQueue, for data container [ " + dataConInstName  + " ] end." );
        }
        
        return formulaQueue;
    }

    private GroupModel groupModelOf( ContainerInfo containerInfo ) {
        GroupModel gM = null;
        return gM;
    }

    /**
     * Appends the description unless one with the same column name is already present; the first
     * one with a name wins and null is ignored. For [A, B], adding another "B" leaves the vector
     * unchanged.
     */
    private void addColDesc( Vector descVec, DbColDesc d ) {
        if( d == null )
            return;

        boolean included = false;
        for ( int i = 0; i < descVec.size(); i++ ) {
            DbColDesc elemD = (DbColDesc) descVec.elementAt( i );
            String elemColName = elemD.colName;
            if ( d == null ) {
                continue;
            }
            else if ( d.colName.equals( elemColName ) ) {
                included = true;
                break;
            }
        }
        if ( !included )
            descVec.addElement( d );
    }

    /**
	 * originColDescs
	 * From parse: dbFields + make_up summary view column(normal and dynamic) + make_Group, 
	 * From the resource: specialformulaColDesc(formula<detail>, resource entity about employed by formula) 
	 */
    public RecordModelInfo prepareRecordModelInfo( 
    		JetRptDataContainer dataCon,
            DataContainerDirectInfo directInfo,
            DataContainerFullInfo fullInfo,
            DataContainerRunInfo runInfo ) throws JRScheduleException {
    	
    	// HDS data sets get no record layout: the method returns null and leaves the run info's
    	// record model unchanged.
    	if ( directInfo.getDataSetType() == ContainerInfo.DATASET_HDS ) {
    		return null;
    	}
    	
        if ( JRLog.isTrace( 5 )) {
            String in = name();
            JRLog.trace( 
            		5, 
            		in + "... prepareRecordModelInfo, for data container [ " + dataCon.getInstName() + " ] begin..." );
        }
        
        // The spec formulas and names were filled while the group model was built; they are read
        // here to add two columns per spec formula.
        Vector specFormulas = runInfo.getSpecFormulas();
        Vector specFormulasGName = runInfo.getSpecFormulasGName( );
        Vector inheritColDescs = runInfo.getInheritColDescs();
        
        // The field list is copied, so the mapping names added below do not alter the full info's
        // own vector.
        Vector dbFields = fullInfo.getDbFields();
        Vector usedColDescVec = new Vector();
        Vector dbFields_copy = null;
        if ( dbFields != null ) {
        	dbFields_copy = ( Vector ) dbFields.clone();
        }
        // Fields the run info itself uses are added to the copy through ReportTools' mapping
        // before column descriptions are looked up.
        Vector dbFields_self = runInfo.getDbFields_self( );
        if( dbFields_self != null ) {
        	for( String tempDF : ( Vector< String > )dbFields_self ) {
        		ReportTools.addMappingNames( dbFields_copy, tempDF );
        	}
        }
        // Database columns go in first, in field order; formula columns follow, except
        // first-group-level formulas, which are inserted at the front.
        this.addUsedColDescs(
        		usedColDescVec, dbFields_copy, getUniverse(), 
        		dataCon, directInfo, fullInfo, runInfo );
        this.addFrmlColDescs(
        		usedColDescVec, dataCon, 
        		directInfo, fullInfo, runInfo );
        Vector rtnUsedColDesc=(Vector)usedColDescVec.clone();
        
        int specFormualSize = specFormulas.size( );
        int size = rtnUsedColDesc.size();
        // Layout is the used columns, then a (formula, group-name) pair per spec formula. With 3
        // used columns and 2 spec formulas the length is 7: 0–2 used, 3 and 4 for the first pair,
        // 5 and 6 for the second. The name vector must hold at least as many entries.
        DbColDesc[] originColDescs = new DbColDesc[size + specFormualSize * 2 ];
        
        for ( int i = 0; i < size; i++ ) {
            originColDescs[i] = ( DbColDesc ) ( rtnUsedColDesc.elementAt( i ) );
        }

        if( specFormualSize != 0 ) {
            for ( int i = 0; i < specFormualSize; i++ ) {
            	SpecFormula specf = ( SpecFormula )specFormulas.elementAt( i );
            	originColDescs[ size + i * 2 ] = specf.getColDesc( );
            	SpecFormulaGroupName specFGN = ( SpecFormulaGroupName )specFormulasGName.elementAt( i );
            	originColDescs[ size + i * 2 + 1 ] = specFGN.getColDesc( );
            }
        }
        
        int encoding = Converter.UNKNOWN;
        int dbEncoding = Converter.UNKNOWN;
        
        boolean bValidEncoding = encoding != -1 && dbEncoding != -1;
        for(int i=0; i<originColDescs.length; i++)
		{
            // Columns named in the run info's UTF-8 list are marked UTF8 with automatic encoding
            // turned off.
            if ( runInfo.getVUTF8Col( ).contains( originColDescs[i].colName ) ) {
				originColDescs[i].setEncode(false);
				originColDescs[i].setNotAutoEncode(true);
				originColDescs[i].setEncodingName("UTF8");
			}
			
			if( bValidEncoding )
				originColDescs[i].setConvertEncoding( encoding, dbEncoding );	
		}

        // Inherited descriptions are appended only when no column of the same name exists yet.
        if ( inheritColDescs != null && inheritColDescs.size() > 0 ) {
            Vector vecOriginColDesc = new Vector();
            for ( int i = 0; i < originColDescs.length; i++ ) {
            	vecOriginColDesc.addElement( originColDescs[i] );
            }
            
            for ( int j = 0; j < inheritColDescs.size(); j++) {
                DbColDesc d = ( DbColDesc ) ( inheritColDescs.elementAt( j ) );
                addColDesc( vecOriginColDesc, d );
            }
            
            DbColDesc[] finalDescArr = ( DbColDesc[] ) vecOriginColDesc.toArray( new DbColDesc[0] );
            originColDescs = finalDescArr;
        }
        LeafGroupList leafGroupOfParent = runInfo.getGroupable();
        
        // When the last level is a leaf, an INTEGER key column is put at index 0 and every other
        // column moves up by one, e.g. 7 columns become 8.
        if ( leafGroupOfParent != null ) {
        	// leading key column for the leaf group
        	DbColDesc pkeyDesc = new DbColDesc( null, Types.INTEGER, 0, 0, 2 );
			DbColDesc[] temp = new DbColDesc[ originColDescs.length + 1 ];
			temp[0] = pkeyDesc;
			System.arraycopy( originColDescs, 0, temp, 1, originColDescs.length );
			originColDescs = temp;
		}

        RecordModelInfo recordModelInfo = new RecordModelInfo( originColDescs );
        // The same layout is attached to the groupable list and stored in the run info.
        recordModelInfo.setGroupable( leafGroupOfParent );
        runInfo.setRecordModelInfo( recordModelInfo );    
        
        if ( JRLog.isTrace( 5 ) ) {
            String in = name();
            JRLog.trace( 5, in + 
                    "... prepareRecordModelInfo, for data container [ " + dataCon.getInstName() + " ] end." );
        }
        return recordModelInfo;
    }

    // ColDesc from the parse, string as collection item
    private void addUsedColDescs( 
    		Vector desc/*usedColDescs|sqlDescs*/, 
    		Vector dbFields, 
    		JetUUniverse universe,
    		JetRptDataContainer dataCon, 
    		DataContainerDirectInfo directInfo,
    		DataContainerFullInfo fullInfo,
            DataContainerRunInfo runInfo ) {
    	
    	// Each field name's description is taken from the run info's cache or looked up from the
    	// universe and cached under that name, so later formula lookups reuse the same object. A
    	// repeated field name adds the cached description again.
    	if( dbFields != null ) {
    		int i = 0;
         
	        int dbFieldSize = dbFields.size( );
	        Hashtable sqlDescs = runInfo.getUsedColDescs( ); //usedColDesc的赋值
	        while( i < dbFieldSize ) {
	            String tmp = ( String )dbFields.elementAt( i );
	            DbColDesc dbDesc = (DbColDesc)sqlDescs.get( tmp );
	            
	            if( dbDesc == null ) {
	    	        dbDesc = universe.getSQLType( directInfo.getDataSourceName( ), directInfo.getQueryName( ), tmp );
	    	        dbDesc.setColName( tmp );
	    	        sqlDescs.put( tmp, dbDesc );
	            }
	            desc.addElement( dbDesc );
	            i = i + 1;
	        }
    	}
    }
    
    /**
     * Adds a column per buffered formula, reusing the shared cache. It needs both the formula
     * buffer and the queue from prepareFormulaQueue and adds nothing without them.
     */
    private void addFrmlColDescs( 
    		Vector desc/*usedColDescs|sqlDescs*/, 
    		JetRptDataContainer dataCon, 
    		DataContainerDirectInfo directInfo,
    		DataContainerFullInfo fullInfo,
    		DataContainerRunInfo runInfo ) {
    	
    	FormulaQueue fq = runInfo.getFormulaQueue();
    	HashVector frmlsBuff = runInfo.getFrmlsBuff();
    	Hashtable sqlDescs = runInfo.getUsedColDescs();
    	
    	if ( frmlsBuff != null && fq != null ) {
    		Vector pageLevelFormulaNames = null;
    		Vector firstGroupLevelNames = null;
    		// HDS data sets skip both name lists, so no formula is dropped as page level or moved
    		// to the front.
    		if ( directInfo.getDataSetType() != ContainerInfo.DATASET_HDS ) {
    			pageLevelFormulaNames = fq.getPageLevelFormulaNames();
    			firstGroupLevelNames = ReportTools.getGroupLevelValue( fq, 0/*firstGroupLevelNames*/ );
    		}
	        
	        java.util.Enumeration keys = frmlsBuff.keys( );
	        
	        while( keys.hasMoreElements( ) ) {
	        	String name = ( String )keys.nextElement( );
	        	JetRptFormula frml = ( JetRptFormula )frmlsBuff.get( name );
	        	
	        	// Page-level formulas get no record column and are not cached here.
	        	if ( pageLevelFormulaNames != null && pageLevelFormulaNames.contains( name ) ) {
	        		continue;
	        	}
		        // The cached description is renamed to the formula name on first use; a constant
		        // formula also flags its column as constant.
		        DbColDesc desc1 = ( DbColDesc )sqlDescs.get( name );
		        if( desc1 == null ) {
			        desc1 = frml.getColDesc( );
			        desc1.setColName( name );
			        sqlDescs.put( name, desc1 ); 
		        } 
		        if (frml.isConstant()){
		        	desc1.setConstant(true);
		        }
		        //在交叉报表中，条件格式公式不放在第一GroupLevel
		        if ((dataCon instanceof JetRptCTCrossTab)) {
		        	 // In a crosstab, formulas in the queue's conditional-formatting table are
		        	 // cached but left out of the columns.
		        	 Hashtable table = fq.getCFFormulas();
		        	 if (table != null && table.containsKey(name)) {
		        		 continue;
		        	 }
		        }
		        // First-group-level formulas are inserted at index 0 each time, so they end up
		        // ahead of the database columns in reverse order: f1 then f2 gives [f2, f1, ...].
		        if ( firstGroupLevelNames != null && firstGroupLevelNames.contains( name ) ) {
		        	desc.add( 0, desc1 );
		        } else {
		        	desc.addElement( desc1 );
		        }
	        }
    	}
    }
	
	/**
	 * Attaches sort groups to leaf models after the hierarchy is built, using the groupables the
	 * walk registered. A plain chain gets one sort group when it has at most one branch; a section
	 * whose top model is type 5 gets one per parallel branch.
	 */
	void addSortGroups( 
			JetRptDataContainer dataCon,
    		DataContainerDirectInfo directInfo,
    		DataContainerFullInfo fullInfo,
    		DataContainerRunInfo runInfo,
    		GroupModel ori_groupModel, 
    		Hashtable params ) {
		
		//add "Group Sort Object" into Group Model.
        JGroupInitializerSpecInfo specInfo = new JGroupInitializerSpecInfo(  
        		universe, 
        		directInfo.getDataSetType(),
        		directInfo.getDataSourceName(), 
        		directInfo.getQueryName(), 
        		directInfo.getBLName(), 
        		directInfo.getScopeType(), 
        		this.report, 
        		directInfo.isParallel(), 
        		params );
        specInfo.setDynamicSummarys( fullInfo.getDynamicSummarys() );
        specInfo.setGroupInfo( runInfo.getGroupInfo( ) );
        specInfo.setSortInfoByOther( null );
        specInfo.setSpecFormulaGNameVec( runInfo.getSpecFormulasGName() );
        specInfo.setSpecFormulaVec( runInfo.getSpecFormulas() );
        specInfo.setUsedColDescs( runInfo.getUsedColDescs() );
        
        JetRptSectionObject section = null;
        if( dataCon instanceof JetRptSectionObject ) {
        	section = ( JetRptSectionObject )dataCon;
        }
        
        // With no next model the top model is itself the leaf; otherwise its getLeaf() is taken.
        GroupModel current = ori_groupModel.nextGroupModel();
        
		GroupModel sortGroupModel = null;
		
		JetUUniverse universe = getUniverse();
//-----------------------------------------group order--------------------------------------------------
		Hashtable groupables = runInfo.getGroupables();
		if( ori_groupModel.getType() != 5 ) {
			LeafGroupModel leafNode = null;
			if( current == null ) {
				leafNode = (LeafGroupModel)ori_groupModel;
			} else {
				leafNode = (LeafGroupModel)ori_groupModel.getLeaf( );
			}
        	// Only a chain with at most one registered branch gets a global sort group, and it is
        	// set only when the initializer returns one.
        	if( groupables.size( ) < 2  && leafNode != null) { //global group
				sortGroupModel = JGroupInitializer.createSortGroup( dataCon, universe, specInfo );
				if( sortGroupModel != null ) {
					leafNode.setSortGroupInLeaf( sortGroupModel );
				}
        	}
		} else {
			// Type 5 top models are handled only for section objects; for other containers nothing
			// is attached.
			if( section != null ) {
				Hashtable localSortGroups = JGroupInitializer.createSortGroups( section, universe, specInfo );
				Enumeration keys = localSortGroups.keys();
		        while ( keys.hasMoreElements( ) ) {
		        	String name = ( String )keys.nextElement(); //parallelname
	
		        	// The branch's own leaf is used when the name is registered; otherwise the top
		        	// model's leaf receives the sort group.
		        	LeafGroupList list = (LeafGroupList)groupables.get( name );
		        	ParaLeafGroupModel leafNode = null;
		        	if( list != null ) {
		        		leafNode = (ParaLeafGroupModel)list.getLeafModel( );
		        	} else {
		        		leafNode = (ParaLeafGroupModel)ori_groupModel.getLeaf( );
		        	}

		        	// An existing sort group is kept, so the first branch name reaching a shared
		        	// leaf wins.
		        	if(leafNode != null && leafNode.getSortGroupInLeaf() == null) {
		        		ParaGroupModel model = (ParaGroupModel)localSortGroups.get( name );
		        		leafNode.setSortGroupInLeaf( model );
		        	}
		        }
			}
		}
//------------------------------group order-------------------------------------------------------
	}
	
	/**
	 * Resolves the name of the branch that owns the given branch name.
	 */
	private String resolveBranchName( JetRptGroupPanel creater , String branchName, JetUUniverse universe, DataContainerDirectInfo directInfo ) {
		
		// Owner name resolution in priority order: a parallel group creator's own branch name; for
		// other non-report creators, the parent table name when the group-by resolves to an HDS
		// field; otherwise the branch name up to its last dot, e.g. "Region.East" gives "Region"
		// and "Region" stays "Region". Null only when both the creator name and the branch name
		// are missing.
		String name = null;
		if( creater != null ) {
			boolean isParallelGroup = creater instanceof JetRptParallelGroupPanel;
			if ( isParallelGroup ) {
				name = ((JetRptParallelGroupPanel)creater).branchName.get();
			} else if( !( creater instanceof JetRptReportPanel ) ) {
				// Finds the group-by field of the creator panel and resolves it to a resource
				// entity; only HDS fields give a name, by way of their parent table's full name.
				String groupByInfo = JGroupInitializer.getBasedGroupByInfofromGroupPanel( 
						creater, universe,
						directInfo.getDataSourceName(), 
						directInfo.getQueryName(),directInfo.getBLName(),  directInfo.getScopeType() );
				JetUResourceEntity entity = null;
				
				Object obj = ReportTools.getResourceEntity( universe, 
						directInfo.getDataSourceName(), 
						directInfo.getQueryName(), groupByInfo, 
						directInfo.getBLName(), false );
				
				if ( obj instanceof JetUResourceEntity ) {
					entity = ( JetUResourceEntity ) obj;
				}
				 
				if( entity != null ) {
					if ( entity instanceof JetUHDSField ) {
						name = ((JetUHDSTable)entity.getParent()).getFullName();
					}
				}
			}
		}
		
		if( name == null && branchName != null ) {
			int index = branchName.lastIndexOf( "." ); 
			if( index != -1 ) {
  				name = branchName.substring( 0,  index ); 
			} else {
				name = branchName;
			}
		}
		
		return name;
	}
	
	public JetUUniverse getUniverse() {
		return universe;
	}
	
    public JetRptReport getReport() {
    	return report;
    }
    
    String name() {
    	String jid = "";
        if ( jid != null && jid.length() > 0 ) {
            jid = "of " + jid;
        }
        return "SQueryBuilder " + jid + " ";
    }
    /**
     * Collects the parameters from the engine environment.
     */
    private Hashtable collectParams( ) {
    	// Copies the engine's parameter buffer into a new table, so queries get their own map.
    	// Hashtable rejects null keys and values, so the buffer must hold neither.
    	Hashtable params = new Hashtable();
    	
    	Map paramMap = this.engineEnv.getParamBuf();
    	if( paramMap != null ) {
	    	String[] paramNames = (String[])paramMap.keySet().toArray( new String[0] );
	    	
	        for ( int i = 0; i < paramNames.length; i++ ) {
	            Object obj = paramMap.get( paramNames[i] );
	            params.put( paramNames[i], obj );
	        }
    	}

        return params;
    }

	/**
	 * Must be set before a group or crosstab query is built for the outer part of its report name
	 * to be filled.
	 */
	public void setRptSetName(String rptSetName) {
		this.rptSetName = rptSetName;
	}
	
	/**
	 * Runs the same steps as createGroupQuery — group model, formula queue, sort groups, record
	 * layout — but attaches a crosstab model instead of spec group formulas. It returns null when
	 * the run info refuses a query.
	 */
	public JCrossTableQuery createCrosstabQuery(
			JetRptCTCrossTab dataCon,
			DataContainerDirectInfo directInfo,
    		DataContainerFullInfo fullInfo,
    		DataContainerRunInfo runInfo) throws JRScheduleException {
		
		JCrossTableQuery ctQuery = null;
		
		if ( runInfo.canGetQuery() ) {
		    try {
	        	Hashtable params = collectParams();
		    	GroupModel ori_groupModel = createGroupModel( dataCon, directInfo, fullInfo, runInfo, params );
		    	runInfo.setGroupModel( ori_groupModel );
		        FormulaQueue formulaQueue = prepareFormulaQueue(
		        		dataCon, 
		                directInfo, fullInfo, runInfo, 
		                params,
		                fullInfo.getParseEngine().getFormulaContainer(), null );

		        runInfo.setFormulaQueue( formulaQueue );
		        
		        //set ori group model sortFormula
		        addSortGroups( dataCon, 
		        		directInfo, fullInfo, runInfo, 
		        		ori_groupModel,
		        		params );
		        RecordModelInfo recordModelInfo = this.prepareRecordModelInfo( dataCon, directInfo, fullInfo, runInfo ) ;
		        ori_groupModel.setRecordModelInfo( recordModelInfo );
		        
		        ctQuery = queryFactory.createCrossTabQuery();
		        
		        // The crosstab model is built from the crosstab design and the container's
		        // field-to-formula table; a header or summary reference to any other kind of
		        // object fails the whole query.
		        CrossTableModel ctModel = createCrossTableModel(dataCon, directInfo);
		        
		        ctQuery.setCrossTalbeModel( ctModel );
				
				ctQuery.setFormulaQueue( formulaQueue );
				
				ctQuery.setJavaFormula( runInfo.getJavaFormula() );
				
				ParameterValueList pvl = new ParameterValueList();
				if( params != null && !params.isEmpty() ) {
					Enumeration paramNames = params.keys();
					while( paramNames.hasMoreElements() ) {
						ParamDesc pd = (ParamDesc)params.get( (String)paramNames.nextElement() );
						pvl.addParameterValue(pd);
					}
				}
				ctQuery.setParameterValues( pvl );
				
				//query statistics info about
				String dsName = directInfo.getDataSourceName(); 
				String qName = directInfo.getQueryName();
				CrossTableQueryOption queryOption = new CrossTableQueryOption();
				int maxDuration = 0;
				int maxRows = 0;
				String dmtFile = null;
				JetUQueriable jqueriable = universe.getQueriableByResourceName(dsName, qName);
				if (jqueriable != null) {
					maxDuration = jqueriable.getMaxDuration();
					maxRows = jqueriable.getMaxRows();
				}

				if ((maxDuration > 0 || maxRows > 0) && Env.alwaysShowDMRecord) {
					//get the dmt file path
					dmtFile = DM.getDMTPath( universe.getName(), dsName, qName );
				}
				
				String rptSetUrl = this.rptSetName;
				String rptSetName = getReport( ).getDisplayName();
				JetRptDataSet ds = ( JetRptDataSet )ReportTools.getDataSet( dataCon );
				String dataSetName = ds.getDisplayName();

				// Unlike the group path, the record cap is set before the paging values;
				// maxRecords must be non-null here as well.
				queryOption.setMaxRecords( ds.maxRecords.longValue() );
				if (ds.recordsPerPage != null) {
					queryOption.setRecordsPerPage(ds.recordsPerPage.longValue());
				}
				if (ds.maxPageNumber != null) {
					queryOption.setMaxPageNumber(ds.maxPageNumber.longValue());
				}
				//set the max duration and the dmt file
				queryOption.setMaxDuration(maxDuration);
				queryOption.setDmtFile(dmtFile);
				queryOption.setReportName("[" + rptSetUrl + "]" + ".[" + rptSetName + "]" + ".[" + dataSetName + "]" );
	
				boolean needCountTotalRecord = directInfo.hasSpecFldsForTotal();
				
				//the total record count may also be needed by the formulas
				if( !needCountTotalRecord ) {
					HashVector formulaBuff = runInfo.getFrmlsBuff();
					if( ( formulaBuff != null ) && ReportTools.hasTotalRecordInFormulas( formulaBuff ) ) {
						needCountTotalRecord = true;
					}
				}
				if( needCountTotalRecord ) {
					queryOption.setNeedCountTotalRecord( true );
				}
	    		queryOption.setSingleThread( engineEnv.isSingleThread() );
				ctQuery.setOption(queryOption);
		    } catch( DSException de ) {
				throw new JRScheduleException( 
						225001,
						new String[] { " DataContainer [" + dataCon.getInstName() + "]" },
						de );
		    }
		}
		
		if ( JRLog.isTrace( 5 ) ) {
		    String in = name();
		    JRLog.trace( 
		    		5, 
		    		in + "... createCrosstabQuery, for data container [ " + dataCon.getInstName() + " ] end." );
		}   

		return ctQuery;
	}
	
	/**
	 * Reads the crosstab layout into parallel vectors: column and row field names each paired with
	 * their sort order, and summary names paired with their aggregate functions at the same index.
	 * It then adds the conditional-formatting formulas keyed by cell position.
	 */
	private CrossTableModel createCrossTableModel(
    		JetRptCTCrossTab dataCon,
    		DataContainerDirectInfo directInfo)throws JRScheduleException {
		CrossTableModel ctModel = new CrossTableModel();
		CrosstableInfo ctInfo = CrosstableInfo.getCrosstableInfo( dataCon );
		
		Vector aggFlds = ctInfo.getSummaryFldInfos();
		Vector x = ctInfo.getColumnFldInfos();
		Vector y = ctInfo.getRowFldInfos();
		boolean horizontal = ctInfo.isHorizontal();
		
		Vector xColumnNames = new Vector();
		Vector xColumnTotalNames = new Vector();
		Vector xColumnLevels = new Vector();
		
		Vector yColumnNames = new Vector();
		Vector yColumnTotalNames = new Vector();
		Vector yColumnLevels = new Vector();
		
		Vector aggColumnNames = new Vector();
		Vector aggFunctions = new Vector();
		
		
		for( int i = 0; i < x.size(); i++){
			CTHdFldInfo temp = (CTHdFldInfo)x.get( i );
			xColumnNames.add( temp.getRuntimeColumnName() );
			xColumnLevels.add( Integer.valueOf( temp.get_sortOrder() ) );
		}
		
		for( int i = 0; i < y.size(); i++){
			CTHdFldInfo temp = (CTHdFldInfo)y.get( i );
			yColumnNames.add( temp.getRuntimeColumnName() );
			yColumnLevels.add( Integer.valueOf( temp.get_sortOrder() ) );
		}

		for( int i = 0; i < aggFlds.size(); i++){
			CTSumFldInfo temp = (CTSumFldInfo)aggFlds.get( i );
			aggFunctions.add( temp.get_aggFunc() );
			aggColumnNames.add( temp.getRuntimeColumnName() );
		}

		// The layout flag is the inverse of the design's horizontal setting.
		ctModel.setVerticalLayout( !horizontal );
		
		ctModel.setAggColumnNames( aggColumnNames );
		ctModel.setAggFunctions( aggFunctions );
		
		ctModel.setXColumnOrderBy( xColumnLevels );
		ctModel.setXColunmNames( xColumnNames );
		ctModel.setYColumnNames( yColumnNames );
		ctModel.setYColumnOrderBy( yColumnLevels );
		
		ctModel.setRowTotalOnTop( dataCon.rowTotalOnTop.get() );
		ctModel.setColumnTotalOnLeft( dataCon.columnTotalOnLeft.get() );
		
		//deal with conditional formatting
        Hashtable cfTable = new Hashtable();
		// Each entry maps a crosstab object name to the names of its conditional-formatting
		// formulas, resolved against the formula set of the container's data source.
		Hashtable ctFldToFml = directInfo.getCtFldToFml();
		Enumeration keys = ctFldToFml.keys();
		
		String sp = "^";
		JetRptReportUFormulaSet ufset = JetRptReport.getReport(dataCon).getUFormulaSet( directInfo.getDataSourceName() );
		while (keys.hasMoreElements()) {
			Object obj = keys.nextElement();
			Vector v = (Vector)ctFldToFml.get(obj);

			String key;
			JetObject jo = dataCon.nameToObject(( String ) obj);
			if (jo instanceof JetRptCTAggField) {
				JetRptCTAggField fa = (JetRptCTAggField)jo;
				// Summary cells are keyed as xdepth^ydepth^index, e.g. "1^0^2"; headers as 1 or 0
				// for column or row, then depth, e.g. a row header at depth 2 gives "0^2".
				key = fa.xdepth.get() + sp + fa.ydepth.get() + sp + fa.index.get();
			} else if( jo instanceof JetRptCTHdDBField ) {
				JetRptCTHdDBField hd = (JetRptCTHdDBField)jo;
                key = ((hd.isXheader.get()) ? "1" : "0") + sp + hd.depth.get();
			}else{
				// Any other referenced object aborts model building with a schedule exception.
				throw new JRScheduleException( new Exception(jo + " is neither a JetRptCTAggField nor JetRptCTdDBField") );
			}
			
			// Formulas keep their listed order; a name missing from the set adds null at its
			// place.
			Vector vFs = new Vector();
			for (int i=0;i<v.size();i++) {
				vFs.add(findUFormula(ufset,(String)v.get(i)));
			}
			cfTable.put(key,vFs);
		}
        ctModel.setCfTable(cfTable);
        
		return ctModel;
	}

	/**
	 * Looks for a formula in the set whose resource name matches ignoring case, and returns the
	 * first match's report formula; null when the set is null or nothing matches.
	 */
	private JetRptFormula findUFormula(JetRptReportUFormulaSet ufset, String name) {
		if (ufset != null) {
			Vector s = ufset.getChildren();
			for (int i=0;i<s.size();i++) {
				Object obj = s.get(i);
				if (obj instanceof JetUFormula && ((JetUFormula)obj).getResourceName().equalsIgnoreCase(name)) {
					return ((JetUFormula)obj).getRptFormula();
				}
			}
		}
		return null;
	}

}
