/*
 * Clears every browse filter and drill filter on the current report sheet of each gadget engine in
 * a dashboard, then resets the filter control engine and tells the client what to refresh.
 * _doAction walks the engine map twice: first it sends an op 84 request per browse filter, built
 * by createBrowseFilterParams, then an op 127 request per drill filter, built by
 * createDrillFilterParams, and each request runs through executeAction on that engine's jet
 * engine. The filter control engine is cleared only after both passes, so the navigator
 * back/forward states read while building the result come from the cleared engine. The result
 * lists all gadget ids, a refresh set per gadget and the filter control dependencies.
 */
package com.mirevo.web.modules.component.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.ResultObjectImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ComponentActionResult;
import com.mirevo.web.beans.ResultSet;
import com.mirevo.web.modules.component.service.FilterCtrlEngine;
import com.mirevo.web.modules.component.service.LCEngineImpl;
import com.mirevo.web.modules.component.service.LCSetEngineImpl;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.modules.component.service.util.filter.FilterCtrlTool;
import com.mirevo.web.modules.dashboard.Dashboard;
import com.mirevo.web.modules.dashboard.Gadget;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.vfs.VFile;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jet.rptservice.api.SRptSetActionResult;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.structurengine.api.StructureJetEngine;

public class RemoveAllFilterAction extends ReportAction {

	@SuppressWarnings("unchecked")
	protected ActionResult _doAction(ActionParameter p_param) {
		// get necessary parameter
		String dsbId = (String) p_param.getParameter("jrd_dsbid");
		VFile f = proc.getFile("dashboard");

		// get dashboard object
		VFile dshFile = f.getFile(dsbId);
		// The Dashboard object is kept as the dsbObject attribute of its file node; here it is
		// used only to list gadget ids for the result.
		Dashboard dashboard = (Dashboard) dshFile.getAttribute("dsbObject");
		LCSetEngineImpl lcSetEngine = getLCSetEngine(dsbId);

		// remove jet filter
		Map lcEngineMap = lcSetEngine.getLCEngineMap();
		// Browse filters are read per engine for its current sheet only; an engine whose jet
		// engine reports no filter map is skipped.
		for (Iterator itt = lcEngineMap.keySet().iterator(); itt.hasNext();) {
			String lcid = (String) itt.next();
			LCEngineImpl engine = (LCEngineImpl) lcEngineMap.get(lcid);
			String curReportSheet = engine.getCurrentReportSheet();
			Map ff = engine.getJetEngine().getBrowseFilters(curReportSheet);

			if (ff == null) {
				continue;
			}

			// Each key of the filter map is treated as a component name, and one removal request
			// is sent per key.
			for (Iterator it = ff.keySet().iterator(); it.hasNext();) {
				Hashtable htCompRpt = createBrowseFilterParams(curReportSheet, (String) it.next());
				executeAction(htCompRpt, engine);

			}
		}

		// This second pass reads drill filters from the LCEngineImpl itself rather than from its
		// jet engine, and skips engines that return null the same way.
		for (Iterator itt = lcEngineMap.keySet().iterator(); itt.hasNext();) {
			String lcid = (String) itt.next();
			LCEngineImpl engine = (LCEngineImpl) lcEngineMap.get(lcid);
			String curReportSheet = engine.getCurrentReportSheet();
			Map ff = engine.getDrillFilters(curReportSheet);

			if (ff == null) {
				continue;
			}

			for (Iterator it = ff.keySet().iterator(); it.hasNext();) {
				Hashtable htCompRpt = createDrillFilterParams(curReportSheet, (String) it.next());
				executeAction(htCompRpt, engine);

			}
		}
		// 0.FilterCtrlEngine
		FilterCtrlEngine filterCtrlEngine = lcSetEngine.getFilterCtrlEngine();
		// This must come after both passes, because the navigator results below read canBack and
		// canForward from this engine.
		filterCtrlEngine.clearAll();

		// return result object
		ResultObjectImpl result = new ResultObjectImpl();

		// 1.gadgets
		List gadgets = dashboard.getAllGadgets();
		List dsbGadgets = new ArrayList();
		// Every gadget id goes into the list, not only those that changed, so the client refreshes
		// the whole dashboard.
		for (Iterator it = gadgets.iterator(); it.hasNext();) {
			Gadget g = (Gadget) it.next();
			dsbGadgets.add(g.getId());
		}
		result.put("gadgets", JSONArray.listToJSONArray(dsbGadgets));

		// 2.updated gadget component
		Map mLCEngine = lcSetEngine.getLCEngineMap();
		if (mLCEngine != null) {
			// for every gadget
			for (Iterator itGad = mLCEngine.keySet().iterator(); itGad.hasNext();) {
				String lcid = (String) itGad.next();
				LCEngineImpl lcEngine = (LCEngineImpl) lcSetEngine.getLCEngine(lcid);
				ResultSet resultSet = new ResultSet();

				// A gadget gets an entry in the result only when this navigator list is non-empty;
				// otherwise no refresh is sent for it.
				List updatedGadgetComps = FilterCtrlTool.getNavigagorResult(lcEngine.getWebReport(),
						filterCtrlEngine.canBack(), filterCtrlEngine.canForward());
				if (updatedGadgetComps != null && updatedGadgetComps.size() > 0) {
					// navigator results
					for (Iterator it = updatedGadgetComps.iterator(); it.hasNext();) {
						resultSet.addResult((ComponentActionResult) it.next());
					}

					// data containers
					for (Iterator it = TemplateKit.getAllDCsInLC(lcEngine.getWebReport()).iterator(); it.hasNext();) {
						String dcName = (String) it.next();
						ComponentActionResult da = new ComponentActionResult();
						da.setLevel(0);
						da.setOp(4);
						da.setName(dcName);
						resultSet.addResult(da);
					}

					// filter controls
					for (Iterator it = TemplateKit.getAllFCsInLC(lcEngine.getWebReport()).iterator(); it.hasNext();) {
						String fcName = (String) it.next();
						ComponentActionResult da = new ComponentActionResult();
						da.setLevel(0);
						da.setOp(4);
						da.setName(fcName);
						resultSet.addResult(da);
					}
					result.put(lcid, resultSet);
				}
			}
		}

		// 3.fc;
		result.put("fcs", FilterCtrlTool.getFCDepends(filterCtrlEngine));
		ActionResultImpl ret = new ActionResultImpl();
		ret.setResultObject(result);
		return ret;
	}

