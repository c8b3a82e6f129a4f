/*
 * Turns browser filter requests into engine parameters for the current report sheet. A request
 * without jrd_objdef carries one filter in jrd_comp and jrd_exp and is sent with OP 84. Otherwise
 * jrd_objdef holds a JSON array of comp and exp entries, whose filters are gathered into one map
 * and sent with OP 136. Each expression is parsed and translated to an engine IExpression, and a
 * blank expression yields no filter. Any WRException is logged and returned as the result instead
 * of calling the engine.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.Expression;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.component.service.util.ComponentKit;
import com.mirevo.web.modules.component.service.util.ExpressionKit;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

import jet.dataengine.api.expression.IExpression;
import jet.report.JetRptObject;

public class BrowserFilterAction extends WRPTSAbstractAction {

    public ActionResultImpl doAction(ActionParameter parameter) {
        Hashtable pms = new Hashtable();
        Properties props = parameter.getAllParameters();
        WebReport report = structuredEngine.getWebReport();
        pms.put("rpt_name", report.getCurrentReportSheet());
        Object objDef = props.get("jrd_objdef");
        try {
            if (objDef == null) {
                // only one filter
                String compName = (String) props.get("jrd_comp");
                String exp = props.getProperty("jrd_exp");
                Expression e = parseFilter(compName, exp, report);
                putFilter(pms, compName, e);
            } else {
                // multiple filter
                appendFilters(pms, objDef, report);
            }
        } catch (WRException e) {
            Logger.logE(e);
            return new ActionResultImpl(e);
        }
        return super.doAction0(pms);
    }

    private Expression parseFilter(String compName, String exp, WebReport report) throws WRException {
        // A null or whitespace-only expression returns null, which callers pass on as no
        // expression.
        if (exp == null || exp.trim().length() == 0) {
            return null;
        }
        // The component is looked up only in the current report. It must have a related DataSet,
        // and this is checked before parsing, so a bad component fails even when the JSON is
        // valid.
        JetRptObject obj = (JetRptObject) report.getJetRptSet().getCurReport().nameToObject(compName);
        if (ComponentKit.getDataSet(obj) == null) {
            throw new WRException(ErrorCodes.DHTM_DATASET, "Error Object(cannot get related DataSet) for fitler:" + compName);
        }
        try {
            return Expression.parse(exp);
        } catch (JSONException e) {
            throw new WRException(ErrorCodes.JSON_PARSE, e);
        }
    }

    private void putFilter(Hashtable pms, String compName, Expression e) throws WRException {
        pms.put("comp_name", compName);
        // With no expression, filter_expression is left out of the map, since a Hashtable cannot
        // hold null values.
        if (e != null) {
            IExpression transExp = ExpressionKit.transExpression(e);
            pms.put("filter_expression", transExp);
        }
        pms.put("OP", new Integer(84));
    }

    private void appendFilters(Hashtable pms, Object objDef, WebReport report) throws WRException {
        JSONArray jsFilters = null;
        JSONObject jsFilter = null;
        // jrd_objdef may arrive as JSON text or as an already parsed JSONArray; any other type is
        // rejected.
        if (objDef instanceof String) {
            try {
                jsFilters = new JSONArray((String) objDef);
            } catch (JSONException e) {
                throw new WRException(ErrorCodes.JSON_PARSE, e);
            }
        } else if (objDef instanceof JSONArray) {
            jsFilters = (JSONArray) objDef;
        } else {
            throw new WRException(ErrorCodes.JSON_PARSE, "Unknown JSON object for filter conditions.");
        }
        // The map is keyed by component name, so a later entry for the same component overwrites
        // an earlier one. A null value marks a component whose expression was blank.
        Map allFilters = new HashMap();
        int total = jsFilters.length();
        for (int i = 0; i < total; i++) {
            try {
                jsFilter = jsFilters.getJSONObject(i);
                String compName = jsFilter.optString("comp");
                String exp = jsFilter.optString("exp");
                Expression filter = parseFilter(compName, exp, report);
                if (filter != null) {
                    IExpression transExp = ExpressionKit.transExpression(filter);
                    allFilters.put(compName, transExp);
                } else {
                    // DO NOT need to transform
                    allFilters.put(compName, null);
                }
            } catch (JSONException e) {
                throw new WRException(ErrorCodes.JSON_PARSE, e);
            }
        }
        // For this operation comp_name carries the whole map rather than a single name.
        pms.put("comp_name", allFilters);
        pms.put("OP", new Integer(136));
    }

}
