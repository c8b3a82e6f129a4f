/*
 * Turns a JSON parameter-control definition from the request into two display fields, a parameter
 * control and its inline title, and passes both to the superclass doAction0 in a keyed Hashtable.
 * The request properties supply the definition, the target component, the position, the offset,
 * the line type and the container flag. All of these go into the table before doAction0 runs, so
 * the engine gets the whole request in one call. A JSON parse failure is logged and returned as an
 * error result that carries the raw definition text.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ParamControlDef;
import com.mirevo.web.beans.ParameterInfo;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONException;

import java.util.Hashtable;
import java.util.Properties;

import jet.reportLogic.objectInfo.DisplayFieldInfo;

public class InsertParamControlAction extends WRPTSAbstractAction {

    @Override
    public ActionResultImpl doAction(ActionParameter param) {
        Hashtable tab = new Hashtable();
        Properties p = param.getAllParameters();

        String o = (String) p.get("jrd_objdef");
        ActionResultImpl retVal = null;

        try {
            // parse throws JSONException on malformed text, which is the only exception caught
            // here; any other exception propagates to the caller.
            ParamControlDef def = ParamControlDef.parse(o);
            //当前参数_结构ParameterInfo
            ParameterInfo pi = def.getParameterInfo();
            //DisplayFieldInfo设置
            DisplayFieldInfo field = new DisplayFieldInfo(null, pi.getName(), pi.getPromptText(), null);
            field.setFieldType(344);//设置参数类型344
            field.setDataSourceName(pi.getDataSource());
            field.setProperty("Display", "inline");
            String position = p.getProperty("jrd_position", "static");
            field.setProperty("position", position);
            field.setWidth(8986);
            field.setHeight(1152);//粗略估计值，表参数控件对应高度

            // 生成标题对象
            String title = pi.getPromptText();
            // Blank-prompt fallback: a prompt of "  " on a named parameter "Region" gives the
            // title "Region", while an anonymous parameter uses its bound column name instead.
            if (title == null || title.trim().length() == 0) {
                if (pi.isAnonymous()) {
                    title = pi.getBindColName();
                } else {
                    title = pi.getName(); // 如果没有设置Prompt Text则使用参数名作为标题
                }
            }
            DisplayFieldInfo dfiTitle = new DisplayFieldInfo(null, null, title, null);
            dfiTitle.setFieldType(9);
            dfiTitle.setProperty("Display", "inline");
            dfiTitle.setProperty("position", position);
            field.setTitle(dfiTitle);
            //封装
            Object[] objs = new DisplayFieldInfo[]{field};
            tab.put("field_ifno", objs);
            tab.put("dhtml_view", pi.getDataSource());
            tab.put("rpt_name", structuredEngine.getWebReport().getCurrentReportSheet());
            tab.put("comp_name",  p.getProperty("jrd_comp"));
            tab.put("is_increase_container", p.getProperty("jrd_increase_container", "false"));
            //插入参数OFFSET参数
            String offset = p.getProperty("jrd_offset");
            // Hashtable.put throws NullPointerException on a null value, so the offset key is
            // added only when the request supplies one; keys put without a default, such as
            // jrd_comp, must be present.
            if(offset != null) {
                tab.put("offset" , offset);
            }

            tab.put("insert_as_new_line_type", p.getProperty("jrd_line_type", Integer.toString(0)));

            tab.put("OP", 129);
            retVal = super.doAction0(tab);
        } catch (JSONException ex) {
            WRException wre = new WRException(ErrorCodes.JSON_PARSE, o);
            Logger.logE(wre);
            return new ActionResultImpl(wre);
        }
        return retVal;
    }
}