	/**
	 * The request carries only the op, the sheet and the component name; the jet engine uses them
	 * to find the drill filter to drop.
	 */
	private Hashtable createDrillFilterParams(String curReportSheet, String compName) {
		Hashtable htCompRpt = new Hashtable();
		htCompRpt.put("OP", new Integer(127));
		htCompRpt.put("rpt_name", curReportSheet);
		htCompRpt.put("comp_name", compName);
		return htCompRpt;
	}

	/**
	 * The op is read back from the table, so every table passed here must hold an Integer under
	 * OP. A schedule failure is logged and thrown, which ends _doAction midway; filters already
	 * removed on earlier engines stay removed.
	 */
	private SRptSetActionResult executeAction(Hashtable htCompRpt, LCEngineImpl engine) {
		StructureJetEngine jetEngine = engine.getJetEngine();
		int op = -1;
		op = ((Integer) htCompRpt.get("OP")).intValue();
		SRptSetActionResult rtn = null;
		try {
			rtn = jetEngine.doAction(op, htCompRpt);
		} catch (JRScheduleException ex) {
			WRException we = new WRException(ErrorCodes.JENG_EXCEPTION, ex);
			Logger.logE(we);
			throw we;
		}

		return rtn;
	}

	/**
	 * Same shape as the drill request but with op 84, used for browse filters.
	 */
	private Hashtable createBrowseFilterParams(String reportName, String compName) {

		Hashtable htCompRpt = new Hashtable();
		htCompRpt.put("OP", new Integer(84));
		htCompRpt.put("rpt_name", reportName);
		htCompRpt.put("comp_name", compName);
		return htCompRpt;
	}
}
