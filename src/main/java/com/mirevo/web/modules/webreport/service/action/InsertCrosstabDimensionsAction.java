/*
 * Inserts dimension columns into an existing crosstab. It parses a column definition from
 * jrd_objdef and passes the engine the column names, the target component, the position index, the
 * row flag and the data source info. It then sends the table to doAction0 with operation code 25.
 * Invalid JSON is logged and returned as a JSON_PARSE error carrying the raw definition text.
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

public class InsertCrosstabDimensionsAction extends WRPTSAbstractAction {

	@Override
	public ActionResultImpl doAction(ActionParameter param) {
		Properties p = param.getAllParameters();
        ColumnsDef cc;
        try {
            cc = ColumnsDef.parse(new JSONObject(p.getProperty("jrd_objdef")));

            Hashtable<String, Object> rp = new Hashtable<String, Object>();
            rp.put("dimension_names", cc.getColumnsArray());
            
            rp.put("rpt_name", structuredEngine.getWebReport().getCurrentReportSheet());
            // The component name fills both comp_name and parent_container. Because Hashtable
            // rejects null values, jrd_comp must be present.
            String compName = (String)p.get("jrd_comp");
            rp.put("comp_name", compName);
            rp.put("parent_container", compName);
            rp.put("dimension_names", cc.getColumnsArray());   
            rp.put("position_index", cc.getPosIndex());
            // The definition's direction is passed as the if_row flag, choosing the axis that
            // receives the dimensions.
            rp.put("if_row", cc.getDirection());

            // The data source info is derived from the column definition by the inherited helper.
            rp.put("datasource_info", getEngineDataSourceInfo(cc));
            
            rp.put("modify_pre_expression", "false");
            rp.put("is_increase_container", "false");
            rp.put("OP", new Integer(25));
            
            return doAction0(rp);
        } catch (JSONException e) {
            WRException we = new WRException(ErrorCodes.JSON_PARSE, p.getProperty("jrd_objdef"));
            Logger.logE(we);
            return new ActionResultImpl(we);
        }
	}
        
}
