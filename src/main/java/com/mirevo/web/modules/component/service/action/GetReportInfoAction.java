/*
 * Returns the engine's report info as JSON, with jrd_full_res deciding whether the full info is
 * included.
 */
package com.mirevo.web.modules.component.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.ResultObjectImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ReportInfo;
import com.mirevo.web.modules.component.service.LCEngineImpl;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONException;

public class GetReportInfoAction extends AbstractAction {

	@Override
	protected ActionResult _doAction(ActionParameter actionParameter) {
		String dshId = (String) actionParameter.getParameter("jrd_dsbid");
		String lcId = (String) actionParameter.getParameter("jrd_lcid");
		Object fullRes = actionParameter.getParameter("jrd_full_res");

		ActionResultImpl ret = new ActionResultImpl();

		LCEngineImpl lc = getLCEngine(dshId, lcId);
		// With no matching engine, the result carries no object.
		if (lc == null) {
			return ret;
		}

		ReportInfo rptInfo = lc.getReportInfo();
		boolean flag = false;
		// Only an actual Boolean turns on full info; a String such as "true" leaves the flag
		// false.
		if (fullRes != null && fullRes instanceof Boolean) {
			flag = (Boolean) fullRes;
		}
		// The flag is set on the report info before it is serialized, so it shapes the JSON built
		// next.
		rptInfo.setFullInfo(flag);

		try {
			ret.setResultObject(new ResultObjectImpl(rptInfo.toJSONObject()));
		} catch (JSONException e) {
			// A serialization failure is logged and rethrown as a WRException with code
			// JSON_BUILD.
			WRException wre = new WRException(ErrorCodes.JSON_BUILD, e);
			Logger.logE(wre);
			throw wre;
		}

		return ret;
	}

}
