/*
 * Inserts a table into the current report from a table definition that arrives either as JSON text
 * or as a TableDef that is already built. buildCommonParams fills the shared placement keys into
 * the table. The definition is then converted into a TableInfo within a business scope built from
 * the report's catalog, current report, data source, query and business name. doAction0 then runs
 * the insert. Parse and parameter errors are logged and returned as error results.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.TableDef;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.component.service.util.DataKit;
import com.mirevo.web.modules.webreport.service.util.ComponentDef2EngineInfo;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONException;

import java.util.Hashtable;
import java.util.Properties;

import jet.reportLogic.objectInfo.TableInfo;

public class InsertTableAction extends InsertAction {

    @Override
    public ActionResultImpl doAction(ActionParameter param) {
        Properties p = param.getAllParameters();
        TableDef tableDef;
        Object obj = p.get("jrd_objdef");
        ActionResultImpl actResult = null;
        // Any jrd_objdef value that is not a String is cast to TableDef, so a value of another
        // type fails with ClassCastException.
        if (obj instanceof String) {
            try {
                tableDef = TableDef.parse((String) obj);
            } catch (JSONException ex) {
                WRException wre = new WRException(ErrorCodes.JSON_PARSE, ex);
                Logger.logE(wre);
                return new ActionResultImpl(wre);
            }
        } else {
            tableDef = (TableDef) obj;
        }
        Hashtable tab = new Hashtable();
        try {
            buildCommonParams(tab, p, tableDef);
        } catch (WRException ex) {
            Logger.logE(ex);
            return new ActionResultImpl(ex);
        }

        tab.put("OP", 92);
        WebReport webReport=structuredEngine.getWebReport();
        TableInfo tableInfo = ComponentDef2EngineInfo.getTableInfo(tableDef,
                DataKit.buildBusinessScope(webReport.getCatalog(), webReport.getJetRptSet().getCurReport(),
                tableDef.getDataSourceName(),tableDef.getQueryName(), tableDef.getBusinessName(), 2),null);
        // Position is always set to static here, without reading jrd_position from the request.
        tableInfo.setProperty("position", "static");//设置样式为static
        tab.put("table_infomation", tableInfo);
        actResult = super.doAction0(tab);
        return actResult;
    }
}
