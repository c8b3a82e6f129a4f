/*
 * Returns the customized value list of a filter control. The definition in jrd_objdef may be a
 * JSONObject, a JSON string or an already-built FilterControlDef. FilterCtrlTool builds the list
 * against the dashboard's LC set engine, and the list is tagged with the action's locale.
 */
package com.mirevo.web.modules.component.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.FilterControlDef;
import com.mirevo.web.beans.ValueDataResult;
import com.mirevo.web.modules.component.service.LCSetEngineImpl;
import com.mirevo.web.modules.component.service.util.filter.FilterCtrlTool;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

public class GetCustomizedValuesAction
		extends AbstractAction {

	protected ActionResult _doAction(
			ActionParameter param) {
		Object obj = param.getParameter("jrd_objdef");
		// A missing definition produces an error result with the parameter error code, not an
		// exception.
		if (obj == null) {
			return new ActionResultImpl(new WRException(ErrorCodes.DHTM_PARAMS, "jrd_objdefis null."));
		}
		FilterControlDef fcd = null;
		try {
			if (obj instanceof JSONObject) {
				fcd = FilterControlDef.parse((JSONObject) obj);
			} else if (obj instanceof String) {
				fcd = FilterControlDef.parse((String) obj);
			} else {
				// Any other type is cast directly, and a failing cast is not caught by the
				// JSONException handler below.
				fcd = (FilterControlDef) obj;
			}
		} catch (JSONException e) {
			// Parse errors are logged and then returned as an error result rather than thrown.
			WRException wre = new WRException(ErrorCodes.JSON_PARSE, e);
			Logger.logE(wre);
			return new ActionResultImpl(wre);
		}
		LCSetEngineImpl lcse = getLCSetEngine((String) param.getParameter("jrd_dsbid"));
		ValueDataResult result = FilterCtrlTool.getCustomizeValuesList(lcse, fcd);
		result.setLocale(locale);
		return new ActionResultImpl(result);
	}
}
