/*
 * Inserts a map component into the current report by turning a map definition into engine info and
 * passing it to the shared insert routine doAction0 of InsertAction. The definition may arrive as
 * a JSON string, a JSONObject or an already built GMapDef. buildCommonParams fills the common
 * insert parameters before the engine info is built against a business scope and added to the
 * table.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.GMapDef;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.component.service.util.DataKit;
import com.mirevo.web.modules.webreport.service.util.ComponentDef2EngineInfo;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.Hashtable;
import java.util.Properties;

import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectInfo.GMapInfo;

public class InsertGMapAction extends InsertAction {

	@Override
	public ActionResultImpl doAction(ActionParameter actionParameter) throws WRException {
		Properties params = actionParameter.getAllParameters();

		Object gMapDefObj = params.get("jrd_objdef");

		GMapDef gmapDef = null;
		// Strings and JSONObjects are parsed; any other value is cast to GMapDef, so a value of
		// another type throws ClassCastException.
		if (gMapDefObj instanceof String) {
			try {
				gmapDef = GMapDef.parse((String) gMapDefObj);
			} catch (JSONException e) {
				WRException e1 = new WRException(ErrorCodes.JSON_PARSE, e);
				Logger.logE(e1);
				return new ActionResultImpl(e1);
			}
		} else if (gMapDefObj instanceof JSONObject) {
			try {
				gmapDef = GMapDef.parse((JSONObject) gMapDefObj);
			} catch (JSONException e) {
				WRException e1 = new WRException(ErrorCodes.JSON_PARSE, e);
				Logger.logE(e1);
				return new ActionResultImpl(e1);
			}
		} else {
			gmapDef = (GMapDef) gMapDefObj;
		}
		
		Hashtable param_map = new Hashtable();
		try {
			buildCommonParams(param_map, params, gmapDef);
		} catch (WRException e) {
			Logger.logE(e);

			return new ActionResultImpl(e);
		}

		// OP is put after buildCommonParams has run, so 142 takes precedence over any OP value it
		// placed.
		param_map.put("OP", Integer.valueOf(142));

		WebReport webReport = structuredEngine.getWebReport();
		// The data source type is fixed at 2 here instead of being read from the definition.
		Scope scope = DataKit.buildBusinessScope(webReport.getCatalog(), webReport.getJetRptSet().getCurReport(), gmapDef.getDataSourceName(), gmapDef.getQueryName(), gmapDef.getBusinessName(), 2);
		
		GMapInfo gmapObjectInfo = ComponentDef2EngineInfo.getGMapInfo(gmapDef, scope, null);

		// The position property is forced to static whatever the definition holds.
		gmapObjectInfo.setPropertyNormalValue("position", "static");

		param_map.put("object_info", gmapObjectInfo);

		return super.doAction0(param_map);
	}

}
