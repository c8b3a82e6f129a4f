/*
 * Moves columns inside a table component. The request's jrd_objdef becomes a ColumnsDef, whose
 * fields fill the keys of op 52 for the current report sheet and go through
 * ReportAction.doAction0.
 */
package com.mirevo.web.modules.component.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ColumnsDef;
import com.mirevo.web.modules.component.service.LCEngineImpl;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.Hashtable;

public class MoveTableColumnAction extends ReportAction {

    @Override
    protected ActionResult _doAction(ActionParameter actionParameter) {
        Object objDef = actionParameter.getParameter("jrd_objdef");
        if (objDef == null) {
            return new ActionResultImpl(new WRException(ErrorCodes.DHTM_PARAMS,
                    "jrd_objdefis null."));
        }
        ColumnsDef columnDef = null;
        // jrd_objdef may arrive as a JSONObject, a JSON string or a ColumnsDef already built; a
        // parse failure is logged and returned as a JSON_PARSE error result without reaching the
        // engine.
        try {
            if (objDef instanceof JSONObject) {
                columnDef = ColumnsDef.parse((JSONObject) objDef);
            } else if (objDef instanceof String) {
                columnDef = ColumnsDef.parse((String) objDef);
            } else {
                columnDef = (ColumnsDef) objDef;
            }
        } catch (JSONException e) {
            WRException wrException = new WRException(ErrorCodes.JSON_PARSE, (Exception) e);
            Logger.logE(wrException);
            return new ActionResultImpl(wrException);
        }
        String componentName = (String) actionParameter.getParameter("jrd_comp");
        String dsbId = (String) actionParameter.getParameter("jrd_dsbid");
        String lcId = (String) actionParameter.getParameter("jrd_lcid");
        LCEngineImpl lcEngine = super.getLCEngine(dsbId, lcId);
        Hashtable ht1 = new Hashtable();

        ht1.put("rpt_name", lcEngine.getCurrentReportSheet());
        ht1.put("comp_name", componentName);
        // The moved columns come from the columns array; from_index takes posIndex and to_index
        // takes column, while is_before is passed on as given.
        ht1.put("dimension_names", columnDef.getColumnsArray());
        ht1.put("is_before", columnDef.getBefore());
        ht1.put("from_index", columnDef.getPosIndex());
        ht1.put("to_index", columnDef.getColumn());
        // op 52: move column
        ht1.put("OP", 52);

        return super.doAction0(actionParameter, ht1);
    }
}
