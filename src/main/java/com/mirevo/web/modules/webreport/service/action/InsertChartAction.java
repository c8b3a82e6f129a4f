/*
 * Inserts a chart into the current report. It parses the chart definition from jrd_objdef and
 * fills the common insert entries. It then adds style, size, chart definition, category, series
 * and motion grouping, and a static position, and sends the table to doAction0 with operation code
 * 95. A parse or common-parameter failure is logged and returned as an error result before the
 * engine is called.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ChartDef;
import com.mirevo.web.beans.FieldDef;
import com.mirevo.web.modules.webreport.service.util.ComponentDef2EngineInfo;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONException;

import java.util.Hashtable;
import java.util.Properties;

import jet.reportLogic.objectInfo.GroupInfo;

public class InsertChartAction extends InsertAction {

	@Override
	public ActionResultImpl doAction(ActionParameter cmd) {
        Properties prop = cmd.getAllParameters();
        
        ChartDef compDef = null;
        
        try {
            compDef = ChartDef.parse(prop.getProperty("jrd_objdef"));
        } catch (JSONException e) {
            WRException we = new WRException(ErrorCodes.JSON_PARSE, e);
            Logger.logE(we);
            return new ActionResultImpl(we);
        }
        
        Hashtable<String, Object> p = new Hashtable<String, Object>();
        
        try {
        	buildCommonParams(p, prop, compDef);
        } catch (WRException e) {
        	Logger.logE(e);
        	return new ActionResultImpl(e);
        }
        
        // Read after buildCommonParams, so an inherited style yields the report's CSS file name
        // here.
        String style = compDef.getStyle();
        if (style != null) {
        	p.put("style_name", style);
        }
        
        // Without jrd_w or jrd_h the chart is 500 by 335; request values are passed on as given
        // strings.
        String width = prop.getProperty("jrd_w", String.valueOf(500));
        String height = prop.getProperty("jrd_h", String.valueOf(335));
        
        p.put("width", width);
        p.put("height", height);
        
        p.put("chart_infomation", ComponentDef2EngineInfo.getChartDefinition(compDef, null));
                
        // Category and series group entries are added only when getGroupInfo returns a group for
        // them.
        GroupInfo group = ComponentDef2EngineInfo.getGroupInfo(compDef.getCategory());
        
        if (group != null) {
        	p.put("chart_category_group_info", group);
        }

        group = ComponentDef2EngineInfo.getGroupInfo(compDef.getSeries());
        
        if (group != null) {
        	p.put("chart_series_group_info", group);
        }
        
        // A motion group entry is added only when the chart defines a motion field.
        FieldDef fd = compDef.getMotionFiled();
        if (fd != null) {
        	group = ComponentDef2EngineInfo.getGroupInfo(fd);
        	p.put("chart_motion_group_info", group);          
        }
        
        // Position is sent as a nested properties table rather than a top-level entry.
        Hashtable pp = new Hashtable();
        // the chart is always static
        pp.put("position", "static");
        p.put("properties", pp);
        p.put("OP", new Integer(95));
        
        return doAction0(p);
    }
	
}
