/*
 * Checks the grammar of an on-the-fly formula against a scope built from its data source, query
 * and business names in the current report. It returns an empty success result or an error, and
 * changes nothing.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.FormulaDef;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.component.service.util.DataKit;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONException;

import jet.report.onTheFlyFormula.Scope;

public class ChecksFlyFormulaAction extends WRPTSAbstractAction
{
  public ActionResultImpl doAction(ActionParameter ap)
  {
    String strFormula = ap.getAllParameters().getProperty("jrd_objdef");

    FormulaDef formula = null;
    try {
      formula = FormulaDef.parse(strFormula);
    } catch (JSONException jsone) {
      WRException wre = new WRException(ErrorCodes.JSON_PARSE, jsone);
      Logger.logE(wre);
      return new ActionResultImpl(wre);
    }

    WebReport wr = structuredEngine.getWebReport();
    Scope scope = DataKit.buildBusinessScope(wr.getCatalog(), 
      wr.getJetRptSet().getCurReport(), formula.getDataSourceName(), formula.getQueryName(), formula.getBusinessName(), formula.getDataSourceType());

    ActionResultImpl check_account = null;
    String dispname = formula.getDispName();

    // When the instance name is missing or blank, the display name is not passed to the grammar
    // check.
    if (formula.getInstName() == null || formula.getInstName().trim().length() == 0)
    {
      dispname = null;
    }
    try {
      // A false result becomes an UNKNOWN error, while a WRException from the check is logged and
      // returned as it is. Both cases leave check_account unset.
      if (!DataKit.checkDynamicResourceGrammar(scope, formula.getExpression(), dispname)) {
        WRException wre = new WRException(ErrorCodes.UNKNOWN, "Check dynamaic resource grammar is failed.");
        Logger.logE(wre);
        return new ActionResultImpl(wre);
      }
      check_account = new ActionResultImpl();
    }
    catch (WRException gex) {
      Logger.logE(gex);
      return new ActionResultImpl(gex);
    }

    return check_account;
  }
}
