package jet.rptservice.structurengine.api;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataservice.api.adapter.AdapterInfo;
import jet.dataservice.api.adapter.DataFragment;
import jet.reportLogic.objectInfo.FlyFormulaInfo;
import jet.reportLogic.objectInfo.FlyMeasureInfo;
import jet.reportset.JetRptReport;
import jet.rptservice.api.FlyResourceScope;
import jet.rptservice.api.IConditionControlExpander;
import jet.rptservice.api.IDetailInfo;
import jet.rptservice.api.ResultSetProvidor;
import jet.rptservice.api.RptSetDirectInfo;
import jet.rptservice.api.RptSetFullInfo;
import jet.rptservice.api.SRptSetActionResult;
import jet.rptservice.api.design.ActionWithValueInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;

/**
 * Desc   :
 *     该类是一个报表的结构化计算引擎接口。
 *
 */
public interface StructureJetEngine {
      /**
       * Interface constants are implicitly public static final and are shared by every
       * implementer, so changing a value changes the code that every caller passes.
       */
      public static final int VALUE_LIST_BEFOR_BROWSE_FILTER = 3;   //Value list before Browse filter
	public static final int VALUE_LIST_BEFOR_AFTER_FILTER = 4;	//Value list afer Browse filter
	
	//----------------------------------------------------------------------
	//					Data service
	//----------------------------------------------------------------------
	public void init() throws JRScheduleException;
	/**
	 * 
	 * @param RptName
	 */
	public JetRptReport getReport(String RptName);
	/**
	 * 
	 * @param RptName
	 * @param ContainerName
	 * @param info
	 * @throws JRScheduleException
	 */
	public DataFragment getData(String RptName,String ContainerName,AdapterInfo info)throws JRScheduleException;
		
	/**
     * 
     * @param RptName
     * @param CtrlName
     * @param type
     * @param info
     * @throws JRScheduleException
     */
    public DataFragment getValueList(String RptName,String CtrlName, int type, AdapterInfo info)throws JRScheduleException;
    /**
     * 
     * @param RptName
     * @param ViewName
     * @param filterContainerName
     * @param bCalcCurrentValueOnly
     * @param info
     * @throws JRScheduleException
     */
    public DataFragment getFilterControlValueList(String RptName, String ViewName, String filterContainerName, boolean bCalcCurrentValueOnly,  AdapterInfo info) throws JRScheduleException;
    
	/**
	 * 
	 * @param RptName
	 * @param ContainerName
	 */
	public void closeData(String RptName,String ContainerName);
	
	/**
	 * @param operation
	 * @param params
	 */
	public SRptSetActionResult doAction(int operation, Hashtable params) throws JRScheduleException;
	
	/**
	 * These only report whether a step is possible. undo and redo return the resulting
	 * SRptSetActionResult and may throw JRScheduleException.
	 */
	public boolean canUndo();

	public boolean canRedo();
	/**
	 * @param n
	 */
	public boolean canForward(int n);
	/**
	 * @param n
	 */
	public boolean canBack(int n);

	/**
	 * Like doAction, refresh and the change methods, undo and redo report what changed through an
	 * SRptSetActionResult.
	 */
	public SRptSetActionResult undo()throws JRScheduleException;

	public SRptSetActionResult redo()throws JRScheduleException;
	
	public SRptSetActionResult refresh()throws JRScheduleException;
	/**
	 * @param para
	 */
	public SRptSetActionResult changeParameterValues(String[] para)throws JRScheduleException;
	/**
	 * Change Link Information
	 * 
	 * @param fromParentActionInfo
	 * @param coLink
	 * @param para
	 * @param jetUUniverse
	 * @throws JRScheduleException
	 */
	public SRptSetActionResult changeLinkReportValues(ActionWithValueInfo fromParentActionInfo,Map coLink,String[] para,JetUUniverse jetUUniverse)throws JRScheduleException;
	/**
	 * @param rptName
	 * @param identityField
	 * @param mustBeOneRecord
	 */
	public SRptSetActionResult changeExternalEnv(String rptName,String[] identityField,boolean mustBeOneRecord)throws JRScheduleException;
	/**
	 * @param rptName
	 */
	public Map getBrowseFilters(String rptName);
	/**
	 * @param rptName
	 */
	public Map getBrowseRptSortContainers(String rptName);
	/**
	 * @param rptName
	 * @param filterName
	 */
	public List getFilterCtrlCurrValues(String rptName,String filterName);
	
	/**
	 * Unlike most methods here, this declares DSException and JRStopEngineException instead of
	 * JRScheduleException, so callers must handle both.
	 */
	public ResultSetProvidor getDetailResult(String rptName,String detailContainerName, IDetailInfo detailInfo) throws DSException, JRStopEngineException;
	/**
	 * Return this current RptSet's direct info 
	 */
	public RptSetDirectInfo getRptSetDirectInfo();
	/**
	 * @return object which stored all information needed to build a new engine.
	 */
	public RptSetFullInfo getRptSetFullInfo();
	
	/**
	 * Clears the undo redo stack of the engine.
	 */
	public void clearUndoRedoStack();

	/**
	 * Each flag is independent, so any mix of filters, sorts and other browse state can be saved.
	 */
	public void saveBrowseInfo(boolean savefilters,boolean saveSorts,boolean saveOther);
	/**
	 * @param scope
	 * @param resourceName
	 * @throws JRScheduleException
	 */
	public boolean isUsedFlyResource(FlyResourceScope scope, String resourceName) throws JRScheduleException;
	/**
	 * @param scope
	 * @param info
	 * @throws JRScheduleException
	 */
	public FlyFormulaInfo addFlyFormula(FlyResourceScope scope,FlyFormulaInfo info) throws JRScheduleException;
	/**
	 * @param scope
	 * @param info
	 * @throws JRScheduleException
	 */
	public FlyMeasureInfo addFlyMeasure(FlyResourceScope scope,FlyMeasureInfo info) throws JRScheduleException;
	/**
	 * @param scope
	 * @param orginalName
	 * @param info
	 * @throws JRScheduleException
	 */
	public SRptSetActionResult modifyFlyFormula(FlyResourceScope scope,String orginalName,FlyFormulaInfo info)throws JRScheduleException;
	/**
	 * @param scope
	 * @param orginalName
	 * @param info
	 * @throws JRScheduleException
	 */
	public SRptSetActionResult modifyFlyMeasure(FlyResourceScope scope,String orginalName,FlyMeasureInfo info)throws JRScheduleException;
	/**
	 * @param scope
	 * @param name
	 * @throws JRScheduleException
	 */
	public BLNode removeFlyResource(FlyResourceScope scope,String name) throws JRScheduleException;
	
	/**
	 * close declares no checked exception, so callers can call it during cleanup without a try
	 * block.
	 */
	public void close();
	/**
	 * Get fly data container data info
	 * 
	 * @param reportName
	 * @param containerName
	 * @throws JRScheduleException
	 * @throws DSException
	 */
	public List getDataContainerDataInfo(String reportName, String containerName) throws JRScheduleException,DSException;
	
	/**
	 * Takes the target report name, so each report can get its own expander.
	 */
	public IConditionControlExpander getConditionCtrlExpander(String targetReportName);
}
