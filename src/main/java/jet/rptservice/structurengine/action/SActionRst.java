/*
 * Collects the components a report action touched and turns them into a structure result set of
 * affected data sets and report components. First come the container results that the report-set
 * action result holds for the info center's report and view. Then each original action info is
 * recorded against its own component or against its nearest structural ancestor. Entries are keyed
 * by component name plus operation, so one name can appear once per operation. The inherited
 * genRptSetRst builds the result set, and dedupe then keeps one entry per name, ranking by fixed
 * operation and level tables.
 */
package jet.rptservice.structurengine.action;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import jet.controls.JetObject;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptReportBody;
import jet.report.JetRptSectionObject;
import jet.report.chart.JetRptChartPlatform;
import jet.report.table.JetRptNewTable;
import jet.report.tabular.JetRptTabular;
import jet.report.tabular.JetRptTabularCell;
import jet.reportLogic.action.ActionResultInfo;
import jet.reportLogic.service.DataContainerActionResult;
import jet.reportLogic.service.DataSetActionResult;
import jet.reportLogic.service.ReportActionResult;
import jet.reportLogic.service.ServiceFactory;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.api.infocenter.IReportViewCenter;
import jet.rptservice.api.infocenter.InfoCenterProvider;
import jet.rptservice.design.AbstractActionExecutor;
import jet.rptservice.design.AbstractActionRst;
import jet.rptservice.design.KeyCompActRst;
import jet.rptservice.design.StructureCompRst;
import jet.rptservice.design.StructureDataSetRst;
import jet.rptservice.design.StructureRptRst;
import jet.rptservice.design.StructureRptSetRst;
import jet.rptservice.engine.infocenter.DataContainerNode;
import jet.rptservice.pub.KeyReportView;

/**
 * A report set have several parts as follow:
 *      datasets,
 *      reports,
 *      report sets,
 *      report layers,
 *      data layers(IR),
 *      and other component(such as chart and table).
 */

public class SActionRst extends AbstractActionRst {

	/**
	 * Hands the action infos and link context to the superclass unchanged; any JRScheduleException
	 * comes from there.
	 */
	public SActionRst(List infos, AbstractActionExecutor executor,
			String fromRptName, String fromViewName, JetRptReport fromReport,
			DataContainerNode linkNode, Map condCtrlLinkUUnvFilters, InfoCenterProvider sourceInfoCp)throws JRScheduleException {
		super(infos, executor, fromRptName, fromViewName, fromReport, linkNode, condCtrlLinkUUnvFilters, sourceInfoCp);
	}

	/**
	 * Hands the precomputed container and data-set results to the superclass unchanged.
	 */
	public SActionRst(String rptName, String viewName,
			DataContainerActionResult[] datableRsts,
			DataSetActionResult[] containerRsts, InfoCenterProvider sourceInfoProvider)
	{
		super(rptName,viewName,datableRsts,containerRsts,sourceInfoProvider);
	}

