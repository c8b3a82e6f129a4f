/*
 * Forwards a browser navigation request to the engine with OP 132. It passes the current sheet,
 * jrd_type as the navigate type, and jrd_filter_ctrl_type, which defaults to "1" when absent.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;

import java.util.Hashtable;
import java.util.Properties;

public class BrowserNavigatorAction extends WRPTSAbstractAction {

    public ActionResultImpl doAction(ActionParameter parameter) {
        Hashtable pms = new Hashtable();
        Properties props = parameter.getAllParameters();
        pms.put("rpt_name", structuredEngine.getWebReport().getCurrentReportSheet());
        pms.put("navigate_type", props.getProperty("jrd_type"));
        pms.put("filter_control_type", props.getProperty("jrd_filter_ctrl_type", "1"));
        pms.put("OP", 132);
        return super.doAction0(pms);
    }

}
