/*
 * Changes the chart type of one dataset in a named chart component. The jrd_objdef parameter is
 * turned into a ChartTypeDef, and the chart's current definition is copied. The new type is
 * applied to the chosen dataset on that copy, and the copy is handed to the shared report
 * operation in doAction0 under code 97. The live chart definition is only read here; the change
 * travels to the report solely through the argument table.
 */
package com.mirevo.web.modules.component.service.action;

import chart.ChartDefinition;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ChartTypeDef;
import com.mirevo.web.modules.component.service.LCEngineImpl;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONObject;

import java.util.Hashtable;
import java.util.List;

import jet.report.chart.JetRptChartPlatform;

public class ChangeChartTypeAction extends ReportAction {

	protected ActionResult _doAction(ActionParameter param) {
		Object jrdObjDef = param.getParameter("jrd_objdef");
		if (null == jrdObjDef)
			return new ActionResultImpl(new WRException(
					ErrorCodes.DHTM_PARAMS,
					"jrd_objdefis null."));

		// jrd_objdef may be a JSONObject, a JSON string or a ready ChartTypeDef; a parse failure
		// or a value of another type (the cast also sits inside the try) ends as a logged
		// JSON_PARSE error result.
		ChartTypeDef ctInst = null;
		try {
			if (jrdObjDef instanceof JSONObject) {
				ctInst = ChartTypeDef.parse((JSONObject) jrdObjDef);
			} else if (jrdObjDef instanceof String) {
				ctInst = ChartTypeDef.parse((String) jrdObjDef);
			} else {
				ctInst = (ChartTypeDef) jrdObjDef;
			}
		} catch (Exception e) {
			WRException wr = new WRException(
					ErrorCodes.JSON_PARSE, e);
			Logger.logE(wr);
			return new ActionResultImpl(wr);
		}

		String compName = (String) param.getParameter("jrd_comp");

		String dsbId = (String) param.getParameter("jrd_dsbid");
		String rptid = (String) param.getParameter("jrd_lcid");
		LCEngineImpl lcEngine = this.getLCEngine(dsbId, rptid);
		JetRptChartPlatform chart = (JetRptChartPlatform) lcEngine
				.getWebReport().getJetRptSet().nameToObject(compName);
		ChartDefinition cd = chart.getChartDefinition();
		// The edit is made on a copy, and the data flag from isBVData is set on the copy
		// explicitly from the original.
		ChartDefinition cdc = cd.getCopyInstance();
		cdc.setBVData(cd.isBVData());
		String objName = null;
		List chartDatasetSequence = cdc.getChartDatasetSequence();
		// A combo chart picks the dataset by the index in ChartTypeDef, e.g. index 1 selects the
		// second name in the dataset sequence; any other chart always changes the first dataset.
		if (ctInst.isCombo()) {
			objName = (String) chartDatasetSequence.get(ctInst.getIndex());
		} else {
			objName = (String) chartDatasetSequence.get(0);
		}

		cdc.changeType(objName, ctInst.getType(), ctInst.isRelyAxisY2());
		String rptName = lcEngine.getCurrentReportSheet();

		Hashtable args = new Hashtable();
		args.put("rpt_name", rptName);
		args.put("comp_name", compName);
		args.put("chart_infomation", cdc);
		// Both options are sent as the string "false" rather than a Boolean.
		args.put("modify_pre_expression", "false");
		args.put("modify_component_title", "false");
		args.put("OP", new Integer(97)); // component operation code

		return super.doAction0(param, args);
	}
}
