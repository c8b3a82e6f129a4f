/*
 * Translates a browser sort request into engine parameters, choosing the form by the kind of
 * target component in the current report. A group panel is sorted by the first term's mapping name
 * with OP 83. A JetRptCTHdDBField gets one-element array parameters with OP 67. Any other
 * component gets a sort container built from the whole expression, with OP 82. A jrd_exp that
 * fails to parse is logged and returned as an error result.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.Atom;
import com.mirevo.web.beans.Expression;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.component.service.util.ExpressionKit;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONException;

import java.util.Hashtable;
import java.util.Properties;

import jet.report.JetRptCTHdDBField;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;

public class BrowserSortAction extends WRPTSAbstractAction {

    public ActionResultImpl doAction(ActionParameter parameter) {
        Hashtable pms = new Hashtable();
        WebReport report = structuredEngine.getWebReport();
        Properties props = parameter.getAllParameters();
        pms.put("rpt_name", report.getCurrentReportSheet());

        Object obj = props.get("jrd_exp");
        Expression o = null;
        try {
            o = Expression.parse(obj);
        } catch (JSONException e) {
            WRException we = new WRException(ErrorCodes.JSON_PARSE, e);
            Logger.logE(we);
            return new ActionResultImpl(we);
        }

        String compName = (String) props.get("jrd_comp");
        JetRptObject jetObj = (JetRptObject) report.getJetRptSet().getCurReport().nameToObject(compName);
        if (jetObj instanceof JetRptGroupPanel) {
            pms.put("OP", 83);
            pms.put("comp_name", compName);
            // With no terms, only OP and comp_name are sent. Otherwise only the first term is
            // used: its first operand's instance name becomes mapping_name, and an op of exactly
            // asc sets is_asc to true, anything else to false.
            if (o.getExpressions().size() > 0) {
                Expression firstOP = (Expression) o.getExpressions().get(0);
                Expression biOp = (Expression) firstOP.getExpressions().get(0);
                Atom blck = biOp.getAtom();
                String mappingName = blck.getInstName();
                pms.put("mapping_name", mappingName);
                pms.put("is_asc", firstOP.getOP().equals("asc") ? "true" : "false");
            }
        } else if ((Object) jetObj instanceof JetRptCTHdDBField) {
            //if compName is for CrossTab Header measure bind to a bl
            if (o == null) {
                WRException we = new WRException(ErrorCodes.DHTM_PARAMS, "jrd_exp");
                Logger.logE(we);
                return new ActionResultImpl(we);
            }
            String sortType = null;
            // Only the first term is read, and its first operand must carry an atom; otherwise the
            // request is rejected as a parameter error on jrd_exp.
            Expression blExp = (Expression) o.getExpressions().get(0);
            Atom blAtom = (Atom) ((Expression) blExp.getExpressions().get(0)).getAtom();
            if (blAtom == null) {
                WRException we = new WRException(ErrorCodes.DHTM_PARAMS, "jrd_exp");
                Logger.logE(we);
                return new ActionResultImpl(we);
            }

            pms.put("OP", 67);
            // The parameters for this OP are one-element arrays, one slot per sorted field.
            pms.put("comp_name", new String[]{compName});
            pms.put("field_name", new String[]{blAtom.getInstName()});
            pms.put("is_bl_column_name", new String[]{"true"});
            // The op is matched without regard to case: asc gives ASCENDING, dsc gives DESCENDING,
            // and any other op gives ORIGINAL.
            if (blExp.getOP().equalsIgnoreCase("asc")) {
                sortType = "ASCENDING";
            } else if (blExp.getOP().equalsIgnoreCase("dsc")) {
                sortType = "DESCENDING";
            } else {
                sortType = "ORIGINAL";
            }
            pms.put("sort_type", new String[]{sortType});
        } else {//regular sort
            // Every other component type hands the whole expression to ExpressionKit, which builds
            // the sort container.
            pms.put("OP", 82);
            pms.put("comp_name", compName);
            pms.put("sort_container", ExpressionKit.Expression2Sort(o));
        }
        return super.doAction0(pms);
    }

}
