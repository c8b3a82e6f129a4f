/*
 * Inserts database field columns into a component of the current report. It parses a column
 * definition from jrd_objdef and passes the engine the field names, target component, position,
 * optional offset and title, container growth flag, static or requested position and data source
 * info. It sends the table to doAction0 with operation code 73. Invalid JSON is logged and
 * returned as a JSON_PARSE error carrying the raw definition text.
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

public class InsertDbFieldsAction extends WRPTSAbstractAction {

	@Override
	public ActionResultImpl doAction(ActionParameter cmd) {
        Properties p = cmd.getAllParameters();
        ColumnsDef cc;
        try {
            cc = ColumnsDef.parse(new JSONObject(p.getProperty("jrd_objdef")));
            
            Hashtable<String, Object> rp = new Hashtable<String, Object>();
            
            rp.put("dimension_names", cc.getColumnsArray());
            
            rp.put("rpt_name", structuredEngine.getWebReport().getCurrentReportSheet());
            // Hashtable rejects null values, so jrd_comp, jrd_x and jrd_y must be present in the
            // request.
            rp.put("comp_name", p.getProperty("jrd_comp"));

 			String x = p.getProperty("jrd_x");
			String y = p.getProperty("jrd_y");
            rp.put("position_x", x);
            rp.put("position_y", y);
            
            // Offset and title come from the column definition, not the request. An empty string
            // is treated like a missing one and adds no entry.
            String offset = cc.getOffset();
            if (offset != null && offset.length() > 0) {
            	rp.put("offset", offset);
            }

            String title = cc.getTitle();
            if (title != null && title.length() > 0) {
            	rp.put("comp_title", title);
            }
            
            // A missing jrd_increase_container defaults to "false".
            rp.put("is_increase_container", p.getProperty("jrd_increase_container", "false"));
            
            Hashtable pp = new Hashtable();
            // The position defaults to "static" and is sent in a nested properties table.
            pp.put("position", p.getProperty("jrd_position", "static"));
            rp.put("properties", pp);
            
            // The column array is sent under both field_names and dimension_names.
            rp.put("field_names", cc.getColumnsArray());

            rp.put("datasource_info", getEngineDataSourceInfo(cc));

            rp.put("modify_pre_expression", "false");

            rp.put("OP", new Integer(73));            
            
            return doAction0(rp);
        } catch (JSONException e) {
            WRException we = new WRException(ErrorCodes.JSON_PARSE, p.getProperty("jrd_objdef"));
            Logger.logE(we);
            return new ActionResultImpl(we);
        }
	}

}
