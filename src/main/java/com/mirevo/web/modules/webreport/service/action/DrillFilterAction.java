/*
 * Builds a drill filter for the component named by jrd_comp on the current report sheet and
 * submits it as operation 127 through doAction0. The optional jrd_exp expression is parsed, the
 * component's DrillFilterInfo is fetched from ReportTools, and ExpressionKit combines the two into
 * the filter entry. A parse failure or ConditionException is logged and returned as an error
 * result.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.Expression;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.component.service.util.ExpressionKit;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONException;

import java.util.Hashtable;
import java.util.Properties;

import jet.dataengine.api.expression.ConditionException;
import jet.rptservice.api.DrillFilterInfo;
import jet.rptservice.util.ReportTools;

/**
 * Gets a DrillFilter based on the expression parameter
 * of the request.
 */

public class DrillFilterAction extends WRPTSAbstractAction {

    /**
     * This key holds the combined drill filter in the parameter table sent to the engine.
     */
    private static final String ATTR_FILTER = "filter";

    public ActionResultImpl doAction(ActionParameter ap) {

        Properties p = ap.getAllParameters();
        // convert
        Object exprObj = p.get("jrd_exp");
        Expression expr;
        // A missing jrd_exp is not an error; a null expression is passed on to the filter
        // conversion.
        if (exprObj == null) {
            expr = null;
        } else {
            try {
                // The raw property object is handed to Expression.parse, not its string form.
                expr = Expression.parse(exprObj);
            } catch (JSONException e) {
                WRException e1 = new WRException(ErrorCodes.JSON_PARSE, e);
                Logger.logE(e1);
                return new ActionResultImpl(e1);
            }
        }
        Hashtable parameters = new Hashtable();

        String chartPlaceHolderName = p.getProperty("jrd_comp");
        WebReport webReport = structuredEngine.getWebReport();
        parameters.put("rpt_name",
                webReport.getCurrentReportSheet());
        parameters.put("comp_name", chartPlaceHolderName);
        DrillFilterInfo fdi = null;
        try {
            // Drill filter info is resolved from the catalog, report set, current sheet and
            // component name; a ConditionException becomes a JENG_EXPRESSION error result.
            fdi = ReportTools.getDrillFilterInfo(webReport
                    .getCatalog(), webReport.getJetRptSet(), webReport
                    .getCurrentReportSheet(), chartPlaceHolderName);
        } catch (ConditionException e) {
            WRException e1 = new WRException(ErrorCodes.JENG_EXPRESSION, e);
            Logger.logE(e1);
            return new ActionResultImpl(e1);
        }

        // trace the expression and the drill filter info
        if (Logger.traceEnabled) {
            StringBuffer msg = new StringBuffer();
            msg.append("DrillFilterAction::Expression = ").append(expr).append(
                    "; DrillFilterInfo = ").append(fdi);
            Logger.logT(msg.toString());
        }

        // The parsed expression, possibly null, and the drill filter info are merged into one
        // drill filter object by ExpressionKit.
        parameters.put(ATTR_FILTER, ExpressionKit
                .transExpression2IDrillFilter(expr, fdi));
        parameters.put("OP",
                new Integer(127));

        return super.doAction0(parameters);
    }
}
