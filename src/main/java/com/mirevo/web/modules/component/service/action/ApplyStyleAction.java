/*
 * Applies a named style to one component of a gadget's report. It parses the style definition,
 * removes the "(Default)" marker from the style name and resolves the style file path. If the
 * component is a whole report, it also writes the style name into that report's template
 * definition. It then hands a parameter table with operation 88 to the inherited doAction0.
 */
package com.mirevo.web.modules.component.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.StyleDef;
import com.mirevo.web.modules.component.service.LCEngineImpl;
import com.mirevo.web.modules.resource.service.util.ResourceKit;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.Hashtable;

import jet.controls.JetObject;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;

public class ApplyStyleAction extends ReportAction {
	protected ActionResult _doAction(ActionParameter parameter) {
		// jrd_objdef may come as a JSON object, as JSON text or as a ready StyleDef; any other
		// type fails the cast.
		Object objdef = parameter.getParameter("jrd_objdef");
		if (objdef == null) {
			return new ActionResultImpl(new WRException(ErrorCodes.DHTM_PARAMS, "jrd_objdef" + "is null."));
		}
		StyleDef styleDef = null;
		try {
			if (objdef instanceof JSONObject) {
				styleDef = StyleDef.parse((JSONObject) objdef);
			} else if (objdef instanceof String) {
				styleDef = StyleDef.parse((String) objdef);
			} else {
				styleDef = (StyleDef) objdef;
			}
		} catch (JSONException e) {
			WRException wre = new WRException(ErrorCodes.JSON_PARSE, e);
			Logger.logE(wre);
			return new ActionResultImpl(wre);
		}
		String compName = (String) parameter.getParameter("jrd_comp");

		LCEngineImpl engine = getLCEngine((String) parameter.getParameter("jrd_dsbid"),
				(String) parameter.getParameter("jrd_lcid"));
		String styleName = styleDef.getStyleName();
		// A null style name is treated as "", which contains no marker and resolves like an empty
		// name.
		if (styleName == null) {
			styleName = "";
		}
		// Cuts the name at the marker and drops everything after it; for example, "Blue(Default)"
		// becomes "Blue".
		int idx = styleName.indexOf("(Default)");
		if (idx != -1) {
			styleName = styleName.substring(0, styleName.indexOf("(Default)"));
		}
		String styleFilePath = ResourceKit.getStyleFilePath(styleName);

		// Hashtable rejects null values, so jrd_comp and the engine's current sheet name must both
		// be present.
		Hashtable params = new Hashtable();
		params.put("rpt_name", engine.getCurrentReportSheet());
		params.put("comp_name", compName);
		params.put("style_name", styleFilePath);
		params.put("style_inherit", String.valueOf(styleDef.isInherit()));
		params.put("replace_current_style", String.valueOf(styleDef.isReplaceCurStyle()));
		params.put("OP", new Integer(88));
		JetRptReportSet set = engine.getWebReport().getJetRptSet();
		JetObject jetObj = set.nameToObject(compName);
		// The template text is read as a key-value map, or a fresh empty map if it is not valid
		// JSON; only its "style" key is overwritten, and the other keys are kept.
		if (jetObj instanceof JetRptReport) {
			JetRptReport rpt = (JetRptReport) jetObj;
			String template = rpt.templateName.get();
			KVMapDef styleObjDef = null;
			try {
				styleObjDef = KVMapDef.parse(template);
			} catch (JSONException e) {
				styleObjDef = new KVMapDef();
			}
			styleObjDef.put("style", styleName);
			rpt.templateName.set(styleObjDef.toString());
		}
		return super.doAction0(parameter, params);
	}
}
