/*
 * Sets shared group parameters across the gadgets of one dashboard. Each JSON object in jrd_objdef
 * describes a group whose one value list is applied to every (gadget id, parameter name) pair it
 * contains. The parameters each engine reports as affected are tagged with their owning gadget,
 * then merged with the set engine's shared parameter definitions.
 */
package com.mirevo.web.modules.component.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ResultObjectImpl;
import com.mirevo.web.beans.GroupParameter;
import com.mirevo.web.beans.JCollection;
import com.mirevo.web.beans.ReportParameter;
import com.mirevo.web.beans.ReportParameterImpl;
import com.mirevo.web.modules.component.service.LCEngineImpl;
import com.mirevo.web.modules.component.service.LCSetEngineImpl;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.util.Pair;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class CascadingSharedParamAction extends AbstractAction {
	public CascadingSharedParamAction() {
	}

	protected ActionResult _doAction(ActionParameter parameter) {
		LCSetEngineImpl engine = getLCSetEngine((String) parameter.getParameter("jrd_dsbid"));
		Object paramsObj = parameter.getParameter("jrd_objdef");
		List allDpParams = new ArrayList();
		// If jrd_objdef is not a JSON array the loop is skipped, and makeGroupParameters gets an
		// empty list.
		if (paramsObj instanceof JSONArray) {
			JSONArray paramsMap = (JSONArray) paramsObj;
			int i = 0, length = paramsMap.length();
			for (; i < length; i++) {
				Object valObj = paramsMap.optJSONObject(i);
				GroupParameter gp = GroupParameter.parse((JSONObject) valObj);
				List paramPairs = gp.getParams();
				String values[] = gp.getValue();
				// The same value array is applied to every pair in the group.
				for (Iterator iterator = paramPairs.iterator(); iterator.hasNext();) {
					Pair pair = (Pair) iterator.next();
					// L is the gadget id used to find the engine, and R is the parameter name on
					// that gadget.
					String lcid = pair.L;
					String name = pair.R;
					LCEngineImpl lcEngine = engine.getLCEngine(lcid);
					Collection groupParams = lcEngine.getParameterEngine().setParameterValue(name, values);
					for (Iterator iterator2 = groupParams.iterator(); iterator2.hasNext();) {
						ReportParameter param = (ReportParameter) iterator2.next();
						((ReportParameterImpl) param).addOwner(new Pair(lcid, param.getName()));
					}
					allDpParams.addAll(groupParams);
				}
			}
		}

		//Build all params
		List allParams = TemplateKit.makeGroupParameters(allDpParams, engine.getSharedParameter());
		ResultObjectImpl result = new ResultObjectImpl(new JCollection(allParams));
		return new ActionResultImpl(result);
	}
}
