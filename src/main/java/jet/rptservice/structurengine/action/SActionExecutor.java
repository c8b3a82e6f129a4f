/*
 * Executes design actions against a report set held by an SRptSetEngine. The constructor binds the
 * executor to one report view engine, picked by the rpt_name property and the action's view name.
 * beforeAction makes sure an initial view exists, backs up the environment through the engine's
 * info center provider, then clears the data set centers. That backup is what
 * genFinalActionResults later compares against the refreshed centers to report changed data sets.
 * The two fly-resource entry points run before-action, the modification, an optional template save
 * driven by system properties, result building, cleanup and after-action, in that order.
 */
package jet.rptservice.structurengine.action;

import com.mirevo.security.api.Permissions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.expression.ConditionException;
import jet.exception.ParseFormulaFailedException;
import jet.report.JetRptDataContainer;
import jet.report.JetRptFilterControl;
import jet.report.JetRptObject;
import jet.report.JetRptView;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.action.ActionException;
import jet.reportLogic.action.ActionResultInfo;
import jet.reportLogic.objectInfo.FlyFormulaInfo;
import jet.reportLogic.objectInfo.FlyMeasureInfo;
import jet.reportLogic.objectLogic.DisplayNameAlreadyExistsException;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.OnTheFlyFormulaMeasureLogic;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfo;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfoFactory;
import jet.reportLogic.service.ActionResult;
import jet.reportLogic.service.DataContainerActionResult;
import jet.reportLogic.service.DataSetActionResult;
import jet.reportLogic.service.ReportSetActionResult;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.FlyResourceScope;
import jet.rptservice.api.RptSetDirectInfo;
import jet.rptservice.api.RptSetFullInfo;
import jet.rptservice.api.design.LinkToDetailValueInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.api.infocenter.InfoCenterProvider;
import jet.rptservice.design.AbstractActionExecutor;
import jet.rptservice.design.AbstractActionRst;
import jet.rptservice.design.ActionParameter;
import jet.rptservice.design.ActionParser;
import jet.rptservice.design.BackupDataSetInfo;
import jet.rptservice.engine.infocenter.GoToInfoCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.structurengine.engine.SReportViewEngine;
import jet.rptservice.structurengine.engine.SRptSetEngine;
import jet.rptservice.structurengine.engine.infocenter.SDataSetCenter;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.util.IntVector;
import jet.util.VersionTools;

/**
 * Performs actions to a SStucture reportset
 */
public class SActionExecutor extends AbstractActionExecutor {
	private SRptSetEngine engine;
	private SReportViewEngine currentViewEngine = null;

	/**
	 * The engine must be assigned before init runs, because init resolves the view engine through
	 * it.
	 */
	public SActionExecutor(ActionParameter para, SRptSetEngine editEngine) {
		super(para);

		engine = editEngine;
		init();
	}

	/**
	 * Resolves the target view and its action manager from the inherited props and actionParam; a
	 * name that has no view engine fails at the first dereference.
	 */
	private void init() {
		// here only process one report currently
		String rptName = (String) props.get("rpt_name");
		String viewName = actionParam.getViewName();
		currentViewEngine = engine.getReportViewEngine(rptName, viewName);
		rptViewCenter = currentViewEngine.getReportViewCenter();

		// Both the inherited report and view fields point at the original report view of the
		// center.
		report = rptViewCenter.getOriReportView();
		view = rptViewCenter.getOriReportView();
		am = currentViewEngine.getReportViewCenter().getActionManager();

		String editEnv = (String) props
				.get("is_studio_env");
		// A missing is_studio_env gives 0; otherwise 1 only when the value parses as true and 0
		// for anything else, including text that is not a boolean.
		actionEnv = editEnv == null ? 0
				: Tools.parseBoolean(editEnv, false) ? 1
						: 0;
	}

	@Override
	protected int getBusinessType() {
		return 2;
	}

	@Override
	protected void prepareLocalEnv() {

	}

