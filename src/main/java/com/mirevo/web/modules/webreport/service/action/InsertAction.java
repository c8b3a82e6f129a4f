/*
 * Shared base for component inserts. It fills an engine parameter table with the entries these
 * inserts have in common: report sheet, parent container, position, style inheritance, security
 * policy, pre-expression and title. The values come from the request properties and the parsed
 * component definition. The chart and crosstab inserts call buildCommonParams, add their own
 * entries, then hand the table to doAction0.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ComponentDef;
import com.mirevo.web.beans.Expression;
import com.mirevo.web.beans.SecurityDef;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.component.service.util.ExpressionKit;
import com.mirevo.web.modules.webreport.service.util.InsertKit;
import com.mirevo.web.util.json.JSONException;

import java.util.Hashtable;
import java.util.Properties;

import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;

public abstract class InsertAction extends WRPTSAbstractAction {
	/**
	 * Fills p in place. Optional entries (offset, security name, pre-expression, title) are added
	 * only when a value exists. A pre-expression that fails to parse aborts with a JSON_PARSE
	 * WRException.
	 */
	protected void buildCommonParams(Hashtable p, Properties prop, ComponentDef compDef) throws WRException {
		WebReport webReport = structuredEngine.getWebReport();
		
		p.put("rpt_name", webReport.getCurrentReportSheet());
		// Hashtable rejects null values, so jrd_comp, jrd_x and jrd_y must be present in the
		// request.
		p.put("parent_container", prop.getProperty("jrd_comp"));
		p.put("bl_name", getEngineBVName(compDef));
		p.put("x", prop.get("jrd_x"));
		p.put("y", prop.get("jrd_y"));
		p.put("style_inherit", String.valueOf(compDef.isInheritStyle()));
		p.put("replace_current_style", "false");
		// A missing jrd_increase_container defaults to "false".
		p.put("is_increase_container", prop.getProperty("jrd_increase_container", "false"));
		p.put("is_studio_env", "true");
		
		String offset = prop.getProperty("jrd_offset");
		if (offset != null) {
			p.put("offset", offset);
		}
		
		// A missing jrd_line_type defaults to "0".
		p.put("insert_as_new_line_type", prop.getProperty("jrd_line_type", Integer.toString(0)));

		// An inheriting component has its style overwritten with the current report's CSS file
		// name. Callers reading getStyle afterwards, as the chart insert does, therefore see that
		// file name.
		if (compDef.isInheritStyle()) {
			JetRptReport report = webReport.getJetRptSet().getCurReport();
			compDef.setStyle(ObjectLogicFactory.getViewLogic().getCSSFileName(report));
		}
		
		String policyName = getSecurityPolicyName(compDef);
		if (policyName!=null) {
			p.put("security_name", policyName);
		}

		// if the user has set expr. in the component build the engine expr. objects
		Expression expr = compDef.getExpression();
		// The stored expression is parsed again and converted into the engine's expression info. A
		// JSON failure is wrapped as a JSON_PARSE error.
		if (expr!=null) {
		    try {
    	          expr = Expression.parse(expr);
		    } catch (JSONException e) {
		        throw new WRException(ErrorCodes.JSON_PARSE, e);
		    }
			p.put("pre_expression", ExpressionKit.createIExpressionInfo(null, null, null, ExpressionKit.transExpression(expr)));
		}  

		// The title entry is added only when InsertKit produces display info for the component's
		// title.
		DisplayFieldInfo dfInfo = InsertKit.getComponentTitle(compDef.getTitle());
		if (dfInfo != null){
			p.put("component_title_information", dfInfo);
		}
	}
	
	/**
	 * Returns null when the definition has no SecurityDef, which makes the caller skip the
	 * security_name entry.
	 */
	private String getSecurityPolicyName(ComponentDef compDef){
		String policyName = null;
		SecurityDef policyDef = compDef.getSecurityDef();
		if(policyDef !=null)
			policyName = policyDef.getPolicyName();
		return policyName;
		
	}
	
	

}
