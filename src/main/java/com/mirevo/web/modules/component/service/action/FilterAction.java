/*
 * Applies a filter to one dashboard component. It puts the operation code, the engine's current
 * report sheet and the component name into a Hashtable, optionally adds the translated filter
 * expression, and hands the table with the request to ReportAction's doAction0.
 */
package com.mirevo.web.modules.component.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.Expression;
import com.mirevo.web.modules.component.service.LCEngineImpl;
import com.mirevo.web.modules.component.service.util.ExpressionKit;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONException;

import java.util.Hashtable;

public class FilterAction extends ReportAction {

    protected ActionResult _doAction(ActionParameter parameter) {
        String compName = (String) parameter.getParameter("jrd_comp");

        String dashboardId = (String) parameter.getParameter("jrd_dsbid");
        String lcId = (String) parameter.getParameter("jrd_lcid");
        LCEngineImpl engineBean = getLCEngine(dashboardId, lcId);

        Hashtable hash = new Hashtable();
        hash.put("OP", new Integer(84));
        hash.put("rpt_name", engineBean.getCurrentReportSheet());
        hash.put("comp_name", compName);

        // Without jrd_exp no filter_expression key is added; a parse failure returns a JSON_PARSE
        // error result, and doAction0 is never called.
        Object obj = parameter.getParameter("jrd_exp");
        Expression exp = null;
        if (obj != null) {
            try {
                exp = Expression.parse(obj);
            } catch (JSONException e) {
                WRException we = new WRException(ErrorCodes.JSON_PARSE, e);
                Logger.logE(we);
                return new ActionResultImpl(we);
            }
            hash.put("filter_expression", ExpressionKit.transExpression(exp));
        }

        return super.doAction0(parameter, hash);
    }
}