	@Override
	protected void cleanUpEnvironment() {

	}

	@Override
	protected void beforeAction() {
		// The initial view is generated once and reused by later actions on the same center.
		if (rptViewCenter.getInitialView() == null) {
			rptViewCenter.generateInitialView();
		}

		InfoCenterProvider infoCenter = engine.getInfoCenterProvider();

		// The backup has to be taken before clearCenters runs, or the comparison in
		// genFinalActionResults would only see cleared centers.
		backupEnvironment(infoCenter);
		prepareLocalEnv();

		clearCenters(infoCenter);

	}

	@Override
	protected void afterAction(ReportSetActionResult rstActionRst)
			throws JRScheduleException {
		super.afterAction(rstActionRst);
	}

	@Override
	protected AbstractActionRst genActionRst(List performedActions,
			String rootReportName, String viewName) throws JRScheduleException {

		return new SActionRst(performedActions, this, rootReportName, viewName,
				null, dcNodeRoot, hmDataSetInfo, engine.getInfoCenterProvider());
	}

	/**
	 * Refreshes direct and full info for the root report and all data sets, reinitialises the
	 * report and data sets, then diffs each backed-up data set against its fresh center. Container
	 * results come first in the returned array, followed by data set results; if both are empty it
	 * returns null instead of an empty array.
	 */
	@Override
	public ActionResult[] genFinalActionResults(String rootReportViewName,
			String currentViewName, DataContainerActionResult[] dcResults,
			DataSetActionResult[] dsResults) throws JRScheduleException {

		// data set action results are found by comparing the refreshed data
		// set centers with the backups

		JetUUniverse uni = engine.getUniverse();
		RptSetDirectInfo rptSetDirInfo = engine.getRptSetDirInfo();
		RptSetFullInfo rptSetFullInfo = engine.getRptSetFullInfo();

		rptSetDirInfo.refreshReportDirectInfo(rootReportViewName);

		rptSetDirInfo.refreshDataSetInfo();

		rptSetFullInfo.refreshReportFullInfo(rootReportViewName, uni);
		rptSetFullInfo.refreshDataSetInfos(uni);

		engine.getReportViewEngine(rootReportViewName, currentViewName)
				.resetReportDirectInfo(
						rptSetDirInfo.getReportDirectInfo(rootReportViewName));
		// The reset and reinitialisation must finish before the comparison loop, since
		// getDataSetCenter then returns the refreshed centers.
		engine.initReport(rootReportViewName, true);
		engine.initDataSets();

		// Seeds the table with the incoming data set results; the entries created below are added
		// to it through putDataSetActionRst.
		Hashtable htDCResults = dataSetActionRstToHash(dsResults);
		String[] dsNames = (String[]) hmDataSetInfo.keySet().toArray(
				new String[0]);
		for (String element : dsNames) {

			BackupDataSetInfo dsInfor = (BackupDataSetInfo) hmDataSetInfo
					.get(element);
			SDataSetCenter dsCenter = engine.getDataSetCenter(element);
			// A raw-data change is checked first and wins, so a data set whose raw data and cube
			// both changed gets a single result built with (3, 3).
			if (!(dsInfor.equalsForRawData(dsCenter))) {
				// raw data changed
				DataSetActionResult dsResult = new DataSetActionResult(element,
						3, 3);
				putDataSetActionRst(htDCResults, dsResult);
				continue;
			}
			// Reached only when raw data matches; a cube-only change produces a result built with
			// (3, 1), and a data set with no difference produces nothing.
			if (!(dsInfor.equalsForCube(dsCenter))) {
				// only the cube changed
				DataSetActionResult dsResult = new DataSetActionResult(element,
						3,
						1);
				putDataSetActionRst(htDCResults, dsResult);
				continue;
			}

		}

		List allActions = new ArrayList();
		if (dcResults != null && dcResults.length > 0) {
			allActions.addAll(Arrays.asList(dcResults));
		}
		if (!htDCResults.isEmpty()) {
			allActions.addAll(htDCResults.values());
		}

		return allActions.isEmpty() ? null : (ActionResult[]) allActions
				.toArray(new ActionResult[0]);
	}

