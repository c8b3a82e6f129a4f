/*
 * Sends a group request for a table component in the current report sheet, naming a source and a
 * destination group header taken from the parsed jrd_objdef, and runs it through doAction0 under
 * OP 51. JSON errors are logged and returned as an error result.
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

public class PivotTableGroupAction extends WRPTSAbstractAction {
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
            params.put("rpt_name", structuredEngine.getWebReport().getCurrentReportSheet());
            params.put("comp_name", allPars.getProperty("jrd_comp"));
            // The direction string is parsed as an int: 1 sends "97" and any other number sends
            // "96", so "0" gives "96". A non-numeric direction throws NumberFormatException, which
            // the JSON catch below does not handle.
            params.put("direction", Integer.parseInt(cDef.getDirection()) == 1 ? String.valueOf(97) : String.valueOf(96));
            // The group panel becomes the source header and the indent group the destination, and
            // both must be non-null for Hashtable.put.
            params.put("source_group_header_name", cDef.getGroupPanel());
            params.put("destination_group_header_name", cDef.getIndentGroup());
            params.put("OP", 51);
            return super.doAction0(params);
        } catch (JSONException e) {
            WRException serviceExcep = new WRException(ErrorCodes.JSON_PARSE, allPars.getProperty("jrd_objdef"));
            Logger.logE(serviceExcep);
            return new ActionResultImpl(serviceExcep);
        }
    }
}
