/*
 * Merges tabular cells. The jrd_objdef parameter is parsed as JSON into a ColumnsDef whose column
 * array names the cells. A request table with the current report sheet, the component name and the
 * cells is then handed to the inherited doAction0 with operation code 53.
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

public class MergeTabularCellAction extends WRPTSAbstractAction {

    @Override
    public ActionResultImpl doAction(ActionParameter actionParameter) {
      
    	Hashtable ht = new Hashtable();
    	
        Properties para = actionParameter.getAllParameters();
        String objdef_str = para.getProperty("jrd_objdef");

        ColumnsDef colDef = null;
        try {
            colDef = ColumnsDef.parse(new JSONObject(objdef_str));
        } catch (JSONException e) {
            WRException ex = new WRException(ErrorCodes.JSON_PARSE, para.getProperty("jrd_objdef"));
            Logger.logE(ex);
            return new ActionResultImpl(ex);
        }
        
        ht.put("rpt_name", structuredEngine.getWebReport().getCurrentReportSheet());
        ht.put("comp_name", (String) para.get("jrd_comp"));
        
        ht.put("cell_ids", colDef.getColumnsArray());
        
        // The flag is stored as the string "true", not as a Boolean.
        ht.put("keep_other_cell_size", "true");
        ht.put("OP", new Integer(53));

        return super.doAction0(ht);
    }
}
