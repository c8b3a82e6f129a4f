/*
 * Applies a document tag definition and a numbered set of label definitions to the current report
 * set. Every input is parsed first, so a JSON or number error returns before the report is
 * touched. The inherited applyDoctagDef and applyLabelDef then run in order and stop at the first
 * WRException. Image updates are turned off, and after the inherited label handling a fixed list
 * of font, colour, alignment and text properties is passed through ViewLogic.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.DoctagDef;
import com.mirevo.web.beans.LabelDef;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONException;

import java.util.Properties;
import java.util.Vector;

import jet.report.JRObjectTemplate;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ViewLogic;
import jet.reportset.JetRptReportSet;

/**
 * <code>
 * {
 * 	jrd_objdef : '{...}',
 * 	 jrd_idsz : '1',
 * 	 jrd_comp_title0 : {...}
 * }
 * </code>
 */

public class WApplyDefinedPropsAction extends ApplyLabelDefProps {

	@Override
	public ActionResultImpl doAction(ActionParameter param) {
		Properties params = param.getAllParameters();

		DoctagDef doctagDef = null;
		int size = 0;
		Vector labelDefs = new Vector();

		try {
			String jsondata = params.getProperty("jrd_objdef");
			// A missing jrd_objdef leaves doctagDef null, and it is still passed to
			// applyDoctagDef.
			if (null != jsondata)
		    	doctagDef = DoctagDef.parse(jsondata);

		    String idsz = params.getProperty("jrd_idsz");
		    if (null != idsz)
		    	size = Integer.parseInt(idsz);

		    for (int i = 0; i < size; i++) {
		    	// Titles are read as jrd_comp_title0 up to size minus one, and missing indexes are
		    	// skipped: jrd_idsz "3" with only title0 and title2 present yields two labels.
		    	String iLabeldata = params.getProperty("jrd_comp_title" + i);
		    	if (null != iLabeldata) {
			    	LabelDef ilabel = LabelDef.parse(iLabeldata);
			    	labelDefs.add(ilabel);
			    }
		    }
		} catch(JSONException je) {
			WRException ex = new WRException(ErrorCodes.JSON_PARSE, je);
			Logger.logE(ex);
			return new ActionResultImpl(ex);
		} catch(Exception e) {
			WRException ex = new WRException(ErrorCodes.JAVA_EXCEPTION, e);
			Logger.logE(ex);
			return new ActionResultImpl(ex);
		}

		WebReport r = structuredEngine.getWebReport();
		JetRptReportSet rs = r.getJetRptSet();
		try {
			// The doctag is applied before any label, and there is no rollback: if a later label
			// fails, the changes already applied stay in place.
			applyDoctagDef(doctagDef, rs);
			for (int i = 0; i < labelDefs.size(); i++) {
				applyLabelDef((LabelDef)labelDefs.elementAt(i), rs);
			}
		} catch(WRException e) {
			Logger.logE(e);
			return new ActionResultImpl(e);
		}

		return new ActionResultImpl();
	}


	@Override
	void updateImage(LabelDef labelDef, JRObjectTemplate obj) {
		// Images are left unchanged here
	}


	@Override
	void applyLabelProps(LabelDef labelDef, JRObjectTemplate component) {
		// The inherited label handling runs first; then each named property, as it now stands on
		// the component, is handed to ViewLogic.setProperty in a fixed order ending with Text.
		super.applyLabelProps(labelDef, component);

		ViewLogic viewLogic = ObjectLogicFactory.getViewLogic();
		viewLogic.setProperty(component, component.getProperty("FontFace"));
		viewLogic.setProperty(component, component.getProperty("FontSize"));
		viewLogic.setProperty(component, component.getProperty("Bold"));
		viewLogic.setProperty(component, component.getProperty("Italic"));
		viewLogic.setProperty(component, component.getProperty("StrikeOut"));
		viewLogic.setProperty(component, component.getProperty("Underline"));
		viewLogic.setProperty(component, component.getProperty("Foreground"));
		viewLogic.setProperty(component, component.getProperty("Background"));
		viewLogic.setProperty(component, component.getProperty("HorizontalAlignment"));
		viewLogic.setProperty(component, component.getProperty("VerticalAlignment"));
		viewLogic.setProperty(component, component.getProperty("Text"));
	}
}
