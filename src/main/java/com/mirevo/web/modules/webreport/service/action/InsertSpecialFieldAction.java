/*
 * Inserts a special field into a component of the current report sheet. It builds one fixed-size
 * display field at the requested coordinates with the requested system field type, then passes it
 * with the placement keys to doAction0.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;

import java.util.Hashtable;
import java.util.Properties;

import jet.reportLogic.objectInfo.DisplayFieldInfo;

public class InsertSpecialFieldAction extends WRPTSAbstractAction {

    @Override
    public ActionResultImpl doAction(ActionParameter param) {
        Hashtable tab = new Hashtable();
        Properties p = param.getAllParameters();
        tab.put("comp_name", p.getProperty("jrd_comp"));
        tab.put("rpt_name", structuredEngine.getWebReport().getCurrentReportSheet());
        String topVal = p.getProperty("jrd_x");
        String leftVal = p.getProperty("jrd_y");
        //buildDisPlayInfo
        DisplayFieldInfo field = new DisplayFieldInfo(null, null, null, new Integer(0), 6000, 1037, Integer.parseInt(topVal), Integer.parseInt(leftVal));
        int jrd_comp_type = Integer.parseInt(p.getProperty("jrd_comp_type"));
        field.setSystemFieldType(jrd_comp_type);
        field.setFieldType(37);//37
        Object[] objs = new DisplayFieldInfo[]{field};
        tab.put("field_ifno", objs);
        // Setting position after the field was stored in objs still reaches the engine, because
        // the array holds the same object.
        field.setProperty("position", p.getProperty("jrd_position", "static"));
        //插入特殊字段OFFSET参数
        String offset = p.getProperty("jrd_offset");
        if(offset != null) {
            tab.put("offset" , offset);
        }
        tab.put("insert_as_new_line_type", p.getProperty("jrd_line_type", Integer.toString(0)));
        tab.put("OP", 104);
        return super.doAction0(tab);
    }
}
