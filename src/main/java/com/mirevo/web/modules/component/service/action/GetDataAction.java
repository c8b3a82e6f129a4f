/*
 * Shared base for data actions that read a key-value definition from the request and copy chosen
 * entries into adapter properties. Subclasses call getKVMapDef first and then initAdapterInfo with
 * the keys their adapter needs.
 */
package com.mirevo.web.modules.component.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.AdapterInfoImpl;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

public abstract class GetDataAction
		extends AbstractAction {

	protected KVMapDef getKVMapDef(
			ActionParameter param) throws WRException {
		// Three forms are accepted: a JSONObject, a JSON string or a ready KVMapDef. A null value
		// is rejected with a parameter error.
		Object obj = param.getParameter("jrd_objdef");
		if (obj == null) {
			throw new WRException(ErrorCodes.DHTM_PARAMS, "jrd_objdefis null.");
		}
		try {
            KVMapDef kvMapDef = null;
            if (obj instanceof JSONObject) {
                kvMapDef = KVMapDef.parse((JSONObject) obj);
            } else if (obj instanceof String) {
                kvMapDef = KVMapDef.parse((String) obj);
            } else {
                kvMapDef = (KVMapDef) obj;
            }
            return kvMapDef;
		} catch (JSONException e) {
			throw new WRException(ErrorCodes.JSON_PARSE, e);
		}
	}

	protected void initAdapterInfo(
			AdapterInfoImpl ai,
			KVMapDef kvmd,
			String[] paramNames) {
		// A null or empty name list leaves the adapter untouched.
		if (paramNames == null || paramNames.length == 0) {
			return;
		}
		for (String paramName : paramNames) {
			Object o = kvmd.get(paramName);
			if (o != null) {
				// Values are stored through String.valueOf, so an Integer 20 under colCnt becomes
				// "20". Keys that are absent from the definition are skipped.
				ai.setProperty(paramName, String.valueOf(o));
			}
		}
	}
}
