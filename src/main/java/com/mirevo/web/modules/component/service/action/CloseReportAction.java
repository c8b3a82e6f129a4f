/*
 * Closes one gadget on a dashboard and tells the client which other reports must refresh. The
 * gadget is removed from the Dashboard object first. A resource gadget while filter controls
 * exist, or a defined gadget whose definition is a FilterControlDef, then has its affected reports
 * collected and FilterCtrlTool rebuilds the filter wiring. Last, the gadget's entry is deleted
 * from the gadget index and destroyed. The collections share one shape: ds lists report ids to
 * refresh, apdcs maps a report id to data containers a filter applied to, and apdcsOPDC maps a
 * report id to filter-control instances driving those containers.
 */
package com.mirevo.web.modules.component.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.ResultObjectImpl;
import com.mirevo.web.UserInfo;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.FilterControlDef;
import com.mirevo.web.modules.component.service.ComponentKey;
import com.mirevo.web.modules.component.service.FilterCtrlEngine;
import com.mirevo.web.modules.component.service.LCEngineImpl;
import com.mirevo.web.modules.component.service.LCSetEngineImpl;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.component.service.util.DataKit;
import com.mirevo.web.modules.component.service.util.filter.FilterCtrl;
import com.mirevo.web.modules.component.service.util.filter.FilterCtrlTool;
import com.mirevo.web.modules.dashboard.Dashboard;
import com.mirevo.web.modules.dashboard.Gadget;
import com.mirevo.web.vfs.MemvFile;
import com.mirevo.web.vfs.VFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jet.report.JetRptFilterControl;
import jet.rptservice.api.RptSetDirectInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.exception.JRTemplateParseException;

/**
 * Report Close Action
 */
public class CloseReportAction extends AbstractAction {

	public ActionResult _doAction(ActionParameter param) {
		VFile gf = null;

		String dsbName = (String) param.getParameter("jrd_dsbid"); // dashboard
																	// name.
		String rptId = (String) param.getParameter("jrd_lcid");

		VFile dashboardFile = getDshFile(dsbName);
		LCSetEngineImpl reportSet = getLCSetEngine(dsbName);
		Dashboard dsbObj = (Dashboard) dashboardFile.getAttribute("dsbObject");
		VFile glIndex = dashboardFile.getFile("gadget");
		gf = getGadgetFile(dsbName, rptId);

		UserInfo userInfo = this.env.getUserInfo();

		Gadget gadget = (Gadget) gf.getAttribute("gadgetObject");
		// The gadget is removed from the Dashboard object here, and the helpers later pass this
		// same object to FilterCtrlTool.parseDashboard.
		dsbObj.delGadget((String) param.getParameter("jrd_comp"), rptId);
		VFile catalogFile = dashboardFile.getFile("catalog");
		
		// With no catalog file, a MemvFile named catalog is created under the dashboard, so the
		// helpers always receive a non-null catalog.
		if (catalogFile == null) {
			catalogFile = new MemvFile(dashboardFile, "catalog");
		}
		
		Object obj = null;

		FilterCtrlEngine filterCtrlEngine = reportSet.getFilterCtrlEngine();
		ResultObjectImpl ro = null;
		// A resource gadget with no filter controls only has its engine removed. A defined gadget
		// needs work only when its definition is a FilterControlDef, and every other case returns
		// an empty result.
		if (gadget.isResGadget()){
			if (filterCtrlEngine.getAllFilterCtrs() != null && filterCtrlEngine.getAllFilterCtrs().size() > 0) {
				ro = resultForResGadget(reportSet, dsbObj, rptId, catalogFile, userInfo);
			}
			else{
				reportSet.removeLCEngine(rptId);
				ro = new ResultObjectImpl();
			}
		}
		else if (gadget.isDefGadget()){
			Object gadgetDefinition = gadget.getLCDef();
			if (gadgetDefinition instanceof FilterControlDef) {
				ro = resultForDefGadget(reportSet, dsbObj, rptId, catalogFile, userInfo);
			} else {
				ro = new ResultObjectImpl();
			}
		}
		else{
			ro = new ResultObjectImpl();
		}

		// Reached on every branch that returns normally; an exception thrown by a helper skips
		// this deletion.
		glIndex.delete(rptId).destroy();
		return new ActionResultImpl(ro);
	}

