/*
 * Builds a request for the current report sheet from the column names parsed out of jrd_objdef,
 * placed under measure_name next to the component name, and runs it through doAction0 with OP 61.
 * Invalid JSON is logged and returned as an error result holding the raw jrd_objdef.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ColumnsDef;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.Hashtable;
import java.util.Properties;

public class RemoveCrosstabMeasuresAction extends WRPTSAbstractAction {
    /**
     * This method is called when processing action.
     *
     * @param ap the parameters of this action.
     * @return the ActionResult.
     */
    @Override
    public ActionResultImpl doAction(ActionParameter ap) {


        Properties allPars = ap.getAllParameters();

        try {
            final String jsonStr = allPars.getProperty("jrd_objdef");
            final ColumnsDef cDef = ColumnsDef.parse(new JSONObject(jsonStr));
            Hashtable params = new Hashtable();
            // The key is the singular measure_name, though its value is the whole column array.
            params.put("measure_name", cDef.getColumnsArray());
            params.put("rpt_name", structuredEngine.getWebReport().getCurrentReportSheet());
            params.put("comp_name", allPars.getProperty("jrd_comp"));
            // Sent as the string false, as in the dimension and field requests.
            params.put("modify_pre_expression", "false");
            params.put("OP", 61);
            return super.doAction0(params);
        } catch (JSONException e) {
            WRException serviceExcep = new WRException(ErrorCodes.JSON_PARSE, allPars.getProperty("jrd_objdef"));
            Logger.logE(serviceExcep);
            return new ActionResultImpl(serviceExcep);
        }
    }
}
