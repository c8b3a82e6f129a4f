/*
 * Sets report parameter values on one gadget's engine and returns every parameter the engine
 * reports as affected by those changes. The input maps each parameter name either to one value or
 * to a JSON array of values.
 */
package com.mirevo.web.modules.component.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.ResultObjectImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.JCollection;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.StringArray;
import com.mirevo.web.modules.component.service.LCEngineImpl;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class CascadingParamAction extends AbstractAction {
	public CascadingParamAction() {
	}

	protected ActionResult _doAction(ActionParameter parameter) {
		LCEngineImpl engine = getLCEngine((String) parameter.getParameter("jrd_dsbid"),
				(String) parameter.getParameter("jrd_lcid"));
		// Accepted as JSON text, a JSON object or a ready KVMapDef; any other type fails the cast.
		Object paramsObj = (Object) parameter.getParameter("jrd_param$");

		KVMapDef paramsMap = null;
		try {
			if (paramsObj instanceof String) {
				paramsMap = KVMapDef.parse((String) paramsObj);
			} else if (paramsObj instanceof JSONObject) {
				paramsMap = KVMapDef.parse((JSONObject) paramsObj);
			} else {
				paramsMap = (KVMapDef) paramsObj;
			}
		} catch (JSONException e) {
			return new ActionResultImpl(new WRException(ErrorCodes.JSON_PARSE, e));
		}

		List params = new ArrayList();
		for (Iterator i = paramsMap.keySet().iterator(); i.hasNext();) {
			String paramName = (String) i.next();

			Object valObj = paramsMap.get(paramName);

			String[] values = null;
			// A JSON array becomes a string array; any other value is cast to String and wrapped,
			// so "US" becomes ["US"].
			if (valObj instanceof JSONArray) {
				StringArray sarr = StringArray.parse((JSONArray) valObj);
				values = sarr.getStringArray();
			} else {
				values = new String[] { (String) valObj };
			}
			// Affected parameters are appended in key order and duplicates are not removed.
			Collection c = engine.getParameterEngine().setParameterValue(paramName, values);
			params.addAll(c);
		}

		// The gathered list is wrapped as a single collection result.
		ResultObjectImpl result = new ResultObjectImpl(new JCollection(params));
		return new ActionResultImpl(result);
	}
}