	@Override
	protected JetUUniverse getUniverse() {
		return engine.getUniverse();
	}

	@Override
	protected InfoCenterProvider getActionInfoCenterProvider() {

		return engine.getInfoCenterProvider();
	}

	private void clearCenters(InfoCenterProvider infoCenterProvider) {
		this.clearDataSetCenters(infoCenterProvider);
	}

	@Override
	protected Vector LinkToDetail() throws ActionException {
		// Needs comp_name and a value_info Vector whose first element is a LinkToDetailValueInfo;
		// an empty Vector throws ArrayIndexOutOfBoundsException.
		String compName = (String) props.get("comp_name");
		LinkToDetailValueInfo info = (LinkToDetailValueInfo) ((Vector) props
				.get("value_info")).elementAt(0);
		JetObject selectedObj = view.nameToObject(compName);
		info.getGroupTreeIndex();
		int[][] groupNodeIndex = info.getGroupNodeIndex();
		JetRptDataContainer dc = ReportTools.getDataContainer(
				(JetRptObject) selectedObj, true);

		String rptName = (String) props.get("rpt_name");
		String baseViewName = actionParam.getViewName();
		SReportViewEngine vEngine = engine.getReportViewEngine(rptName,
				baseViewName);
		int queryId;
		try {
			queryId = vEngine.getGroupQueryId(dc.getInstName());
			// Looks up the group at the clicked node path inside the data container's group query
			// result.
			Group selectedGroup = engine.getDataService()
					.getResult(queryId)
					.peek(groupNodeIndex, true);
			IntVector ins = new IntVector();
			Vector groupNames = new Vector();
			// Walks from the selected group up through its parents, inserting at index 0, so both
			// lists end up ordered from the outermost group down. For example, a City group under
			// Region gives [Region, City].
			while (selectedGroup != null) {
				ins.insertElementAt(selectedGroup.getGroupModel()
						.getGroupIndex(), 0);
				groupNames.insertElementAt(selectedGroup.getGroupName(), 0);
				selectedGroup = selectedGroup.getParent();
			}

			List gpIndexes = info.getGroupIndexes();
			if (gpIndexes != null) {
				for (int i = 0; i < gpIndexes.size(); i++) {
					// Extra group indexes arrive as strings and are appended after the walked
					// chain; a non-numeric entry throws NumberFormatException.
					ins.addElement(Integer.parseInt((String) gpIndexes.get(i)));

				}
			}

			int[] inds = new int[ins.size()];
			for (int i = 0; i < inds.length; i++) {
				inds[i] = ins.elementAt(i);
			}

			List values = info.getValues();
			if (values != null) {
				// Extra values follow the group names, keeping them aligned with the extra indexes
				// appended to ins.
				groupNames.addAll(values);
			}

			// Each group name and extra value must be a DbValue, or toArray throws
			// ArrayStoreException.
			DbValue[] vals = (DbValue[]) groupNames
					.toArray(new DbValue[groupNames.size()]);
			GoToInfoCenter goToInfoCenter = rptViewCenter.getGotoInfoCenter();
			return editService.linkToDetail(am, report,
					selectedObj, rptViewCenter,
					goToInfoCenter, inds, vals);

		} catch (JRStopEngineException e) {
			throw new ActionException(e);
		} catch (DSException e) {
			throw new ActionException(e);
		}
	}