	/**
	 * Structure Result Set, that means all related(by operation) data set
	 * and datalayer are included in it.
	 * @param rptSet
	 * @param infoCenter
	 */
	@Override
	public StructureRptSetRst getStructureRptSetRst(JetRptReportSet rptSet, IReportViewCenter infoCenter){
		// Keyed by KeyCompActRst (name, operation); its values become the list passed to
		// genRptSetRst at the end.
		Map objectRsts = new HashMap();

		// Holds every container result of the matching report view, body and non-datable ones
		// included, so the ancestor branch below can look them up by the same key.
		Map containerCompRsts = new HashMap();
		if(this.rptSetActionResult!=null){
			KeyReportView rpv = new KeyReportView(infoCenter.getRptName(), infoCenter.getViewName());
			ReportActionResult[] rptActionRsts = rptSetActionResult.getReportActionResults();
			if(rptActionRsts!=null&&rptActionRsts.length>0){
				for(int i=0;i<rptActionRsts.length;i++){
					// Only the info center's own report and view count; results for other views
					// are ignored.
					if(rpv.equals(new KeyReportView(rptActionRsts[i].getReportName(), rptActionRsts[i].getViewName()))){
						DataContainerActionResult[] containerRsts = rptActionRsts[i].getDataContainerActionResults();
						if(containerRsts!=null&&containerRsts.length>0){
							for(int j=0;j<containerRsts.length;j++){
								containerCompRsts.put(new KeyCompActRst(containerRsts[j].getObjectName(),containerRsts[j].getOperation()),containerRsts[j]);
								// Body and non-datable containers are only remembered in
								// containerCompRsts and are not emitted here.
								if(containerRsts[j].isDatableDataContainer()&&!containerRsts[j].isBody()){
									objectRsts.put(new KeyCompActRst(containerRsts[j].getObjectName(),containerRsts[j].getOperation()),genRptSetRst(rptSet,containerRsts[j]));
								}
							}
						}
					}
				}
			}
		}
		for(int i=0;i<oriActionResultInfos.size();i++){
			ActionResultInfo operationComp=(ActionResultInfo)oriActionResultInfos.get(i);
			JetObject targetComp= operationComp.getOperatingComponent();
			String rsComp=targetComp.getInstNameDirectly();
			// Datable containers, tabulars and tabular cells are recorded under their own name and
			// operation.
			if(isDatableDataContainer(targetComp)||targetComp instanceof JetRptTabularCell||targetComp instanceof JetRptTabular){
				KeyCompActRst key = new KeyCompActRst(rsComp,operationComp.getOperation());
				if(objectRsts.containsKey(key)){
					ActionResultInfo oldRst=(ActionResultInfo)objectRsts.get(key);
					// The stored entry survives only if its action level is strictly higher; on
					// equal levels the newer info replaces it.
					if(ServiceFactory.getActionType().getActionLevel(oldRst.getActionType())>ServiceFactory.getActionType().getActionLevel(operationComp.getActionType())){
						operationComp=oldRst;
					}
				}
				objectRsts.put(key,operationComp);


			}else{
				//line  and chart axis need take care except tabular cell instance
				JetObject superComp=null;
				// operation 2: the component was deleted, so start from its parent
				if(operationComp.getOperation()==2){
					superComp=operationComp.getParentComponent();
				}else{
					superComp= operationComp.getOperatingComponent();
				}
				// Stops at the first structural type, which may be the component itself when the
				// operation is not 2.
				while(superComp!=null){
					if(superComp instanceof JetRptReportSet
							||superComp instanceof JetRptReport
							||superComp instanceof JetRptDataSet
							||superComp instanceof JetRptReportBody
							||superComp instanceof JetRptSectionObject
							||superComp instanceof JetRptNewTable
							||superComp instanceof JetRptCTCrossTab
							||superComp instanceof JetRptChartPlatform
							||superComp instanceof JetRptTabular
							||superComp instanceof JetRptTabularCell){
						break;
					}
					superComp=(JetObject)superComp.getParent();
				}
				// An action with no structural ancestor contributes nothing to the result.
				if(superComp==null){
					continue;
				}
				String superCompName=superComp.getInstName();
				// True when the action targeted the container itself rather than something inside
				// it.
				boolean isSelfCheck= rsComp.equals(superCompName);
				if(isDatableDataContainer(superComp)){
					if(isBody(superComp)){
						objectRsts.put(new KeyCompActRst(targetComp.getInstNameDirectly(),operationComp.getOperation()),operationComp);
					}else{
						// An action on a child is recorded against the container under operation
						// 3; an action on the container keeps its own operation.
						int operation=isSelfCheck?operationComp.getOperation():3;
						KeyCompActRst key = new KeyCompActRst(superCompName,operation);
						// Built from the container with the child's action type and a fixed
						// operation of 3.
						ActionResultInfo tmp = get(superComp,operationComp);
						if(containerCompRsts.containsKey(key)){
							ActionResultInfo tmp1= genRptSetRst(rptSet,(DataContainerActionResult)containerCompRsts.get(key));
							// A container result from the report-set action result replaces it
							// only if its level ranks strictly higher.
							if(ServiceFactory.getActionType().getActionLevel(tmp1.getActionType())>ServiceFactory.getActionType().getActionLevel(tmp.getActionType())){
								tmp=tmp1;
							}
						}
						objectRsts.put(key,tmp);
					}
				}else if(superComp instanceof JetRptTabularCell){
					objectRsts.put(new KeyCompActRst(rsComp,operationComp.getOperation()),operationComp); //bodyCell
				}else if(superComp instanceof JetRptTabular){
					objectRsts.put(new KeyCompActRst(superCompName,operationComp.getOperation()),get(superComp,operationComp));
				}else{
					objectRsts.put(new KeyCompActRst(rsComp,operationComp.getOperation()),operationComp);
				}

			}
		}
		List actionRsts = new ArrayList();
		if(!objectRsts.isEmpty()){
			actionRsts.addAll(objectRsts.values());
		}
		// Keys include the operation, so one component can arrive here several times; dedupe
		// reduces that to one per name.
		return dedupe(genRptSetRst(actionRsts, infoCenter));
	}

