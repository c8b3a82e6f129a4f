/*
 * Inserts a new label field at the clicked position of the current report sheet and then
 * resynchronises the report mode. The label is a DisplayFieldInfo of field type 9 with fixed size
 * arguments and a position converted from pixels to report units. It is passed to doAction0 as a
 * one-element array with operation code 104.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.component.service.util.ReportSynTool;
import com.mirevo.web.service.Logger;

import guitools.toolkit.Unit;

import java.util.Hashtable;
import java.util.Properties;

import jet.reportLogic.objectInfo.DisplayFieldInfo;

public class InsertLabelAction extends WRPTSAbstractAction {

	@Override
	public ActionResultImpl doAction(ActionParameter actionParameter) {

		Hashtable map = new Hashtable();

		Properties prop = actionParameter.getAllParameters();
		WebReport webReport = this.structuredEngine.getWebReport();

		map.put("rpt_name", webReport.getCurrentReportSheet());

		String attX = prop.getProperty("jrd_x", "0");
		String attY = prop.getProperty("jrd_y", "0");

		// Missing coordinates default to 0; non-numeric input throws NumberFormatException.
		int x = Integer.parseInt(attX);
		int y = Integer.parseInt(attY);

		// Only the position comes from the request; the 6000 and 1037 arguments are the same for
		// every label.
		DisplayFieldInfo newLabel = new DisplayFieldInfo(null, null, "Label", null, 6000, 1037, Unit.convertPixelToUnit(x), Unit.convertPixelToUnit(y));

		newLabel.setFieldType(9);

		String position = prop.getProperty("jrd_position", "static");

		newLabel.setProperty("position", position);

		// The key is spelled field_ifno and holds a one-element array with the new label.
		map.put("field_ifno", new DisplayFieldInfo[] { newLabel });

		map.put("comp_name", prop.getProperty("jrd_comp"));

		map.put("is_increase_container", prop.getProperty("jrd_increase_container", "false"));

		String offsetStr = prop.getProperty("jrd_offset");
		if (offsetStr != null) {
			map.put("offset", offsetStr);
		}

		map.put("insert_as_new_line_type", prop.getProperty("jrd_line_type", Integer.toString(0)));

		map.put("OP", 104);

		// Synchronisation runs after the insert, so a failure here returns an error result even
		// though the label has already been added.
		ActionResultImpl resultImpl = super.doAction0(map);
		try {
			ReportSynTool.synReportMode(webReport);
		} catch (Exception e) {
			WRException e1 = new WRException(ErrorCodes.UNKNOWN, e);

			Logger.logE(e1);

			return new ActionResultImpl(e1);
		}
		return resultImpl;
	}
}
