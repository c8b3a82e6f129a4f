/*
 * Adds a group to a table component from a JSON column definition, adding each optional property
 * as an engine key only when the definition sets it. The optional properties are the reference
 * index, before direction, up flag, group panel, vertical-to-detail flag, indent group and size,
 * group column and name location. The group name and data-source info are always sent, along with
 * fixed values for container growth, studio environment and pre-expression changes. JSON errors
 * are logged and returned as error results that hold the raw definition.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ColumnsDef;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.Hashtable;
import java.util.Properties;

public class InsertTableGroupAction extends WRPTSAbstractAction {

    @Override
    public ActionResultImpl doAction(ActionParameter param) {
        Properties p = param.getAllParameters();
        String o = p.getProperty("jrd_objdef");
        try {
            ColumnsDef def = ColumnsDef.parse(new JSONObject(o));
            Hashtable tab = new Hashtable();

            tab.put("rpt_name", structuredEngine.getWebReport().getCurrentReportSheet());
            tab.put("comp_name", p.getProperty("jrd_comp"));
            String posIndex = def.getPosIndex();
            // Each optional key is guarded because Hashtable.put throws NullPointerException on a
            // null value, so an unset property is left out of the table rather than failing the
            // request.
            if (posIndex != null) {
                tab.put("group_column_reference_index", posIndex);
            }
            tab.put("is_increase_container", "false");
            String before = def.getBefore();
            if (before != null) {
                tab.put("group_column_reference_direction_if_before", before);
            }
            String up = def.getDirection();
            if (up != null) {
                tab.put("if_up", up);
            }

            // Unlike the guarded keys, the group name is put without a check, so a definition
            // without one makes put throw NullPointerException, which is not caught here.
            tab.put("group_name", def.getGroupName());

            String groupPanel = def.getGroupPanel();
            if (groupPanel != null) {
                tab.put("group_panel_name", groupPanel);
            }

            String verticalToDetail = def.getVerticalToDetail();
            if (verticalToDetail != null) {
                tab.put("vertical_to_detail", verticalToDetail);
            }
            //嵌套组
            String indentGroup = def.getIndentGroup();
            if (indentGroup != null) {
                tab.put("indent_group_name", indentGroup);
            }
            String size = def.getSize();
            if (size != null) {
                tab.put("indent_size", size);
            }
            String column = def.getColumn();
            if (column != null) {
                tab.put("create_group_column", column);
            }
            String location = def.getLocation();
            if (location != null) {
                tab.put("group_name_location", location);
            }
            tab.put("datasource_info", getEngineDataSourceInfo(def));
            tab.put("is_studio_env", "true");
            tab.put("modify_pre_expression", "false");
            tab.put("OP", 26);

            return super.doAction0(tab);
        } catch (JSONException ex) {
            WRException wre = new WRException(ErrorCodes.JSON_PARSE, p.getProperty("jrd_objdef"));
            Logger.logE(wre);
            return new ActionResultImpl(wre);
        }
    }
}
