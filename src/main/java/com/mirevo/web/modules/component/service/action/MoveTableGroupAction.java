/*
 * Moves a group inside a table component. jrd_objdef becomes a ColumnsDef whose source group,
 * destination group and direction are sent as op 140 for the current report sheet through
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

public class MoveTableGroupAction extends ReportAction {

    @Override
    protected ActionResult _doAction(ActionParameter actionParameter) {
        Object objDef = actionParameter.getParameter("jrd_objdef");
        if (objDef == null) {
            return new ActionResultImpl(new WRException(ErrorCodes.DHTM_PARAMS,
                    "jrd_objdefis null."));
        }
        ColumnsDef columnDef = null;
        // Accepts a JSONObject, a JSON string or a ColumnsDef; a parse failure is logged and
        // returned as a JSON_PARSE error result.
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
        String sDimName = columnDef.getGroupName();
        // Each optional key is added only when its value is non-null, because Hashtable.put throws
        // NullPointerException on a null value; an absent value simply leaves the key out.
        if(sDimName != null)
        	ht1.put("source_group_name", sDimName);
        String dDimName = columnDef.getGroupPanel();
        if(dDimName != null)
        	ht1.put("destination_group_name", dDimName);
        // The direction string from ColumnsDef is passed under if_up without conversion.
        String direction = columnDef.getDirection();
        if(direction != null)
        	ht1.put("if_up", direction);
        // op 140: move group
        ht1.put("OP", 140);
        return super.doAction0(actionParameter, ht1);
    }
}
