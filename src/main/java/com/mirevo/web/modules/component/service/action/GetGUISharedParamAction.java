/*
 * Collects the parameters of each engine in a dashboard for a shared parameter panel. For each
 * engine in the LC set engine's map, it takes the display name from the gadget with the same key
 * and groups the engine's parameters by cascading chain. It then adds an entry holding the engine
 * key, the display name, the groups and an ID derived from the key and the groups. Engines that
 * yield no groups are skipped, and all entries are returned under "params".
 */
package com.mirevo.web.modules.component.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ResultObjectImpl;
import com.mirevo.web.beans.ParameterInfo;
import com.mirevo.web.modules.component.service.LCEngineImpl;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.modules.dashboard.Dashboard;
import com.mirevo.web.modules.dashboard.Gadget;
import com.mirevo.web.util.FileUtil;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jet.formula.ParamDesc;

public class GetGUISharedParamAction
		extends AbstractAction {

	protected ActionResult _doAction(
			ActionParameter param) {
		String dsbID = (String) param.getParameter("jrd_dsbid");
		// The dashboard object is read from the dsbObject attribute of the dashboard file, and
		// each engine key is used to look up its gadget in it.
		Dashboard dsb = (Dashboard) getDshFile(dsbID).getAttribute("dsbObject");
		Map<String, LCEngineImpl> lceMap = super.getLCSetEngine(dsbID).getLCEngineMap();
		JSONArray paramsArr = new JSONArray();
		for (String engineKey : lceMap.keySet()) {
			LCEngineImpl engine = lceMap.get(engineKey);
			Gadget gadget = dsb.getGadget(engineKey);
			JSONObject paramInfoObj = new JSONObject();
			String disp = gadget.getLCRes().getDisplayName();
			// Without a display name, the name is taken from the resource's full path through
			// getFileNameWithoutSuffix.
			if (disp == null) {
				disp = FileUtil.getFileNameWithoutSuffix(gadget.getLCRes().getFullPath());
			}
			JSONArray vsJsonArr = buildParamGroups(engine);
			if (vsJsonArr.length() == 0) {
				continue;
			}
			paramInfoObj.put("lcid", engine.getEngineKey());
			paramInfoObj.put("disp", disp);
			paramInfoObj.put("vs", vsJsonArr);
			// The ID is derived from the engine key together with the serialized groups.
			paramInfoObj.put("id", Tools.getUniqueID(new String[]{engine.getEngineKey(),
					vsJsonArr.toString()}).toString());
			paramsArr.put(paramInfoObj);
		}
		ResultObjectImpl result = new ResultObjectImpl();
		result.put("params", paramsArr);
		return new ActionResultImpl(result);
	}

	private JSONArray buildParamGroups(
			LCEngineImpl engine) {
		Map<String, ParamDesc> paramBuf = engine.getParamBuf();
		// Key is the root name, Value is all cascading objects
		Map<String, List<ParameterInfo>> pGroups = new HashMap<String, List<ParameterInfo>>();
		// Key is the parameter name
		Map<String, ParameterInfo> pInfos = new HashMap<String, ParameterInfo>();
		if (paramBuf != null && paramBuf.size() > 0) {
			Collection<ParamDesc> pDescCol = paramBuf.values();
			// The descriptions are sorted here, but groups and their members are later collected
			// by iterating HashMap key sets. Their output order is therefore not tied to this
			// sorted order.
			List<ParamDesc> sortedPDescList = (List<ParamDesc>) TemplateKit.sortParamDescs(pDescCol);
			int size = sortedPDescList.size();
			for (int i = 0; i < size; i++) {
				ParamDesc pDesc = sortedPDescList.get(i);
				ParameterInfo pInfo = TemplateKit.extractParameterInfo(pDesc);
				// A later description with the same name replaces an earlier one.
				pInfos.put(pInfo.getName(), pInfo);
			}
			// Every parameter joins the group of the root of its cascading chain. For example, if
			// C's previous name is B, B's is A and A has none, then A, B and C all land in group
			// A.
			for (String pName : pInfos.keySet()) {
				String rootName = findRootName(pInfos, pName);
				List<ParameterInfo> group = pGroups.get(rootName);
				if (group == null) {
					group = new ArrayList<ParameterInfo>();
					pGroups.put(rootName, group);
				}
				group.add(pInfos.get(pName));
			}
		}
		return extractParameterInfo(pGroups);
	}

	/**
	 * Follows the prevCascadingName links until it reaches a parameter whose previous name is null
	 * or blank, and returns that parameter's name. Each previous name must be a key in pInfos,
	 * because the lookup result is dereferenced. Links that form a cycle recurse without end.
	 */
	private String findRootName(
			Map<String, ParameterInfo> pInfos,
			String curPrmName) {
		ParameterInfo pInfo = pInfos.get(curPrmName);
		String prevCscName = pInfo.getPrevCascadingName();
		if (prevCscName == null || prevCscName.trim().length() == 0) {
			return curPrmName;
		} else {
			return findRootName(pInfos, prevCscName);
		}
	}

	/**
	 * Produces an array of arrays, with one inner array per group holding each parameter's JSON in
	 * the order it was added to the group.
	 */
	private JSONArray extractParameterInfo(
			Map<String, List<ParameterInfo>> pGroups) {
		JSONArray glblPrmsJsonArr = new JSONArray();
		for (String rootName : pGroups.keySet()) {
			List<ParameterInfo> params = pGroups.get(rootName);
			JSONArray vJsonArr = new JSONArray();
			for (ParameterInfo param : params) {
				vJsonArr.put(param.toJSONObject());
			}
			glblPrmsJsonArr.put(vJsonArr);
		}
		return glblPrmsJsonArr;
	}
}
