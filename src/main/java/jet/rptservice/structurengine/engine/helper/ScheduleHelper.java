/*
 * Runs the clean-up that follows a report set action, in three steps over the action result. First
 * it creates and initialises data set centers for data sets whose action has operation code 1.
 * Then it closes queries for each report view's data containers and for data sets whose operation
 * or data level asks for it. Last, it clears the centers whose data sets have operation code 2.
 * All three steps return quietly on a null result or a null result array.
 */
package jet.rptservice.structurengine.engine.helper;

import java.util.ArrayList;

import jet.dataengine.api.DSException;
import jet.reportLogic.service.DataContainerActionResult;
import jet.reportLogic.service.DataSetActionResult;
import jet.reportLogic.service.ReportActionResult;
import jet.reportLogic.service.ReportSetActionResult;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.structurengine.engine.SReportViewEngine;
import jet.rptservice.structurengine.engine.SRptSetEngine;
import jet.rptservice.structurengine.engine.infocenter.SDataSetCenter;

public class ScheduleHelper extends AbstractHelper{

	public ScheduleHelper(SRptSetEngine rptSetEngine) {
		super(rptSetEngine);
	}
	
	/**
	 * The order of the three calls matters: the centers created first exist before closeQueries
	 * looks them up by name, and clearing comes last so no query is closed on a center that is
	 * already gone.
	 */
	public void afterDoAction(String rptName, String viewName, ReportSetActionResult r) throws JRScheduleException{
		initDataSetCenters(r);
		closeQueries(r);
		clearDataSetCenters(r);
	}
	
	/**
	 * 打开满足条件的DataSet
	 * 
	 * @param r
	 * @throws JRScheduleException
	 */
	private void initDataSetCenters(ReportSetActionResult r) throws JRScheduleException{
		if(r == null) return ;
		DataSetActionResult[] dAr = r.getDataSetActionResults();
		if(dAr != null){
			// Each name is collected once, in first-seen order; for example, entries A(op 1), B(op
			// 2), A(op 1) yield just ["A"].
			ArrayList cs = new ArrayList();
			for(int i = 0; i < dAr.length; ++i){
				final String ds = dAr[i].getObjectName();
				if(dAr[i].getOperation() == 1 && !cs.contains(ds)){
					cs.add(ds);
				}
			}
			// With no matching data set, neither createDataSetCenters nor initDataSets is called.
			if(cs.isEmpty()) return ;
			String[] ds = (String[])cs.toArray(new String[0]);
			rptSetEngine.createDataSetCenters(ds);
			rptSetEngine.initDataSets(ds);
		}
	}
	
	/**
	 * 关闭Query包括DataSet和DataContainer
	 * 
	 * @param r
	 * @throws JRScheduleException
	 */
	private void closeQueries(ReportSetActionResult r) throws JRScheduleException{
		if(r == null) return ;
		ReportActionResult[] rAr = r.getReportActionResults();
		if(rAr != null){
			for(int i = 0; i < rAr.length; ++i){
				SReportViewEngine rptViewEngine = rptSetEngine.getReportViewEngine(rAr[i].getReportName(), rAr[i].getViewName());
				DataContainerActionResult[] dcAr = rAr[i].getDataContainerActionResults();
				if(dcAr != null){
					for(int j = 0; j < dcAr.length; ++j){
						final String dc = dcAr[j].getObjectName();
						// Operation code 2 always closes at level 1, whatever the container's data
						// level.
						if(dcAr[j].getOperation() == 2){
							rptViewEngine.closeQuerysForSelf(dc, 1);
							continue;
						}
						// Data levels 7, 15 and 31 map to close levels 3, 2 and 1; any other level
						// closes nothing for that container.
						switch(dcAr[j].getDataLevel()){
						case 7:
							rptViewEngine.closeQuerysForSelf(dc, 3);
							break;
						case 15:
							rptViewEngine.closeQuerysForSelf(dc, 2);
							break;
						case 31:
							rptViewEngine.closeQuerysForSelf(dc, 1);
							break;
						}
					}
				}
			}
		}
		DataSetActionResult[] dAr = r.getDataSetActionResults();
		if(dAr != null){
			for(int i = 0; i < dAr.length; ++i){
				SDataSetCenter dCenter = rptSetEngine.getDataSetCenter(dAr[i].getObjectName());
				// A data set query is closed when its operation is 2 or its data level is 3 or 1,
				// and isRefreshData is passed on as the clear flag.
				if(dAr[i].getOperation() == 2
					|| dAr[i].getDataLevel() == 3
					|| dAr[i].getDataLevel() == 1){
					try {
						dCenter.closeQuery(dAr[i].isRefreshData());
					} catch (DSException e) {
						// The data-engine error is wrapped so the whole pass reports a single
						// exception type, and the remaining data sets are not closed.
						throw new JRScheduleException(e);
					}
				}
			}
		}
	}
	
	/**
	 * 对于待刷新的DataSet,清除重建之前的Query
	 * 
	 * @param r
	 * @throws JRScheduleException
	 */
	private void clearDataSetCenters(ReportSetActionResult r) throws JRScheduleException{
		if(r == null) return ;
		DataSetActionResult[] dAr = r.getDataSetActionResults();
		if(dAr != null){
			ArrayList cs = new ArrayList();
			for(int i = 0; i < dAr.length; ++i){
				final String ds = dAr[i].getObjectName();
				// Names are deduplicated the same way as in initDataSetCenters, but for operation
				// code 2.
				if(dAr[i].getOperation() == 2 && !cs.contains(ds)){
					cs.add(ds);
				}
			}
			if(cs.isEmpty()) return ;
			String[] ds = (String[])cs.toArray(new String[0]);
			rptSetEngine.clearDataSetCenters(ds);
		}
	}
}
