/*
 * Converts a crosstab into a chart from a ChartDef JSON sent by the page. doAction parses the
 * definition and fills a Hashtable with engine-ready entries: an optional pre-filter expression,
 * style settings, the chart definition, category and series group info, the size in report units
 * and an optional title. It then submits operation 90 through doAction0. A JSON parse failure is
 * logged and returned as an error result before anything is sent.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ChartDef;
import com.mirevo.web.beans.Expression;
import com.mirevo.web.modules.component.service.util.ExpressionKit;
import com.mirevo.web.modules.webreport.service.util.ComponentDef2EngineInfo;
import com.mirevo.web.modules.webreport.service.util.InsertKit;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONException;

import guitools.toolkit.Unit;

import java.util.Hashtable;
import java.util.Properties;

import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.GroupInfo;

/** Action to convert a crosstab to a chart. */

public class Crosstab2ChartAction extends WRPTSAbstractAction {

    public ActionResultImpl doAction(ActionParameter ap) {

        Hashtable parms = new Hashtable();
        Properties p = ap.getAllParameters();

        /**
         User's choice on the page is represented by a ChartDef
         which is translated to engine chart info.
         */

        ChartDef jrdDef = null;
        try {
            // A malformed definition stops the action here with a JSON_PARSE error result, so no
            // partial parameters are sent.
            jrdDef = ChartDef.parse(p.getProperty("jrd_objdef"));
        } catch (JSONException e) {
            WRException e1 = new WRException(ErrorCodes.JSON_PARSE, e);
            Logger.logE(e1);
            return new ActionResultImpl(e1);
        }

        Expression expr = jrdDef.getExpression();
        // The optional filter expression is translated to an engine expression and wrapped with
        // the first three info arguments left null.
        if (expr != null) {
            parms.put("pre_expression",
                    ExpressionKit.createIExpressionInfo(null, null, null,
                            ExpressionKit.transExpression(expr)));
        }
        String chartPlaceHolderName = p.getProperty("jrd_comp");
        parms.put("comp_name", chartPlaceHolderName);
        parms.put("rpt_name",
                structuredEngine.getWebReport().getCurrentReportSheet());

        String styleName = jrdDef.getStyle();
        if (styleName != null) {
            parms.put("style_name", styleName);
        }
        // Flags are passed as the strings "true" or "false", not Boolean objects;
        // replace_current_style is always "false".
        parms.put("style_inherit",
                jrdDef.isInheritStyle() ? "true" : "false");
        parms.put("replace_current_style", "false");

        parms.put("chart_infomation",
                ComponentDef2EngineInfo.getChartDefinition(jrdDef, null));


        // generate chart group info
        GroupInfo groupInfo = ComponentDef2EngineInfo
                .getGroupInfo(jrdDef.getCategory());
        // Group entries are added only when getGroupInfo returns non-null, so a chart without a
        // category or series simply omits that key.
        if (groupInfo != null) {
            parms
                    .put("chart_category_group_info",
                            groupInfo);
        }

        GroupInfo groupInfo2 = ComponentDef2EngineInfo
                .getGroupInfo(jrdDef.getSeries());
        if (groupInfo2 != null) {
            parms
                    .put("chart_series_group_info",
                            groupInfo2);
        }

        Hashtable dimension = new Hashtable();
        // The size defaults to 500 by 335 pixels when jrd_w or jrd_h is absent; a non-numeric
        // value makes Integer.parseInt throw NumberFormatException, which is not caught here.
        String w = p.getProperty("jrd_w", String.valueOf(500));
        String h = p.getProperty("jrd_h", String.valueOf(335));

        /* We need to convert the pixel dimensions to report units */
        int widthInTwips = Unit.convertPixelToUnit(Integer.parseInt((w)));
        int heightInTwips = Unit.convertPixelToUnit(Integer.parseInt(h));

        // Report-unit sizes are stored as decimal strings under the keys Width and Height.
        dimension.put("Width", Integer.toString(widthInTwips));
        dimension.put("Height", Integer.toString(heightInTwips));
        parms.put("properties", dimension);

        parms.put("is_increase_container", "false");

        parms.put("OP",
                Integer.valueOf(90));

        DisplayFieldInfo displayFieldInfo = InsertKit.getComponentTitle(jrdDef.getTitle());
        // The title entry is added only when the title converts to non-null display field info.
        if (displayFieldInfo != null) {
            parms.put("component_title_information", displayFieldInfo);
        }

        return super.doAction0(parms);
    }

}