	/**
	 * Closes a defined filter-control gadget whose control is keyed by rptId and instance RFC. It
	 * groups the containers the control applied to by report id and calls changeExternalEnv on
	 * each report's current sheet with them. It then gathers every filter control that drives
	 * those containers, removes this control, and reparses the dashboard.
	 */
	private ResultObjectImpl resultForDefGadget(LCSetEngineImpl reportSet, Dashboard dsbObj, String rptId,
			VFile catalogFile, UserInfo userInfo) {
		FilterCtrlEngine filterCtrlEngine = reportSet.getFilterCtrlEngine();
		FilterCtrl filterCtrl = filterCtrlEngine.getFilterCtrl(rptId, "RFC");
		Map apdcs = new HashMap();
		Map apdcsOPDC = new HashMap();
		List ds = new ArrayList();
		
		List affectedDCKeys = filterCtrl.getAppliedDcs();
		// Group by rptId
		for (Iterator it = affectedDCKeys.iterator(); it.hasNext();) {
			ComponentKey tmpCK =(ComponentKey) it.next();
			String lcId = tmpCK.getLcid();
			List opdcs = (List) apdcs.get(lcId);
			if (opdcs == null) {
				opdcs = new ArrayList();
				apdcs.put(lcId,  opdcs);
			}
			
			opdcs.add(tmpCK.getInst());
		}
		for (Iterator it = apdcs.keySet().iterator(); it.hasNext();) {
			String lcId = (String) it.next();
			List opdcs = (List) apdcs.get(lcId);
			LCEngineImpl lcEngine = reportSet.getLCEngine(lcId);
			
			try {
				// A JRScheduleException aborts the close as a JENG_EXCEPTION WRException before
				// anything is removed.
				lcEngine.getJetEngine().changeExternalEnv(lcEngine.getCurrentReportSheet(), (String[]) opdcs.toArray(new String[opdcs.size()]), true);
			} catch (JRScheduleException e) {
				throw new WRException(ErrorCodes.JENG_EXCEPTION, e);
			}
			if (!ds.contains(lcId)) {
				ds.add(lcId);
			}
			
			for (Iterator it2 = opdcs.iterator(); it2.hasNext();) {
				// Each control driving one of these containers is listed once under its own report
				// id, and that report joins ds.
				List fcs = filterCtrlEngine.getFCsByControlledDC(lcId, (String) it2.next());
				for (Iterator it3 = fcs.iterator(); it3.hasNext();) {
					ComponentKey tmpCK = (ComponentKey) it3.next();
					String rid = tmpCK.getLcid();
					List opdcs2 = (List) apdcsOPDC.get(rid);
					if (opdcs2 == null) {
						opdcs2 = new ArrayList();
						apdcsOPDC.put(rid, opdcs2);
					}
					String inst = tmpCK.getInst();
					if (!opdcs2.contains(inst)) {
						opdcs2.add(inst);
					}
					if (!ds.contains(rid)) {
						ds.add(rid);
					}
				}
			}
		}
		// The closed gadget's id is dropped from all three collections and its control removed
		// before reparsing, so the result only names other reports.
		ds.remove(rptId);
		apdcs.remove(rptId);
		apdcsOPDC.remove(rptId);
		filterCtrlEngine.removeFilterCtrlInBF(rptId, "RFC");
		
		FilterCtrlTool.parseDashboard(filterCtrlEngine, dsbObj, reportSet.getWrptMap(), catalogFile, userInfo);
		return FilterCtrlTool.getResultObject(filterCtrlEngine, ds, apdcs, apdcsOPDC);
	}