	@Override
	protected Vector changeRptStyle() throws ActionException,
			JRScheduleException {

		String compName = (String) props.get("comp_name");
		String styleName = (String) props.get("style_name");
		String urlStr = (String) props.get("is_url");
		String inheritStr = (String) props.get("style_inherit");
		String replace_current_style = (String) props
				.get("replace_current_style");
		boolean isStyleInherit = Tools.parseBoolean(inheritStr, false);
		boolean isreplace_current_style = Tools.parseBoolean(
				replace_current_style, false);
		JetObject obj = null;
		if (compName != null) {
			obj = view.nameToObject(compName);
		}

		// Both a missing comp_name and a name with no matching object raise error 250004 with the
		// given name.
		if (obj == null) {
			throw new JRSInvalidParameterException(250004,
					new String[] { compName }, null);
		}

		String rptName = (String) props.get("rpt_name");
		String baseViewName = actionParam.getViewName();		
		engine.getReportViewEngine(rptName, baseViewName);
		// This local report hides the inherited field, so the style is applied to the report held
		// by the report engine and to its current view.
		JetRptReport report = engine.getReportEngine(rptName).getReport();
		
		JetRptView baseView = report.getCurrentViewObject();

		// Only the single named object is restyled, wrapped in a one-element array.
		Object[] tObjs = new Object[] { obj };

		return editPropService.setCSSAndApply(am, report, baseView, tObjs,
				styleName, Tools.parseBoolean(urlStr, false), isStyleInherit,
				isreplace_current_style,rptViewCenter);
	}

	@Override
	protected List getClearFCNames(JetRptFilterControl fc, List clearFcNames)
			throws ConditionException, DSException, JRScheduleException {

		// Delegates to the view engine bound in init, not to the engine of the report named in the
		// filter control.
		return currentViewEngine.getShouldClearFCs(fc, clearFcNames);
	}

	/**
	 * Order matters here: the action list is built and the formula changed first, then the
	 * template is optionally saved, the result generated, the environment cleaned up and
	 * afterAction called. Only JRSInvalidParameterException triggers cleanup before it is
	 * rethrown.
	 */
	public SActionRst doModifyFlyFormula(FlyResourceScope flyResourceScope,
			String formulaName, FlyFormulaInfo formulaInfo)
			throws JRScheduleException {
		
		beforeAction();
		List actions = null;
		try {
			
			actions = modifyFlyFormulaList(flyResourceScope,
					formulaName, formulaInfo);
		
		} catch (JRSInvalidParameterException ex) {
			cleanUpEnvironment();
			throw ex;
		}


		// A null list becomes empty, so genActionRst always receives a list.
		if (actions == null)
			actions = new ArrayList();
		 
       // Saving happens only when the saveTemplate system property is exactly "true";
       // saveBrowseInfo set to "true" selects the overload that also takes the current view
       // center.
       if (System.getProperty("saveTemplate") != null)
        {
            if (System.getProperty("saveTemplate").equals("true")) {
            	
            	JetRptReportSet oRptSet = this.getActionInfoCenterProvider().getRptSetCenter().getRptSet();
       		    
            	boolean saveBrowseInfo = false;
       		    if (System.getProperty("saveBrowseInfo") != null)
       		    {
       		    	saveBrowseInfo = System.getProperty("saveBrowseInfo").equals("true");
       		    }
       		    
            	if(saveBrowseInfo){
       		    	VersionTools.saveTemplate(oRptSet, rptViewCenter, "reportset");
       		    }else{
       		    	VersionTools.saveTemplate(oRptSet);
       		    }
           }
       }
		
		SActionRst ret = (SActionRst)genActionRst(actions, this.rptViewCenter.getRptName(), this.rptViewCenter.getViewName());
		
		cleanUpEnvironment();
		afterAction(ret.getReportSetActionResult());

		return ret;
	}
	
	
	/**
	 * Same flow as doModifyFlyFormula, but applied to an on-the-fly measure.
	 */
	public SActionRst doModifyFlyMeasure(FlyResourceScope flyResourceScope,String measureName, FlyMeasureInfo measureInfo) throws JRScheduleException {
		
		
		beforeAction();
		List actions = null;
		try {
			
			actions = modifyFlyMeasureList(flyResourceScope, measureName, measureInfo);
		
		} catch (JRSInvalidParameterException ex) {
			cleanUpEnvironment();
			throw ex;
		}


		if (actions == null)
			actions = new ArrayList();
		 
       if (System.getProperty("saveTemplate") != null)
        {
            if (System.getProperty("saveTemplate").equals("true")) {
            	
            	JetRptReportSet oRptSet = this.getActionInfoCenterProvider().getRptSetCenter().getRptSet();
       		    
            	boolean saveBrowseInfo = false;
       		    if (System.getProperty("saveBrowseInfo") != null)
       		    {
       		    	saveBrowseInfo = System.getProperty("saveBrowseInfo").equals("true");
       		    }
       		    
            	if(saveBrowseInfo){
       		    	VersionTools.saveTemplate(oRptSet, rptViewCenter, "reportset");
       		    }else{
       		    	VersionTools.saveTemplate(oRptSet);
       		    }
           }
       }
		
		SActionRst ret = (SActionRst)genActionRst(actions, this.rptViewCenter.getRptName(), this.rptViewCenter.getViewName());
		
		cleanUpEnvironment();
		afterAction(ret.getReportSetActionResult());

		return ret;
	}
	
