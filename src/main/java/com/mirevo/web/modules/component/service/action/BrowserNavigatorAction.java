/*
 * Moves a dashboard's filter-control history back or forward, or clears it, then tells the client
 * what to redraw. It collects the component keys returned by the navigation, builds a per-gadget
 * navigator result that also lists the gadget's navigated components, lists the affected gadget
 * ids, and attaches filter-control dependencies for the navigated keys.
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
import com.mirevo.web.modules.component.service.ComponentKey;
import com.mirevo.web.modules.component.service.FilterCtrlEngine;
import com.mirevo.web.modules.component.service.LCSetEngineImpl;
import com.mirevo.web.modules.component.service.util.filter.FilterCtrlTool;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BrowserNavigatorAction extends AbstractAction {
	public BrowserNavigatorAction() {
		super();
	}

	protected ActionResult _doAction(ActionParameter parameter) {
		LCSetEngineImpl lcse = getLCSetEngine((String) parameter.getParameter("jrd_dsbid"));
		FilterCtrlEngine fcse = lcse.getFilterCtrlEngine();
		// jrd_navType must parse as an int; a value other than 0, 1 or 2 leaves vf null, so only
		// navigator state is returned.
		int op = Integer.parseInt((String) parameter.getParameter("jrd_navType"));
		// jrd_navType - Back : 0 Forward / 1 / clear history / 2 
		List vf = null;

		if (op == 0) {
			vf = fcse.back();
		} else if (op == 1) {
			vf = fcse.forward();
		} else if (op == 2) {
			vf = fcse.clearAll();
		}

		// Distinct gadget ids in first-seen order; for example, keys from gadgets A, B, A give [A,
		// B].
		List lcids = new ArrayList();
		for (int i = 0, size = (vf == null) ? 0 : vf.size(); i < size; i++) {
			ComponentKey filterCtrl = (ComponentKey) vf.get(i);
			String lcid = filterCtrl.getLcid();

			if (!lcids.contains(lcid)) {
				lcids.add(lcid);
			}
		}

		ResultObjectImpl result = new ResultObjectImpl();

		// Every gadget in the set engine whose navigator result is non-empty gets a ResultSet
		// stored under its lcid.
		Map lces = lcse.getLCEngineMap();
		if (lces != null) {
			for (Iterator it = lces.keySet().iterator(); it.hasNext();) {
				String lcid = (String) it.next();

				// The flags are read after the navigation above, so they describe the new history
				// position.
				boolean canBack = fcse.canBack();
				boolean canForward = fcse.canForward();
				List lcResults = FilterCtrlTool.getNavigagorResult(lcse.getLCEngine(lcid).getWebReport(), canBack,
						canForward);

				if (lcResults != null && lcResults.size() > 0) {
					
					ResultSet navigatorResult = new ResultSet();
					for (Iterator iterator = lcResults.iterator(); iterator.hasNext();) {
						ComponentActionResult eddComponentActionImpl = (ComponentActionResult) iterator.next();
						navigatorResult.addResult(eddComponentActionImpl);
					}

//add the navigated components of this gadget
					if (vf != null) {
						for (Iterator iterator = vf.iterator(); iterator.hasNext();) {
							ComponentKey viewComp = (ComponentKey) iterator.next();
							// Ids are compared ignoring case, and each matching navigated
							// component is added by its instance name.
							if (viewComp.getLcid().equalsIgnoreCase(lcid)) {
								ComponentActionResult eddComponentActionImpl = new ComponentActionResult();
								eddComponentActionImpl.setLevel(0);
								eddComponentActionImpl.setOp(4);
								eddComponentActionImpl.setName(viewComp.getInst());

								navigatorResult.addResult(eddComponentActionImpl);
							}
						}
					}

					result.put(lcid, navigatorResult);

					// A gadget with navigator results is also added to the list, even if the
					// navigation did not touch it.
					if (!lcids.contains(lcid)) {
						lcids.add(lcid);
					}
				}
			}
		}

		try {
			result.put("gadgets",
					JSONArray.listToJSONArray(lcids));
		} catch (JSONException e) {
			return new ActionResultImpl(new WRException(ErrorCodes.JSON_BUILD, e));
		}

		List fcParams = new ArrayList();
		// With no navigation result the dependencies are computed for an empty list.
		if (vf != null) {
			fcParams.addAll(vf);
		}
		result.put("fcs", FilterCtrlTool.getFCDepends(fcse,fcParams));
		return new ActionResultImpl(result);
	}
}
