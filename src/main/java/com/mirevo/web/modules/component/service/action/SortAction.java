/*
 * Translates a sort request on one report component into a Hashtable of engine options and hands
 * it to doAction0. The options always start with the current sheet and the component name. The
 * component's class then selects one of three branches, each setting its own "OP" code and keys: a
 * group panel, a crosstab header DB field, or any other object (multi-key sort). An unparseable
 * "jrd_exp" returns a JSON_PARSE error before any branch runs.
 */
package com.mirevo.web.modules.component.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.Atom;
import com.mirevo.web.beans.Expression;
import com.mirevo.web.modules.component.service.LCEngineImpl;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.component.service.util.ExpressionKit;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONException;

import java.util.Hashtable;

import jet.report.JetRptCTHdDBField;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;

/**
 * Only for sorting object with multi-key (Table or Crosstab).
 * 
 * {
 * JRRequest.ACTION_NAME: "SortAction",
 * JRRequest.DASHBOARD_ID: "A000DAE52665fb9fc4ac",
 * JRRequest.LC_ID: "world_cites.uar",
 * JRRequest.REPORT_SHEET_NAME: "Main_Map",
 * JRRequest.COMPONENT_NAME: "BL_CT_Table",
 * JRRequest.EXPRESSION:
 * [
 * {
 * "op": "asc",
 * "exp": [ {"atom": "CD"} ]
 * }
 * ]
 * }
 */

public class SortAction extends ReportAction {

    /**
     * These are compared with an expression's op. The panel branch compares case-sensitively,
     * while the crosstab branch ignores case.
     */
    public static final String ASCENDING = "asc";
    public static final String DESCENDING = "dsc";

    @Override
    protected ActionResult _doAction(ActionParameter actionParam) {
        // Construct request
        String compId = (String) actionParam.getParameter("jrd_comp");
        String dsbID = (String) actionParam.getParameter("jrd_dsbid");
        String lcID = (String) actionParam.getParameter("jrd_lcid");
        LCEngineImpl lce = getLCEngine(dsbID, lcID);

        Hashtable<String, Object> ht = new Hashtable<String, Object>();
        // The sheet name is taken from the LC engine's current report sheet.
        ht.put("rpt_name", lce.getCurrentReportSheet());
        ht.put("comp_name", compId);

        // Get expression
        Object _Expression = actionParam.getParameter("jrd_exp");
        Expression exp = null;
        // A missing expression is allowed at this point. Only the crosstab branch rejects it; the
        // panel and multi-key branches proceed with null.
        if (_Expression != null) {
            try {
                exp = Expression.parse(_Expression);
            } catch (JSONException e) {
                WRException wex = new WRException(ErrorCodes.JSON_PARSE, "jrd_exp : " + _Expression);
                Logger.logE(wex);
                return new ActionResultImpl(wex);
            }
        }

        WebReport webReport = lce.getWebReport();
        // If no object has this name, obj is null and neither instanceof test matches, so the
        // multi-key branch runs.
        JetRptObject obj = (JetRptObject) webReport.getJetRptSet().getCurReport().nameToObject(compId);

        // Header sort: For panel
        if (obj instanceof JetRptGroupPanel) {
            ht.put("OP", 83);
            ht.put("comp_name", compId);

            // Only the first expression and its first atom are used. For [{op:"asc",
            // exp:[{atom:"CD"}]}], mapping_name is that atom's instance name and is_asc is "true".
            // With no expression, only OP and comp_name are sent.
            if (exp != null && exp.getExpressions().size() > 0) {
                Expression first = (Expression) exp.getExpressions().get(0);
                String mappingName = ((Expression) first.getExpressions().get(0)).getAtom().getInstName();
                ht.put("mapping_name", mappingName);
                // Case-sensitive: an op of "ASC" gives is_asc "false".
                Boolean ascending = first.getOP().equals(SortAction.ASCENDING);
                ht.put("is_asc", ascending ? "true" : "false");
            }
        }
        // Sort : Either CT or Table
        else if (obj instanceof JetRptCTHdDBField) {
            // This branch needs an expression and a first atom; without them it returns a
            // DHTM_PARAMS error.
            if (null == exp) {
                WRException wex = new WRException(ErrorCodes.DHTM_PARAMS, "jrd_exp");
                Logger.logE(wex);
                return new ActionResultImpl(wex);
            }

            Expression first = (Expression) exp.getExpressions().get(0);
            Atom atom = ((Expression) first.getExpressions().get(0)).getAtom();

            if (atom == null) {
                WRException wex = new WRException(ErrorCodes.DHTM_PARAMS, "jrd_exp");
                Logger.logE(wex);
                return new ActionResultImpl(wex);
            }

            // In this branch the component, field, column flag and sort type are each wrapped in a
            // one-element array.
            ht.put("OP", 67);
            ht.put("comp_name", new String[] { compId });
            ht.put("field_name", new String[] { atom.getInstName() });
            ht.put("is_bl_column_name", new String[] { "true" });

            // An op matching neither value, ignoring case, keeps ORIGINAL. For example, "DSC"
            // gives DESCENDING, and "none" gives ORIGINAL.
            String sort_type = "ORIGINAL";
            if (first.getOP().equalsIgnoreCase(ASCENDING)) {
                sort_type = "ASCENDING";
            } else if (first.getOP().equalsIgnoreCase(DESCENDING)) {
                sort_type = "DESCENDING";
            }

            ht.put("sort_type", new String[] { sort_type });
        }
        // Sort : multi-key
        else {
            ht.put("OP", 82);
            ht.put("comp_name", compId);
            // The whole expression, possibly null, is converted into the sort container.
            ht.put("sort_container", ExpressionKit.Expression2Sort(exp));
        }

        // doAction0 runs the request described by ht and builds the response.
        return super.doAction0(actionParam, ht);
    }
}