	/**
	 * Dependent containers and data sets are found before modifyOnTheFlyFormula runs, so the
	 * lookups use the formula's names from before the change. formulaName must resolve to a
	 * JetRptFlyFormula in the generated scope; any other node type makes the cast throw
	 * ClassCastException.
	 */
	private List modifyFlyFormulaList(
			FlyResourceScope flyResourceScope, String formulaName, FlyFormulaInfo formulaInfo)
			throws JRScheduleException {
		JetUUniverse universe = engine.getUniverse();
		String rootRptName = flyResourceScope.getReportName();     
		JetRptReport rpt = engine.getReportEngine(rootRptName).getReport();
		
		 Scope flyBizScope = ReportTools.generateScope(rpt, universe,
				 flyResourceScope);
			
		 BLNode bizNode = flyBizScope.getBLNodeByQualifiedDisplayName(formulaName);
		
		 
		  
		 JetRptFlyFormula ffo = (JetRptFlyFormula)bizNode; 
		 JetRptDataContainer[] sortedDcs = findContainers(rpt, ffo.getBLQualifyName(), true);
		 JetRptDataSet[] depDataSets = findDataSets(engine.getReportSet(), ffo.getMappingName(), sortedDcs);
		 
		 List actions = buildActionResults(sortedDcs, depDataSets);
		 
		 OnTheFlyFormulaMeasureLogic otfMeasureLogic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic(); 
		 try {
			otfMeasureLogic.modifyOnTheFlyFormula(flyBizScope, formulaName, formulaInfo.getDisplayName(), formulaInfo.getFormulaExpression());
		} catch (ParseFormulaFailedException e) {
			throw new JRScheduleException(e);
		} catch (DisplayNameAlreadyExistsException e) {
			throw new JRScheduleException(e);
		}
		 
		return actions;
	}
	
	/**
	 * Unlike the formula path, only data containers get update results; no data sets are searched.
	 */
	private List modifyFlyMeasureList(
			FlyResourceScope flyResourceScope, String measureName, FlyMeasureInfo measureInfo)
			throws JRScheduleException {
		JetUUniverse universe = engine.getUniverse();
		String rootRptName = flyResourceScope.getReportName();     
		JetRptReport rpt = engine.getReportEngine(rootRptName).getReport();
		
		 Scope flyBizScope = ReportTools.generateScope(rpt, universe,
				 flyResourceScope);
			
		 BLNode bizNode = flyBizScope.getBLNodeByQualifiedDisplayName(measureName);
		
		
		 JetRptFlyMeasure ffo = (JetRptFlyMeasure)bizNode; 
		 JetRptDataContainer[] sortedDcs = findContainers(rpt, ffo.getBLQualifyName(), true);
		
		 List actions = buildActionResults(sortedDcs, null);
		 
		 OnTheFlyFormulaMeasureLogic otfMeasureLogic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic(); 
		 try {
			otfMeasureLogic.modifyOnTheFlyMeasure(flyBizScope, measureName, measureInfo.getDisplayName(), measureInfo.getBasedQualifyDisplayName(),measureInfo.getAggFunctionName());
			
		} catch (DisplayNameAlreadyExistsException e) {
			throw new JRScheduleException(e);
		} 
		 
		return actions;
	}

