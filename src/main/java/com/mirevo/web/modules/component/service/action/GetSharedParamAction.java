/*
 * Returns the dashboard's shared parameters as a JSON array under "params".
 */
package com.mirevo.web.modules.component.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ResultObjectImpl;
import com.mirevo.web.beans.ReportParameter;
import com.mirevo.web.modules.component.service.LCSetEngineImpl;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.util.json.JSONArray;

import java.util.List;

public class GetSharedParamAction extends AbstractAction {
	@Override
	protected ActionResult _doAction(ActionParameter param) {
		String dshID = (String) param.getParameter("jrd_dsbid");
		LCSetEngineImpl dsh = super.getLCSetEngine(dshID);
		List defi = dsh.getSharedParameter();
		List result = null;
		// A null list and an empty list both fall through to the default grouping.
		if (defi != null && defi.size() != 0) {
			List lcParams = TemplateKit.getAllLCParameters(dsh);
			// With shared definitions present, the parameters of all components are grouped
			// according to those definitions.
			result = TemplateKit.makeGroupParameters(lcParams, defi);
		} else {
			result = TemplateKit.makeDefaultGroupParameters(dsh);
		}

		JSONArray arr = new JSONArray();
		for (Object item : result) {
			// Each grouped item must be a ReportParameter, since it is cast before being
			// serialized.
			ReportParameter p = (ReportParameter) item;
			arr.put(p.toJSONObject());
		}

		ActionResultImpl retVal = new ActionResultImpl();
		ResultObjectImpl ro = new ResultObjectImpl();
		ro.put("params", arr);
		retVal.setResultObject(ro);
		return retVal;
	}
}
