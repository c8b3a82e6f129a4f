/*
 * Reads a component name, column index and measure field from a key-value JSON and sends them as
 * op 121 for the current report sheet through doAction0.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONException;

import java.util.Hashtable;

/**
 * Parse failures are logged and returned as a JSON_PARSE error before any engine call.
 */
public class TableAggregateOnDCAction extends WRPTSAbstractAction {
    @Override
    public ActionResultImpl doAction(ActionParameter param) {
        Hashtable<String, Object> buildParameters = new Hashtable<String, Object>();
        String json = param.getAllParameters().getProperty("jrd_objdef");
        KVMapDef kvDef = null;
        try {
            kvDef = KVMapDef.parse(json);
        } catch (JSONException e) {
            WRException ex = new WRException(ErrorCodes.JSON_PARSE, e);
            Logger.logE(ex);
            return new ActionResultImpl(ex);
        }

        buildParameters.put("OP", 121);
        buildParameters.put("rpt_name", structuredEngine.getWebReport().getCurrentReportSheet());
        // Each value is cast to String, so a non-string value throws ClassCastException. A missing
        // key gives null, which Hashtable.put rejects with NullPointerException.
        buildParameters.put("comp_name", (String) kvDef.get("jrd_comp"));
        buildParameters.put("column_index", (String) kvDef.get("jrd_cidx"));
        buildParameters.put("field_name", (String) kvDef.get("jrd_measure"));
        return super.doAction0(buildParameters);
    }
}
