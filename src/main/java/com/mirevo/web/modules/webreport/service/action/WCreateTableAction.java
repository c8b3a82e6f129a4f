/*
 * Parses the jrd_objdef JSON string into a TableDef for WCreateDCAction.doAction, which then
 * inserts that table into the current report.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ComponentDef;
import com.mirevo.web.beans.TableDef;
import com.mirevo.web.util.json.JSONException;

public class WCreateTableAction extends WCreateDCAction {
	public ComponentDef getComponentDef(String property) throws WRException {
		try {
			return TableDef.parse(property);
		} catch (JSONException e) {
			// doAction logs this JSON_PARSE error and returns it as the failed result, so nothing
			// is inserted.
			throw new WRException(ErrorCodes.JSON_PARSE, e);
		}
	}
}
