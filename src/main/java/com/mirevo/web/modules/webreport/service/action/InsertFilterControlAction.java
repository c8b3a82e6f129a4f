/*
 * Inserts a filter control into the current report. It parses the control definition from
 * jrd_objdef and converts it to engine info. It sets that info's title text and position, and adds
 * the target sheet, optional container and offset, control type and line and growth settings. It
 * sends the table to doAction0 with operation code 130. Invalid JSON is logged and returned as a
 * JSON_PARSE error carrying the raw definition text.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.FilterControlDef;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONException;

import java.util.Hashtable;
import java.util.Properties;

import jet.reportLogic.objectInfo.FilterControlInfo;

public class InsertFilterControlAction extends WRPTSAbstractAction {

    @Override
    public ActionResultImpl doAction(ActionParameter param) {
        Hashtable p = new Hashtable();
        Properties prop = param.getAllParameters();
        // The definition must be stored as a String; another type fails this cast.
        String strfcdef = (String) prop.get("jrd_objdef");
        FilterControlDef fcd;
        try {
            fcd = FilterControlDef.parse(strfcdef);
            
            FilterControlInfo fci = TemplateKit.convertFilterControlDef(fcd);
            fci.setPropertyNormalValue("TitleText", fcd.getFcTitle());
            // The position defaults to "static" and is set on the control info itself rather than
            // in a properties table.
            fci.setPropertyValue("position", prop.getProperty("jrd_position", "static")); 
            p.put("object_info", fci);
            p.put("rpt_name", structuredEngine.getWebReport().getCurrentReportSheet());
            String container = prop.getProperty("jrd_comp");
            // Unlike the other inserts, the parent container is optional here and is added only
            // when jrd_comp is present.
            if (container != null)
                p.put("parent_container", container);

            // The control type is passed as its decimal string, for example type 2 as "2".
            p.put("filter_control_type", Integer.toString(fcd.getType()));

            String offset = prop.getProperty("jrd_offset");
            if (offset != null)
                p.put("offset", offset);
            // Missing jrd_line_type and jrd_increase_container default to "0" and "false".
            p.put("insert_as_new_line_type", prop.getProperty("jrd_line_type", Integer.toString(0)));
            p.put("is_increase_container", prop.getProperty("jrd_increase_container", "false"));

            p.put("OP", 130);
            return doAction0(p);

        } catch (JSONException e) {
            WRException we = new WRException(ErrorCodes.JSON_PARSE, strfcdef);
            Logger.logE(we);
            return new ActionResultImpl(we);
        }
    }
}
