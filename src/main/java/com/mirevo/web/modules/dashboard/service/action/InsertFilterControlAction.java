/*
 * Adds a filter-control gadget to a dashboard. The gadget definition comes from "jrd_objdef" and
 * can be a JSONObject, a JSON string or a Gadget. It is added to the Dashboard stored in the
 * "dsbObject" attribute of the folder named by "jrd_dsbid", at the "jrd_dest" position. The gadget
 * itself is returned.
 */
package com.mirevo.web.modules.dashboard.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.FilterControlDef;
import com.mirevo.web.modules.dashboard.Dashboard;
import com.mirevo.web.modules.dashboard.Gadget;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.vfs.VFile;

public class InsertFilterControlAction extends AbstractAction {

	@Override
	protected ActionResult _doAction(ActionParameter params) {
		Object objDef = null;
		Object object = params.getParameter("jrd_objdef");
		// A missing definition is reported as a DHTM_PARAMS error result instead of an exception.
		if (object == null) {
			return new ActionResultImpl(new WRException(ErrorCodes.DHTM_PARAMS, "jrd_objdefis null."));
		} else {
			objDef = object;
		}
		Gadget gd = null;
		try {
			// Both JSON forms go through Gadget.parse; any other type is cast to Gadget, and a
			// parse error is logged and returned.
			if (objDef instanceof JSONObject) {
				gd = Gadget.parse((JSONObject) objDef);
			} else if (objDef instanceof String) {
				gd = Gadget.parse(new JSONObject((String) objDef));
			} else {
				gd = (Gadget) objDef;
			}
		} catch (JSONException e) {
			WRException wre = new WRException(ErrorCodes.JSON_PARSE, e);
			Logger.logE(wre);
			return new ActionResultImpl(wre);
		}
		String dsbid = (String) params.getParameter("jrd_dsbid");
		// The dashboard folder must exist, since its attribute is read without a null check.
		VFile dashboard = proc.getFile("dashboard/" + dsbid);
		String dest = (String) params.getParameter("jrd_dest");
		Dashboard dsb = (Dashboard) dashboard.getAttribute("dsbObject");
		FilterControlDef lcd = (FilterControlDef) gd.getLCDef();
		dsb.addGadget(dest, gd);
		return new ActionResultImpl(gd);
	}

} // class
