package com.mirevo.web.modules.preference.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.modules.preference.service.util.PreferenceKit;
import com.mirevo.web.util.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Action to set the user preferences.
 * 
 */
public final class SetPreferenceAction extends AbstractAction {

	/**
	 * The implementation method for this action. It will parse some parameters
	 * for this action and then call the {@link PreferenceKit} method
	 * "setUserPreference" to set the user preferences for this action, then
	 * returns the stored values of the given keys.
	 * 
	 * @see com.mirevo.web.modules.preference.service.action.AbstractAction#_doAction(ActionParameter)
     */
	@Override
	protected ActionResult _doAction(ActionParameter actionParameter) {
		String category = (String) actionParameter.getParameter("category");
		JSONObject prefers = (JSONObject) actionParameter
				.getParameter("prefers");
		try {
			PreferenceKit.setUserPreference(env.getUserInfo(), category, prefers);
		} catch (IOException e) {
			// A failed write returns an error result and skips the read-back below.
			return new ActionResultImpl(new WRException(
					ErrorCodes.FILE_IO, e));
		}

		// The result is read back from the store for exactly the keys just written. The client
		// therefore sees what was stored, not what it sent.
		List keys = new ArrayList();
		Iterator i = prefers.keys();
		while (i.hasNext()) {
			keys.add(i.next());
		}
		KVMapDef result = PreferenceKit.getUserPreference(env.getUserInfo(),
				category, keys);
		return new ActionResultImpl(result);
	}

}
