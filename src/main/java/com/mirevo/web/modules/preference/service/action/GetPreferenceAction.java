package com.mirevo.web.modules.preference.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.modules.preference.service.util.PreferenceKit;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;

/**
 * Action to get the user preferences.
 * 
 */
public final class GetPreferenceAction extends AbstractAction {

	/**
	 * The implementation method for this action. It will parse some parameters
	 * for this action and then call the {@link PreferenceKit} method
	 * "getUserPreference" to get the user preferences for this action.
	 * 
	 * @see com.mirevo.web.modules.preference.service.action.AbstractAction#_doAction(ActionParameter)
     */
	@Override
	protected ActionResult _doAction(ActionParameter actionParameter) {
		// Either parameter may be absent. A null category or null keys selects a different lookup
		// mode in PreferenceKit.
		String category = (String) actionParameter.getParameter("category");
		JSONArray keys = (JSONArray) actionParameter.getParameter("keys");
		KVMapDef result = null;
		try {
			result = PreferenceKit.getUserPreference(env.getUserInfo(), category,
					keys);
		} catch (JSONException e) {
			// Only the category lookup can fail here. A stored category value that does not parse
			// is returned as a JSON_PARSE error result rather than thrown.
			return new ActionResultImpl(new WRException(
					ErrorCodes.JSON_PARSE, e));
		}
		return new ActionResultImpl(result);
	}

}
