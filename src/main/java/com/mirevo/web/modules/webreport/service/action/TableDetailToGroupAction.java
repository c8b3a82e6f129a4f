/*
 * Sends op 112 for the "jrd_comp" component and "jrd_cidx" column of the current sheet through
 * doAction0, marking the request as coming from the studio.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;

import java.util.Hashtable;
import java.util.Properties;

/**
 * trans a detail tabular cell to group.
 * 
 */
public class TableDetailToGroupAction extends WRPTSAbstractAction {
    @Override
    public ActionResultImpl doAction(ActionParameter param) {
        Hashtable<String, Object> buildParameters = new Hashtable<String, Object>();

        buildParameters.put("OP", 112);
        Properties allParams = param.getAllParameters();
        // Properties.get is cast to String here, while the other values use getProperty. Hashtable
        // rejects a null value if "jrd_comp" is absent.
        buildParameters.put("comp_name", (String) allParams.get("jrd_comp"));
        buildParameters.put("rpt_name", structuredEngine.getWebReport().getCurrentReportSheet());
        buildParameters.put("column_index", allParams.getProperty("jrd_cidx"));
        // The group name location defaults to "0" when the request omits it.
        buildParameters.put("group_name_location", allParams.getProperty("jrd_gnLocation","0"));
        buildParameters.put("is_studio_env", "true");

        return super.doAction0(buildParameters);
    }
}