	/**
	 * Finds the data sets that use the given mapping name, plus the data sets
	 * of the influenced data containers.
	 */
	private JetRptDataSet[] findDataSets(JetRptReportSet repSet, String updatedBLName, JetRptDataContainer[] influenceDeps) {
		ArrayList dataSets = new ArrayList();
		String[] dsNames = engine.getDataSetNames();
		if (dsNames != null && dsNames.length > 0) {
			for (int i = 0; i < dsNames.length; i++) {
				SDataSetCenter dsCenter = engine.getDataSetCenter(dsNames[i]);

				String[] dims = dsCenter.getMappingNames(0);
				String[] measures = dsCenter.getMappingNames(2);
				String[] slicer = dsCenter.getMappingNames(3);
				String[] fix = dsCenter.getMappingNames(4);

				List allNames = mergeNames(new String[][] { dims, measures, slicer, fix });
				if (allNames.contains(updatedBLName)) {
					dataSets.add(repSet.getDataSet(dsNames[i]));
				}
			}

			if (influenceDeps != null && influenceDeps.length > 0) {

				for (int i = 0; i < influenceDeps.length; i++) {
					DataSet ds = ReportTools.getDataSet((JetRptDataContainer) influenceDeps[i]);
					if (ds != null) {
						if (dataSets.contains(ds))
							continue;
						dataSets.add((JetRptDataSet) ds);
					}
				}
			}
		}

		return (JetRptDataSet[]) dataSets.toArray(new JetRptDataSet[0]);
	}

	/**
	 * Flattens the arrays into one list, keeping the first occurrence of each name in encounter
	 * order and skipping null or empty arrays. For example, {["A","B"], null, ["B","C"]} gives [A,
	 * B, C].
	 */
	private List mergeNames(String[][] allNames) {
		ArrayList list = new ArrayList();
		if (allNames != null && allNames.length > 0) {
			for (int i = 0; i < allNames.length; i++) {
				if (allNames[i] == null || allNames[i].length == 0)
					continue;

				for (int k = 0; k < allNames[i].length; k++) {
					String name = allNames[i][k];
					if (list.contains(name))
						continue;
					list.add(name);
				}
			}
		}

		return list;
	}

	/**
	 * Visits every descendant data container of the report. Each call in this class passes true
	 * for isUpdateFormula. In that mode a container counts as dependent if its data set scope
	 * resolves the name to a fly formula or measure that another fly resource references, or if
	 * its BL column names contain the name. Otherwise the container's used mapping names decide.
	 */
	private JetRptDataContainer[] findContainers(JetRptReport rpt,
			String updatedBLName,
			boolean isUpdateFormula) {

		Vector allDataContainers = new Vector();
		ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(
				rpt,
				JetRptDataContainer.class,
				allDataContainers);

		Vector dep = new Vector();
		for (int i = 0; i < allDataContainers.size(); i++) {
		 

			JetRptDataContainer dc = (JetRptDataContainer) allDataContainers.elementAt(i);
			DataSet ds = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(dc);
			
			DataContainerInfo dcInfo = DataContainerInfoFactory.newInstance().createDataContainerInfo((JetRptObject)allDataContainers.elementAt(i),true,false);

			
			
			if (isUpdateFormula) {
				BLNode blNod = null;
				Scope scope = null;
				if (ds != null) {
					ObjectLogicFactory.getDataSetLogic().getBusinessLogic(ds);
					// The scope is built per container from its own data set, so the same
					// qualified name can resolve differently for each container.
					scope = new Scope(rpt, ds);

					OnTheFlyFormulaMeasureLogic otfMeasureLogic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
					blNod = otfMeasureLogic.getBLNodeByBLQualifyName(scope, updatedBLName);

				}
				if (blNod != null && scope != null && (blNod instanceof JetRptFlyFormula || blNod instanceof JetRptFlyMeasure)
						&& isReferenced(scope, blNod)) {

					dep.add(allDataContainers.elementAt(i));

				} else if (dcInfo.getBlColumnNames(true).contains(updatedBLName)) {
					dep.add(allDataContainers.elementAt(i));
				}
			} else {
				List mappingNames = ObjectLogicFactory.getDataContainerLogic().getUsedMappingNames(dc, true, true);
				if (mappingNames.contains(updatedBLName)) {
					dep.add(allDataContainers.elementAt(i));

				}
			}
		}

		return (JetRptDataContainer[]) dep.toArray(new JetRptDataContainer[0]);
	}
	
