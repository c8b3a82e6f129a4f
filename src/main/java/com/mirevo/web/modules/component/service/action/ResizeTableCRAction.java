/*
 * Applies a resize definition to one component of a gadget's current report through a single
 * combined jet engine request. jrd_objdef may arrive as a JSONObject, as JSON text or as a
 * ResizeDef. BuildCombineActionParameter.buildResizeTableCR turns it into sub-actions against the
 * current report, and these are sent under sub_action_params with op 125 through doAction0, which
 * builds the refresh result.
 */
package com.mirevo.web.modules.component.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ResizeDef;
import com.mirevo.web.modules.component.service.LCEngineImpl;
import com.mirevo.web.modules.component.service.util.BuildCombineActionParameter;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class ResizeTableCRAction extends ReportAction {

	protected ActionResult _doAction(ActionParameter p_param) {
		Object defObj = p_param.getParameter("jrd_objdef");
		// Without a definition an error result is returned and the engine is not called.
		if (defObj == null) {
			return new ActionResultImpl(new WRException(ErrorCodes.DHTM_PARAMS, "jrd_objdef" + "is null."));
		} else {
			ResizeDef def = null;
			try {
				// Any value that is neither a JSONObject nor a String is cast straight to
				// ResizeDef.
				if (defObj instanceof JSONObject)
					def = ResizeDef.parse((JSONObject) defObj);
				else if (defObj instanceof String)
					def = ResizeDef.parse((String) defObj);
				else
					def = (ResizeDef) defObj;
			} catch (JSONException ex) {
				// Parse failures are logged and returned as a JSON_PARSE error result.
				WRException we = new WRException(ErrorCodes.JSON_PARSE, ex);
				Logger.logE(we);
				return new ActionResultImpl(we);
			}

			String compName = (String) p_param.getParameter("jrd_comp");
			LCEngineImpl lcEngine = (LCEngineImpl) getLCEngine((String) p_param.getParameter("jrd_dsbid"), (String) p_param
					.getParameter("jrd_lcid"));

			Hashtable htCompRpt = new Hashtable();
			htCompRpt.put("rpt_name", lcEngine.getCurrentReportSheet());
			htCompRpt.put("comp_name", compName);
			List actions = new ArrayList();
			// The action list starts empty and is filled by buildResizeTableCR from the
			// definition, the component name and the current report.
			BuildCombineActionParameter.buildResizeTableCR(def, compName, actions, lcEngine.getWebReport().getJetRptSet()
					.getCurReport());
			htCompRpt.put("sub_action_params", actions);
			htCompRpt.put("OP", new Integer(125));
			// doAction0 sets rpt_name again to the same current sheet before running the request.
			return super.doAction0(p_param, htCompRpt);
		}

	}
}
