/*
 * Handles an image insertion for a dashboard. An ImageDef is built from "jrd_objdef" as a
 * JSONObject, a JSON string or an ImageDef. For image types 0 and 2, the named resource is copied
 * into the dashboard's host temp folder. Other types return success without copying.
 */
package com.mirevo.web.modules.dashboard.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ImageDef;
import com.mirevo.web.modules.resource.service.util.ResourceKit;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.vfs.HostDir;
import com.mirevo.web.vfs.VFile;

import java.io.File;

public final class InsertImageAction extends AbstractAction {

	@Override
	protected ActionResult _doAction(ActionParameter params) {
		ImageDef imagedef = null;
		Object algbDef = params.getParameter("jrd_objdef");
		// A missing definition returns a DHTM_PARAMS error result.
		if (algbDef == null) {
			return new ActionResultImpl(new WRException(ErrorCodes.DHTM_PARAMS, "jrd_objdefis null."));
		}
		try {
			// String input is passed to ImageDef.parse as a string, not wrapped in a JSONObject
			// first. A parse failure is logged and returned as a JSON_PARSE error.
			if (algbDef instanceof JSONObject) {
				imagedef = ImageDef.parse((JSONObject) algbDef);
			} else if (algbDef instanceof String) {
				imagedef = ImageDef.parse((String) algbDef);
			} else {
				imagedef = (ImageDef) algbDef;
			}
		} catch (JSONException e) {

			WRException wre = new WRException(ErrorCodes.JSON_PARSE, e);
			Logger.logE(wre);
			return new ActionResultImpl(wre);
		}
		String fileid = imagedef.getImageName();
		int flag = imagedef.getType();
		String dsbid = (String) params.getParameter("jrd_dsbid");
		try {
			// copy the image file into the dashboard temp folder
			if (flag == 0 || flag == 2) {
				VFile tf = proc.getFile("dashboard/" + dsbid + "/temp");
				// The "temp" entry is the HostDir made by CreateDashboardAction; its real file
				// gives the absolute target path for the copy.
				File f = ((HostDir) tf).getRealFile();
				String transientDir = f.getAbsolutePath();
				ResourceKit.copyResource2DashboardFolder(env.getUserInfo().getUserID(), fileid, transientDir);
			}
			return new ActionResultImpl();
		} catch (WRException e) {
			Logger.logE(e);
			return new ActionResultImpl(e);
		} catch (Exception e) {
			WRException e1 = new WRException(ErrorCodes.SERV_USERRES, e);
			Logger.logE(e1);
			return new ActionResultImpl(e1);
		}
	}

} // class
