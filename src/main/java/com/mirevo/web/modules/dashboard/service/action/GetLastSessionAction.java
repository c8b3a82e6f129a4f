/*
 * Restores the user's last session state. The action reads the "jrd_resext" user preference and
 * parses it into a ResourceExt. If there are no preferences at all, it returns an empty
 * ResourceExt.
 */
package com.mirevo.web.modules.dashboard.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.ResourceExt;
import com.mirevo.web.modules.preference.service.util.PreferenceKit;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class GetLastSessionAction extends AbstractAction {

	@Override
	protected ActionResult _doAction(ActionParameter params) {
		List list = new ArrayList();
		list.add("jrd_resext");
		KVMapDef kdef = PreferenceKit.getUserPreference(env.getUserInfo(), null, list);
		// The null check covers only the preference map itself. The "jrd_resext" entry is cast to
		// JSONObject and parsed as it stands.
		if (kdef != null) {
			try {
				return new ActionResultImpl(ResourceExt.parse((JSONObject) kdef.get("jrd_resext")));
			} catch (JSONException e) {
				// A malformed stored value is logged and returned as a JSON_PARSE error.
				WRException wre = new WRException(ErrorCodes.JSON_PARSE, e);
				Logger.logE(wre);
				return new ActionResultImpl(wre);
			}
		} else {
			return new ActionResultImpl(new ResourceExt());
		}
	}
} // class
