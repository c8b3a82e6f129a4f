/*
 * Turns the chart named in jrd_comp into a crosstab by sending OP 91 with crosstab info built from
 * a CrosstabDef. It adds an optional pre-expression and title, and it does not replace the current
 * style.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.CrosstabDef;
import com.mirevo.web.beans.Expression;
import com.mirevo.web.modules.component.service.util.ExpressionKit;
import com.mirevo.web.modules.webreport.service.util.ComponentDef2EngineInfo;
import com.mirevo.web.modules.webreport.service.util.InsertKit;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONException;

import java.util.Hashtable;
import java.util.Properties;

import jet.reportLogic.objectInfo.DisplayFieldInfo;

public class Chart2CrosstabAction extends WRPTSAbstractAction
{
  public ActionResultImpl doAction(ActionParameter ap)
  {
    Hashtable param = new Hashtable();
    Properties props = ap.getAllParameters();

    // jrd_objdef must be present: a null value throws at getClass. The value may be either JSON
    // text or a CrosstabDef object that has already been built.
    Object objDef = props.get("jrd_objdef");
    CrosstabDef def = null;
    if (objDef.getClass().getSimpleName().equals("String")) {
      try {
        def = CrosstabDef.parse((String)objDef);
      }
      catch (JSONException jsone) {
        WRException wre = new WRException(ErrorCodes.JSON_PARSE, jsone);
        Logger.logE(wre);
        return new ActionResultImpl(wre);
      }
    }
    else {
      def = (CrosstabDef)objDef;
    }
    Expression expr = def.getExpression();
    // pre_expression is added only when the definition carries an expression; the three null
    // arguments are passed as they stand.
    if (expr != null) {
      param.put("pre_expression",
        ExpressionKit.createIExpressionInfo(null, null, null, ExpressionKit.transExpression(expr)));
    }

    param.put("OP", new Integer(91));

    param.put("rpt_name", structuredEngine.getWebReport().getCurrentReportSheet());

    param.put("comp_name", props.getProperty("jrd_comp"));
    param.put("crosstab_infomation", ComponentDef2EngineInfo.getCrosstableInfo(def));
    // The style flags are sent as the strings "true" and "false", not as Boolean objects.
    param.put("style_inherit", def.isInheritStyle() ? "true" : "false");
    param.put("replace_current_style", "false");
    DisplayFieldInfo dfi = InsertKit.getComponentTitle(def.getTitle());

    // The title entry is left out when InsertKit builds no title info.
    if (dfi != null) {
      param.put("component_title_information", dfi);
    }
    return super.doAction0(param);
  }
}