	/**
	 * Closes a resource gadget and returns an empty result if rptId has no engine. Otherwise each
	 * filter control in the report's current sheet goes through add into fresh collections. These
	 * are merged into ds, apdcs and apdcsOPDC, keeping each id and instance once.
	 */
	private ResultObjectImpl resultForResGadget(LCSetEngineImpl reportSet, Dashboard dsbObj, String rptId, VFile catalogFile, UserInfo userInfo) {
		LCEngineImpl lcEngine = reportSet.getLCEngine(rptId);
		if (lcEngine == null) {
			return new ResultObjectImpl();
		}
		
		FilterCtrlEngine filterCtrlEngine = reportSet.getFilterCtrlEngine();
		List ds = new ArrayList();
		Map apdcs = new HashMap();
		Map apdcsOPDC = new HashMap();
		WebReport wr = lcEngine.getWebReport();
		String rptName = wr.getCurrentReportSheet();
		RptSetDirectInfo rsdi = wr.getRptSetDirectInfo();
		List jfcs = null;
		try {
			// A template that cannot be parsed aborts with a JENG_TEMPLATE WRException, leaving
			// the engine in place.
			jfcs = rsdi.getReportDirectInfo(rptName).getAllFilterControl();
		} catch (JRTemplateParseException e) {
			throw new WRException(ErrorCodes.JENG_TEMPLATE, e);
		}
		if (jfcs != null && jfcs.size() > 0) {
			for (Iterator it = jfcs.iterator(); it.hasNext();) {
				JetRptFilterControl jfc = (JetRptFilterControl) it.next();
				FilterCtrl filterCtrl = filterCtrlEngine.getFilterCtrl(rptId, jfc.getInstName());
				List ds2 = new ArrayList();
				Map apdcs2 = new HashMap();
				Map apdcsOPDC2 = new HashMap();
				
				add(reportSet, filterCtrl, ds2, apdcs2, apdcsOPDC2);
				
				for (Iterator it2 = ds2.iterator(); it2.hasNext();) {
					String tmpId = (String) it2.next();
					if (!ds.contains(tmpId)) {
						ds.add(tmpId);
					}
				}
				for (Iterator it2 = apdcs2.keySet().iterator(); it2.hasNext(); ) {
					String tmpId = (String) it2.next();
					List tmp = (List) apdcs2.get(tmpId);
					List tmpd = (List) apdcs.get(tmpId);
					if (tmpd == null) {
						tmpd = new ArrayList();
						apdcs.put(tmpId, tmpd);
					}
					
					for (Iterator it3 = tmp.iterator(); it3.hasNext(); ) {
						String inst = (String) it3.next();
						if (!tmpd.contains(inst)) {
							tmpd.add(inst);
						}
					}
				}
				for (Iterator it2 = apdcsOPDC2.keySet().iterator(); it2.hasNext(); ) {
					String tmpId = (String) it2.next();
					List tmp = (List) apdcsOPDC2.get(tmpId);
					List tmpd = (List) apdcsOPDC.get(tmpId);
					if (tmpd == null) {
						tmpd = new ArrayList();
						apdcsOPDC.put(tmpId, tmpd);
					}
					
					for (Iterator it3 = tmp.iterator(); it3.hasNext(); ) {
						String inst = (String) it3.next();
						if (!tmpd.contains(inst)) {
							tmpd.add(inst);
						}
					}
				}
			}
		}
		// While any filter control remains, each data container of this report's sheet is checked
		// for controls that drive it. E.g. a control r2/fc1 on container dc1 here adds r2 to ds
		// and fc1 under r2 in apdcsOPDC.
		if (filterCtrlEngine.hasFilterCtrl()) {
			Collection affectedDCKeys = DataKit.getAllDataContainerNames(rsdi, rptName);
			if (affectedDCKeys != null) {
				for (Iterator it = affectedDCKeys.iterator(); it.hasNext();) {
					String tmpDC = (String) it.next();
					List fcKeys = filterCtrlEngine.getFCsByControlledDC(rptId, tmpDC);
					for (Iterator it2 = fcKeys.iterator(); it2.hasNext();) {
						ComponentKey tmpCK = (ComponentKey) it2.next();
						String rid = tmpCK.getLcid();
						String inst = tmpCK.getInst();
						if (!ds.contains(rid)) {
							ds.add(rid);
						}
						List opdcs2 = (List) apdcsOPDC.get(rid);
						if (opdcs2 == null) {
							opdcs2 = new ArrayList();
							apdcsOPDC.put(rid, opdcs2);
						}
						
						if (!opdcs2.contains(inst)) {
							opdcs2.add(inst);
						}
					}
				}
			}
		}
		ds.remove(rptId);
		apdcs.remove(rptId);
		apdcsOPDC.remove(rptId);
		// The engine is removed only after its WebReport, sheet and containers have been read
		// above.
		reportSet.removeLCEngine(rptId);
		
		FilterCtrlTool.parseDashboard(filterCtrlEngine, dsbObj, reportSet.getWrptMap(), catalogFile, userInfo);
		return FilterCtrlTool.getResultObject(filterCtrlEngine, ds, apdcs, apdcsOPDC);
	}
	
