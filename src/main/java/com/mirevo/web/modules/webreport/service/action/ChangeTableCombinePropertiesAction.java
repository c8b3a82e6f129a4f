/*
 * Combines an optional resize and an optional property edit into one list of sub-action parameters
 * and sends them to the engine as a single operation (OP 125). Either input may be absent; if both
 * are absent, an empty list is sent.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.PropertiesDef;
import com.mirevo.web.beans.ResizeDef;
import com.mirevo.web.modules.component.service.util.BuildCombineActionParameter;
import com.mirevo.web.modules.webreport.service.AbstractEngine;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONException;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;

import jet.reportset.JetRptReport;

public class ChangeTableCombinePropertiesAction extends WRPTSAbstractAction
{
  public ActionResultImpl doAction(ActionParameter actionParam)
  {
    Properties props = actionParam.getAllParameters();

    // Any resize request needs both resizeDef and resizeAction; when resizeDef is given without
    // resizeAction, the equals call throws NullPointerException.
    String strResize = props.getProperty("resizeDef");

    String strAction = props.getProperty("resizeAction");

    ResizeDef resizeDef = null;
    // The resize and property definitions are each parsed only when present. A JSON error in
    // either one returns JSON_PARSE at once.
    if (strResize != null) {
      try {
        resizeDef = ResizeDef.parse(strResize);
      }
      catch (JSONException je) {
        WRException wre = new WRException(ErrorCodes.JSON_PARSE, props.getProperty("jrd_objdef"));
        Logger.logE(wre);
        return new ActionResultImpl(wre);
      }
    }

    String strObjDef = props.getProperty("jrd_objdef");

    PropertiesDef propsDef = null;
    if (strObjDef != null) {
      try {
        propsDef = PropertiesDef.parse(strObjDef);
      }
      catch (JSONException je) {
        WRException wre = new WRException(ErrorCodes.JSON_PARSE, props.getProperty("jrd_objdef"));
        Logger.logE(wre);
        return new ActionResultImpl(wre);
      }
    }

    Hashtable param = new Hashtable();
    param.put("rpt_name", structuredEngine.getWebReport().getCurrentReportSheet());
    // env is cast to AbstractEngine, so this action needs an engine of that type.
    JetRptReport rpt = ((AbstractEngine)env).getWebReport().getJetRptSet().getCurReport();
    String rpt_name = structuredEngine.getWebReport().getCurrentReportSheet();
    String compName = props.getProperty("jrd_comp");
    ArrayList multiAction = new ArrayList();
    if (resizeDef != null) {
      // ResizeComponentAction resizes the named component, and also the component named by
      // bindCell when that is given. Any other action name goes to buildResizeTableCR with the
      // report object.
      if (strAction.equals("ResizeComponentAction")) {
        BuildCombineActionParameter.buildResizeComponent(resizeDef, compName, multiAction, rpt_name);
        if (props.getProperty("bindCell") != null)
          BuildCombineActionParameter.buildResizeComponent(resizeDef, props.getProperty("bindCell"), multiAction, rpt_name);

      }
      else {
        BuildCombineActionParameter.buildResizeTableCR(resizeDef, compName, multiAction, rpt);
      }

    }

    if (propsDef != null) {
      // The property sub-actions are appended after any resize sub-actions, so the order in the
      // list is resize first.
      BuildCombineActionParameter.buildMultiProperties(propsDef, rpt_name, multiAction, compName, (
        (AbstractEngine)structuredEngine).getWebReport(), 
        env.getServiceContext(), (
        (AbstractEngine)structuredEngine).getUserName());
    }
    param.put("sub_action_params", multiAction);

    param.put("OP", new Integer(125));
    ActionResultImpl result = super.doAction0(param);
    return result;
  }
}
