/*
 * Adds columns to a table component. It parses the column definition from JSON and builds one
 * display field per column, right-aligning any column whose SQL type StringUtil.isNumber accepts.
 * These fields go to doAction0 together with the insert index, the column type, the before flag
 * and the view name. A JSON failure, from either the JSONObject constructor or ColumnsDef.parse,
 * is logged and returned as an error result with the raw definition text.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ColumnsDef;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.StringUtil;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

import jet.reportLogic.objectInfo.DisplayFieldInfo;

public class InsertTableColumnAction extends WRPTSAbstractAction {
    @Override
    public ActionResultImpl doAction(ActionParameter param) {
        Properties p = param.getAllParameters();
        String o = p.getProperty("jrd_objdef");
        try {
            ColumnsDef def = ColumnsDef.parse(new JSONObject(o));

            Hashtable tab = new Hashtable();
            tab.put("field_names", def.getColumnsArray());
            tab.put("rpt_name", structuredEngine.getWebReport().getCurrentReportSheet());
            tab.put("comp_name", p.getProperty("jrd_comp"));
            tab.put("column_index", def.getPosIndex());
            tab.put("column_type", def.getType());
            tab.put("is_before", def.getBefore());

            tab.put("dhtml_view", getEngineBVName(def));
            tab.put("is_increase_container", "false");

            List cols = def.getColumns();
            // Without a column list no field_ifno entry is sent. The SQL type list must have an
            // entry for every column, and each entry must be a decimal integer string; otherwise
            // get, the cast or parseInt throws, and nothing catches it.
            if (cols != null) {
                int size = cols.size();
                DisplayFieldInfo[] dets = new DisplayFieldInfo[size];
                List sqlTypes = def.getColumnSQLTypes();
                for (int i = 0; i < size; i++) {
                    DisplayFieldInfo field = new DisplayFieldInfo((String) cols.get(i), null, null, null);
                    if (StringUtil.isNumber(Integer.parseInt((String) sqlTypes.get(i)))) {
                        field.setProperty("HorizontalAlignment", "Right");
                    }
                    dets[i] = field;
                }
                tab.put("field_ifno", dets);
            }
            tab.put("field_names", def.getColumnsArray());
            tab.put("modify_pre_expression", "false");
            tab.put("OP", 75);

            return super.doAction0(tab);
        } catch (JSONException ex) {
            WRException wre = new WRException(ErrorCodes.JSON_PARSE, p.getProperty("jrd_objdef"));
            Logger.logE(wre);
            return new ActionResultImpl(wre);
        }
    }
}