	/**
	 * Handles one filter control: it groups its applied containers by report id into apdcs and
	 * calls changeExternalEnv per report. It records in apdcsOPDC the controls driving those
	 * containers and finally removes the control by its own key. Unlike resultForDefGadget, ds
	 * gets only the reports the control applied to, not the reports of the driving controls.
	 */
	private void add(LCSetEngineImpl reportSet, FilterCtrl filterCtrl, List ds, Map apdcs, Map apdcsOPDC) {
		FilterCtrlEngine filterCtrlEngine = reportSet.getFilterCtrlEngine();

		List affectedDCKeys = filterCtrl.getAppliedDcs();
		// Group by rptId
		for (Iterator it = affectedDCKeys.iterator(); it.hasNext();) {
			ComponentKey tmpCK = (ComponentKey) it.next();
			String lcId = tmpCK.getLcid();
			List opdcs = (List) apdcs.get(lcId);
			if (opdcs == null) {
				opdcs = new ArrayList();
				apdcs.put(lcId,  opdcs);
			}
			
			opdcs.add(tmpCK.getInst());
		}
		for (Iterator it = apdcs.keySet().iterator(); it.hasNext();) {
			String lcId = (String) it.next();
			List opdcs = (List) apdcs.get(lcId);
			LCEngineImpl lcEngine = reportSet.getLCEngine(lcId);
			
			try {
				// A JRScheduleException is rethrown as JENG_EXCEPTION, leaving this control
				// registered in the filter engine.
				lcEngine.getJetEngine().changeExternalEnv(lcEngine.getCurrentReportSheet(), (String[]) opdcs.toArray(new String[opdcs.size()]), true);
			} catch (JRScheduleException e) {
				throw new WRException(ErrorCodes.JENG_EXCEPTION, e);
			}
			if (!ds.contains(lcId)) {
				ds.add(lcId);
			}
			
			for (Iterator it2 = opdcs.iterator(); it2.hasNext();) {
				List fcs = filterCtrlEngine.getFCsByControlledDC(lcId, (String) it2.next());
				for (Iterator it3 = fcs.iterator(); it3.hasNext();) {
					ComponentKey tmpCK = (ComponentKey) it3.next();
					String rid = tmpCK.getLcid();
					List opdcs2 = (List) apdcsOPDC.get(rid);
					if (opdcs2 == null) {
						opdcs2 = new ArrayList();
						apdcsOPDC.put(rid, opdcs2);
					}
					String inst = tmpCK.getInst();
					if (!opdcs2.contains(inst)) {
						opdcs2.add(inst);
					}
				}
			}
		}
		filterCtrlEngine.removeFilterCtrlInBF(filterCtrl.getKey().getLcid(), filterCtrl.getKey().getInst());
	}
}
