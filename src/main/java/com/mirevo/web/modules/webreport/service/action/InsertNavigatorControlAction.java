/*
 * Inserts a navigation control into the container named by jrd_comp on the current report sheet,
 * with a fixed button order, placement defaults and operation code 131, through doAction0.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;

import java.util.Hashtable;
import java.util.Properties;

public class InsertNavigatorControlAction extends WRPTSAbstractAction {

	@Override
	public ActionResultImpl doAction(ActionParameter actionParameter) {

		Hashtable map = new Hashtable();

		Properties prop = actionParameter.getAllParameters();

		map.put("rpt_name", structuredEngine.getWebReport().getCurrentReportSheet());

		map.put("parent_container", prop.getProperty("jrd_comp"));

		// The button order is the same for every insert; no request parameter changes it.
		map.put("navigation_button_order", new int[] { 3, 5, 2 });

		String offsetStr = prop.getProperty("jrd_offset");
		if (offsetStr != null) {
			map.put("offset", offsetStr);
		}

		map.put("insert_as_new_line_type", prop.getProperty("jrd_line_type", Integer.toString(0)));

		// Position defaults to static when the client sends none.
		String position = prop.getProperty("jrd_position", "static");

		Hashtable propertyTable = new Hashtable();
		propertyTable.put("position", position);

		map.put("properties", propertyTable);

		map.put("is_increase_container", prop.getProperty("jrd_increase_container", "false"));

		map.put("OP", Integer.valueOf(131));
		return super.doAction0(map);
	}

}
