/*
 * Re-applies one filter control after its definition is edited. It takes the control out of the
 * browse filters, stores any new definition on the gadget, re-parses every filter control
 * reference in the dashboard, resets the control's value and refreshes each data container the
 * control applied to before or after the edit. The old and new applied keys are merged and grouped
 * by gadget lcid into lists of distinct instance names. Each affected gadget's jet engine then
 * gets changeExternalEnv on its current sheet. The result holds one result set per gadget, a
 * gadget list that always includes the edited gadget, the dependencies of this control only, and
 * an op 2 entry named RFC with a rebuilt description of the control.
 */
package com.mirevo.web.modules.component.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.ResultObjectImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ComponentActionResult;
import com.mirevo.web.beans.FilterControlDef;
import com.mirevo.web.beans.ResultSet;
import com.mirevo.web.beans.SliderDef;
import com.mirevo.web.beans.WebRptObject;
import com.mirevo.web.modules.component.service.ComponentKey;
import com.mirevo.web.modules.component.service.FilterCtrlEngine;
import com.mirevo.web.modules.component.service.LCEngineImpl;
import com.mirevo.web.modules.component.service.LCSetEngineImpl;
import com.mirevo.web.modules.component.service.util.filter.FilterCtrl;
import com.mirevo.web.modules.component.service.util.filter.FilterCtrlTool;
import com.mirevo.web.modules.dashboard.Dashboard;
import com.mirevo.web.modules.dashboard.Gadget;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.vfs.VFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jet.rptservice.api.exception.JRScheduleException;

public class RentryFCWizardAction extends AbstractAction {