	/**
	 * Only formulas can be reported as referenced; a JetRptFlyMeasure node always yields false.
	 * The formula itself is skipped, so only other formulas or measures count as references.
	 */
	private boolean isReferenced(Scope scope, BLNode blNod){
		String refName = "";
		if (blNod instanceof JetRptFlyFormula) {
			refName = ((JetRptFlyFormula) blNod).getMappingName();
			OnTheFlyFormulaMeasureLogic onTheFlyFormulaMeasureLogic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
			Vector formulaList = onTheFlyFormulaMeasureLogic.getJetRptFlyFormulaList(scope);
			Vector measureList = onTheFlyFormulaMeasureLogic.getJetRptFlyMeasureList(scope);
			for (int i = 0; i < formulaList.size(); i++) {
				JetRptFlyFormula obj = (JetRptFlyFormula) formulaList.elementAt(i);
				if (obj.equals(blNod))
					continue;

				// The referenced-formula collection is checked against the upper-cased mapping
				// name, so the match does not depend on the case of the name.
				if (obj.getJetUFormula().formulainfo.refFormula.contains(refName.toUpperCase())) {
					return true;
				}
			}

			for (int i = 0; i < measureList.size(); i++) {
				JetRptFlyMeasure obj = (JetRptFlyMeasure) measureList.elementAt(i);
				// Measures are compared case-insensitively on their referenced mapping name.
				if (obj.getRefMappingName().equalsIgnoreCase(refName))
					return true;
			}
		}
		
		return false;
	}

	/**
	 * Builds update results for the given data containers and data sets.
	 */
	private List buildActionResults(
			JetRptDataContainer[] resultDataContainers,
			JetRptDataSet[] resultDataSets) {

		// Container entries come before data set entries. Every entry gets operation 4; containers
		// get action type 31 and data sets get 3.
		ArrayList allResults = new ArrayList();
		if (resultDataContainers != null && resultDataContainers.length > 0) {
			for (int i = 0; i < resultDataContainers.length; i++) {
				ActionResultInfo rst = new ActionResultInfo(
						resultDataContainers[i]);
				rst.setOperation(4);
				rst
						.setActionType(31);
				allResults.add(rst);
			}
		}
		if (resultDataSets != null && resultDataSets.length > 0) {
			for (int i = 0; i < resultDataSets.length; i++) {
				ActionResultInfo rst = new ActionResultInfo(resultDataSets[i]);
				rst.setOperation(4);
				rst.setActionType(3);
				allResults.add(rst);
			}
		}

		return allResults;
	}
	
	/**
	 * Returns a single context requiring the engine user to have P_VISIBLE on the business-logic
	 * name the parser reports as accessed.
	 */
	protected List genValidationContexts(ActionParser parser)
	{
		List l = new ArrayList();
		l.add(genNormalaBlSecurityValidationContext(engine.getEngineEnv().getUserName(), engine.getReportSet(), parser.getAccessBlName(), Permissions.P_VISIBLE));
		return l;
	}
}
