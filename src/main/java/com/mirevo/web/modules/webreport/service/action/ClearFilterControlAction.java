/*
 * Sends OP 134 for the component named in jrd_comp on the current report sheet.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;

import java.util.Hashtable;
import java.util.Properties;

public class ClearFilterControlAction extends WRPTSAbstractAction
{
  public ActionResultImpl doAction(ActionParameter actionParam) {
    Hashtable param = new Hashtable();
    Properties props = actionParam.getAllParameters();

    param.put("rpt_name", structuredEngine.getWebReport().getCurrentReportSheet());

    param.put("comp_name", props.getProperty("jrd_comp"));

    param.put("OP", new Integer(134));
    return super.doAction0(param);
  }
}