	/**
	 * Keeps one result per data set and per component, preferring the higher
	 * ranked operation and then the higher ranked level.
	 * @param rptSetRst
	 */
	private StructureRptSetRst dedupe(StructureRptSetRst rptSetRst) {
		// A null result set from genRptSetRst passes through unchanged.
		if(rptSetRst == null) return null;
		StructureDataSetRst[] dataSetRsts = rptSetRst.getDataSetRsts();
		if(dataSetRsts!=null&&dataSetRsts.length>0){
			Hashtable dsh=new Hashtable();
			//looking for duplicate datasets
			for (int i = 0; i < dataSetRsts.length; i++){
				String dataSetName = dataSetRsts[i].getDataSetName();
				if (dsh.containsKey(dataSetName)){
					StructureDataSetRst dsOld = (StructureDataSetRst) dsh.get(dataSetName);
					// A positive result means the newer entry has the higher-ranked operation. An
					// equal rank falls to the data level, and a tie on both keeps the entry seen
					// first.
					int result=compareOperation(dataSetRsts[i].getOperation(),dsOld.getOperation());
					if(result>0){
						dsh.put(dataSetName,dataSetRsts[i]);
					}else if(result>=0){
						result = compareDataLevel(dataSetRsts[i].getDataLevel(),dsOld.getDataLevel());
						if (result>0) {
							dsh.put(dataSetName,dataSetRsts[i]);
						}
					}
				} else {
					dsh.put(dataSetName, dataSetRsts[i]);
				}
			}
			dataSetRsts=(StructureDataSetRst[]) dsh.values().toArray(new StructureDataSetRst[0]);//These may be unordered in Hashtable
		}
		StructureRptRst[] rptRsts = rptSetRst.getRptRsts();
		if(rptRsts!=null&&rptRsts.length>0){
			for(int i=0;i<rptRsts.length;i++){
				StructureCompRst[] compRsts=rptRsts[i].getCompRsts();
				if(compRsts!=null&&compRsts.length>0){
					Hashtable tmp=new Hashtable();
					for(int j=0;j<compRsts.length;j++){
						String compName=compRsts[j].getComponentName();
						if(tmp.containsKey(compName)){
							StructureCompRst rst= (StructureCompRst)tmp.get(compName);
							// Same rule as for data sets, but the tie is broken by compareLevel on
							// the component level.
							int result=compareOperation(compRsts[j].getOperation(),rst.getOperation());
							if(result>0){
								tmp.put(compName,compRsts[j]);
							}else if(result>=0){
								result=compareLevel(compRsts[j].getLevel(),rst.getLevel());
								if(result>0){
									tmp.put(compName,compRsts[j]);
								}
							}
						}else{
							tmp.put(compName,compRsts[j]);
						}
					}
					compRsts=(StructureCompRst[]) tmp.values().toArray(new StructureCompRst[0]);
					// The rebuilt report result is written back into the array from getRptRsts,
					// which then goes into the new result set.
					rptRsts[i]=new StructureRptRst(rptRsts[i].getReportName(),rptRsts[i].getViewName(),compRsts);
				}
			}
		}
		return new StructureRptSetRst(dataSetRsts, rptRsts);
	}

	/**
	 * Ranks operation 2 highest, then 1, 3 and 4. For example, compareOperation(3,2) compares rank
	 * 2 with rank 4 and returns a negative value, so operation 2 wins.
	 */
	private int compareOperation(int a, int b){
		int[][] o={{4,1},
				   {3,2},
				   {1,3},
				   {2,4}
				   };
		return 	compareByTable(a,b,o);
	}

	/**
	 * Only data levels 1 and 3 are ranked, with 3 above 1; any other value ranks below both.
	 */
	private  int compareDataLevel(int a, int b){
		int[][] compareTable = {
				{1, 1},
				{3, 2}};
		return compareByTable(a,b,compareTable);
	}

	/**
	 * Levels 1, 3, 7, 15, 31 and 63 get ranks 1 to 6. For example, compareLevel(7,3) compares rank
	 * 3 with rank 2 and returns a positive value.
	 */
	private  int compareLevel(int a, int b){
		int[][] compareTable = {
				{1, 1},
				{3, 2},
				{7, 3},
				{15, 4},
				{31, 5},
				{63, 6}};
		return compareByTable(a,b,compareTable);
	}

	// Compares the ranks of a and b in the table; values not in the table rank lowest.
	private int compareByTable(int a, int b, int[][] compareTable){
		// The lookup is rebuilt on each call: the first column is the value and the second its
		// rank.
		Hashtable table=new Hashtable();
		if(compareTable!=null&&compareTable.length>0){
			for(int i=0;i<compareTable.length;i++){
				table.put(new Integer(compareTable[i][0]),new Integer(compareTable[i][1]));
			}
		}
		int result=0;
		Integer aLevel = (Integer) table.get(new Integer(a));
		Integer bLevel =(Integer) table.get(new Integer(b));
		// If both values are missing from the table the result stays 0, so unknown values tie with
		// each other.
		if(aLevel==null){
			if(bLevel!=null)
				result=-1;
		}else{
			if(bLevel==null) result= 1;
			else result=aLevel.compareTo(bLevel);
		}
		return result;
	}

	/**
	 * @param rptSet
	 * @param rst
	 */
	private  ActionResultInfo genRptSetRst(JetRptReportSet rptSet, DataContainerActionResult rst) {
		// The component is found by name in the report set, and the container's data level becomes
		// the action type, so getActionLevel can compare it with other infos.
		ActionResultInfo result=new ActionResultInfo(rptSet.nameToObject(rst.getObjectName()));
		result.setActionType(rst.getDataLevel());
		result.setOperation(rst.getOperation());
		return result;
	}

	private ActionResultInfo get(JetObject rpsObject, ActionResultInfo info){
		// Builds the ancestor-level entry that stands in for a change inside rpsObject, keeping
		// only the action type of info.
		ActionResultInfo superRst = new ActionResultInfo(rpsObject);
		superRst.setActionType(info.getActionType());
		superRst.setOperation(3);
		return superRst;
	}
}