	@SuppressWarnings("unchecked")
	protected ActionResult _doAction(ActionParameter p_param) {

		// get necessary parameter
		String dsbId = (String) p_param.getParameter("jrd_dsbid");
		String lcid = (String) p_param.getParameter("jrd_lcid");
		String fcCompName = (String) p_param.getParameter("jrd_comp");
		LCSetEngineImpl lcSetEngine = super.getLCSetEngine(dsbId);
		FilterCtrlEngine filterCtrlEngine = lcSetEngine.getFilterCtrlEngine();
		// The control is taken out of the browse filters before anything else, so the later
		// refresh runs without it.
		filterCtrlEngine.removeFilterCtrlInBF(lcid, fcCompName);
		FilterCtrl fc = filterCtrlEngine.getFilterCtrl(lcid, fcCompName);
		// This is captured before the re-parse so that data containers the control no longer
		// applies to after the edit are still refreshed.
		List orgAppliedDcs = fc.getAppliedDcs();
		String defValue = (String) p_param.getParameter("jrd_fc");
		VFile dshFile = getDshFile(dsbId);
		Dashboard dashboard = (Dashboard) dshFile.getAttribute("dsbObject");
		Gadget g = dashboard.getGadget(lcid);
		// set fc change
		if (defValue != null) {
			// The jrd_fc text is parsed as JSON and stored as the jrd_lcdef parameter of the
			// gadget's module; when it is absent, the stored definition is left as it is.
			g.getModule().addParameter("jrd_lcdef", new JSONObject(defValue));
		}
		// re-parse the filter control references of the dashboard
		VFile catalogFile = dshFile.getFile("catalog");
		// The re-parse rebuilds the references from the dashboard, the engine set's report map,
		// the dashboard's catalog node and the current user.
		FilterCtrlTool.parseDashboard(filterCtrlEngine, dashboard, lcSetEngine.getWrptMap(), catalogFile, env.getUserInfo());
		
		// The control is fetched again because the re-parse may have replaced the object; its
		// value is cleared so it starts unfiltered.
		fc = filterCtrlEngine.getFilterCtrl(lcid, fcCompName);
		fc.setCurrentValue(null);
		List allAppliedDcs = new ArrayList();
		allAppliedDcs.addAll(fc.getAppliedDcs());
		allAppliedDcs.addAll(orgAppliedDcs);

		// Example: the keys (g1,dcA), (g1,dcA) and (g2,dcB) give {g1:[dcA], g2:[dcB]}, because
		// repeated instances in a gadget are skipped.
		Map lc_instMap = new HashMap();
		for (Iterator i = allAppliedDcs.iterator(); i.hasNext();) {
			ComponentKey dcKey = (ComponentKey) i.next();
			String dsbLcid = dcKey.getLcid();
			List dcInstList = (List) lc_instMap.get(dsbLcid);
			if (dcInstList == null) {
				dcInstList = new ArrayList();
				lc_instMap.put(dsbLcid, dcInstList);
			}
			if (!dcInstList.contains(dcKey.getInst()))
				dcInstList.add(dcKey.getInst());
		}

		// return result object
		ResultObjectImpl result = new ResultObjectImpl();

		// 1.gadgets && gadget components
		List gadgets = new ArrayList();
		Map mLCEngine = lcSetEngine.getLCEngineMap();
		if (mLCEngine != null) {

			// for every gadget
			for (Iterator itGad = mLCEngine.keySet().iterator(); itGad.hasNext();) {
				String gadgetId = (String) itGad.next();
				LCEngineImpl lcEngine = (LCEngineImpl) lcSetEngine.getLCEngine(gadgetId);
				ResultSet resultSet = new ResultSet();
				// updated gadget component

				// b.navigator button enabled
				List updatedGadgetComp = FilterCtrlTool.getNavigagorResult(lcEngine.getWebReport(), filterCtrlEngine
						.canBack(), filterCtrlEngine.canForward());
				// Any gadget with a non-empty navigator list is added to the gadget list once and
				// gets those results.
				if (updatedGadgetComp != null && updatedGadgetComp.size() > 0) {
					if (!gadgets.contains(gadgetId))
						gadgets.add(gadgetId);
					for (Iterator it = updatedGadgetComp.iterator(); it.hasNext();) {
						resultSet.addResult((ComponentActionResult) it.next());
					}
				}

				// c. FilterControl references changed
				List instList = (List) lc_instMap.get(gadgetId);
				if (instList != null) {
					if (!gadgets.contains(gadgetId))
						gadgets.add(gadgetId);
					// The gadget's instance names are passed as a string array with the flag true;
					// a schedule failure is wrapped and thrown without logging.
					try {
						lcEngine.getJetEngine().changeExternalEnv(lcEngine.getCurrentReportSheet(),
								FilterCtrlTool.list2StrArra(instList), true);
					} catch (JRScheduleException ex) {
						throw new WRException(ErrorCodes.JENG_EXCEPTION, ex);
					}
					// Each re-run instance gets a level 0, op 4 entry in the gadget's result set.
					for (Iterator it = instList.iterator(); it.hasNext();) {
						String inst = (String) it.next();
						ComponentActionResult da = new ComponentActionResult();
						da.setLevel(0);
						da.setOp(4);
						da.setName(inst);
						resultSet.addResult(da);
					}
				}
				// Every gadget in the engine map gets a result set here, even an empty one.
				result.put(gadgetId, resultSet);
			}
		}
		// 2.gadget
		try {
			// The edited gadget is always listed, even when nothing in it changed.
			if (!gadgets.contains(lcid))
				gadgets.add(lcid);
			result.put("gadgets", JSONArray.listToJSONArray(gadgets));
		} catch (JSONException ex) {
			WRException we = new WRException(ErrorCodes.JSON_BUILD, ex);
			return new ActionResultImpl(we);
		}
		// 3.fc;
		List filterCtrls = new ArrayList();
		filterCtrls.add(fc.getKey());
		// Dependencies are limited to the edited control's key.
		result.put("fcs", FilterCtrlTool.getFCDepends(filterCtrlEngine, filterCtrls));

		// 4. update filter control in dashboard
		ResultSet rs = (ResultSet) result.get(lcid);
		if (rs == null) {
			rs = new ResultSet();
			result.put(lcid, rs);
		}
		ComponentActionResult pa = new ComponentActionResult();
		pa.setLevel(0);
		pa.setOp(2);
		pa.setName("RFC");
		// The gadget's definition is cast to FilterControlDef; a SliderDef takes the slider branch
		// of buildFilterCtrlObject.
		pa.setSelfT(buildFilterCtrlObject((FilterControlDef) g.getLCDef()));
		rs.addResult(pa);
		Logger.logT("After filter control rentrying action, the return result object is "
				+ result.toJSONObject().toString());
		return new ActionResultImpl(result);
	}

	/**
	 * Each attribute is wrapped in its own object under key v. A slider gets SliderType, func and
	 * RunInFlash set to true, and any other control gets Title. InstanceName is fixed to RFC to
	 * match the name of the op 2 entry.
	 */
	private WebRptObject buildFilterCtrlObject(FilterControlDef def) {
		WebRptObject ro = new WebRptObject();
		WebRptObject attr = null;
		if (def instanceof SliderDef) {
			ro.put("InstanceName", "RFC");
			ro.put("ObjectType", "jet.report.JetRptSliderCtrl");
			attr = new WebRptObject();
			attr.put("v", ((SliderDef) def).getSliderType());
			ro.put("SliderType", attr);
			attr = new WebRptObject();
			attr.put("v", def.getSpecialFunc());
			ro.put("func", attr);
			attr = new WebRptObject();
			attr.put("v", true);
			ro.put("RunInFlash", attr);
		} else {
			ro.put("InstanceName", "RFC");
			ro.put("ObjectType", "jet.report.JetRptFilterCtrl");
			attr = new WebRptObject();
			attr.put("v", def.getFcTitle());
			ro.put("Title", attr);
		}
		return ro;
	}

}
