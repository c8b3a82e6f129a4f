/*
 * Applies a named style to a report component. It parses a StyleDef from the JSON in jrd_objdef
 * and builds the engine parameters: the current sheet, the component, the resolved style file
 * path, the inherit and replace flags, and OP 88. These go to doAction0. When the component is a
 * JetRptReport, the style name is also stored under the key style in the JSON map held in its
 * templateName.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.StyleDef;
import com.mirevo.web.modules.resource.service.util.ResourceKit;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONException;

import java.util.Hashtable;
import java.util.Properties;

import jet.controls.JetObject;
import jet.reportset.JetRptReport;

public class ApplyStyleAction extends WRPTSAbstractAction {

    public ActionResultImpl doAction(ActionParameter parameter) {
        Properties props = parameter.getAllParameters();
        StyleDef stDef;
        try {
            stDef = StyleDef.parse(props.getProperty("jrd_objdef"));
        } catch (JSONException e) {
            // A parse failure is logged and returned as an error result holding the raw input,
            // before any engine call.
            WRException we = new WRException(ErrorCodes.JSON_PARSE, props.getProperty("jrd_objdef"));
            Logger.logE(we);
            return new ActionResultImpl(we);
        }
        Hashtable pms = new Hashtable();
        pms.put("rpt_name", structuredEngine.getWebReport().getCurrentReportSheet());
        String compName = props.getProperty("jrd_comp");
        pms.put("comp_name", compName);

        String path = stDef.getStyleName();
        if (path == null) path = "";

        // A (Default) marker and everything after it are cut off before the path is resolved, e.g.
        // "Blue(Default)" becomes "Blue".
        if (path.indexOf("(Default)") != -1)
            path = path.substring(0, path.indexOf("(Default)"));
        String pathFile = ResourceKit.getStyleFilePath(path);
        pms.put("style_name", pathFile);
        pms.put("style_inherit", String.valueOf(stDef.isInherit()));
        pms.put("replace_current_style", String.valueOf(stDef.isReplaceCurStyle()));
        pms.put("OP", 88);

        JetObject obj = structuredEngine.getWebReport().getJetRptSet().nameToObject(compName);
        if (obj instanceof JetRptReport) {
            JetRptReport rpt = (JetRptReport) obj;
            String tname = rpt.templateName.get();
            KVMapDef kvMap;
            try {
                // A templateName that is not valid JSON is replaced by a new empty map, so its old
                // content is dropped.
                kvMap = KVMapDef.parse(tname);
            } catch (JSONException e) {
                kvMap = new KVMapDef();
            }
            kvMap.put("style", path);
            rpt.templateName.set(kvMap.toString());
        }
        return super.doAction0(pms);
    }

}
