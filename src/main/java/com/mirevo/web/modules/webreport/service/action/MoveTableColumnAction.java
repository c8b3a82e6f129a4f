/*
 * Moves table columns. jrd_objdef is parsed as JSON into a ColumnsDef, and its columns, before
 * flag, source position and target column fill the request that doAction0 runs with operation code
 * 52.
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

public class MoveTableColumnAction extends WRPTSAbstractAction {

    @Override
    public ActionResultImpl doAction(ActionParameter info) {
        Properties para = info.getAllParameters();
        String objdef_str = para.getProperty("jrd_objdef");
        ColumnsDef colDef;
        try {
            colDef = ColumnsDef.parse(new JSONObject(objdef_str));
        } catch (JSONException e) {
            // Parse errors are logged and returned as an error result holding the raw parameter
            // text.
            WRException ex = new WRException(ErrorCodes.JSON_PARSE, para.getProperty("jrd_objdef"));
            Logger.logE(ex);
            return new ActionResultImpl(ex);
        }
        Hashtable ht = new Hashtable();
        ht.put("dimension_names", colDef.getColumnsArray());
        ht.put("rpt_name", structuredEngine.getWebReport().getCurrentReportSheet());
        ht.put("comp_name", para.getProperty("jrd_comp"));
        ht.put("is_before", colDef.getBefore());
		// Both indices come from the same ColumnsDef: the source index from getPosIndex and the
		// target index from getColumn.
		ht.put("from_index", colDef.getPosIndex());
		ht.put("to_index", colDef.getColumn());
        ht.put("OP", new Integer(52));
        return super.doAction0(ht);
    }
}
