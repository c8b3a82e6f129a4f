/*
 * Renders a dropdown list by filling the jdddlist.html template with a freshly created view logic
 * and appending the result. It replaces the inherited DList rendering entirely, so none of the
 * per-field properties set there are applied.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.template.TemplateAssembler;
import com.mirevo.web.util.template.Templates;
import com.mirevo.web.util.template.ViewLogic;

import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;

import jet.datastream.DSField;
import jet.datastream.JRObjectResult;

public class DropdownList extends DList {
	
	public DropdownList(JRObjectResult objResult, RuntimeInfo info) {
		super(objResult, info);
	}
	
	public void render(RenderBuffer out) throws WRException {
		
		ByteArrayOutputStream outData = new ByteArrayOutputStream();
		OutputStreamWriter outWriter = null;
		Templates t = null;
		ViewLogic logic=null;
		try {
			outWriter = new OutputStreamWriter(outData);
			//initialize the viewLogic and templates elements
			t = TemplateAssembler.load(Tools.getResource("jdddlist.html"));
			// The view logic is built straight from the loaded template, so it carries only the
			// template's defaults.
			logic = TemplateAssembler.createViewLogic(t);
			DSField dsItem = (DSField)dsObj;
			// carry out the actual format processing
			TemplateAssembler.write(outWriter, t, logic);
		} catch (Exception ex) {
			// Any failure while loading or writing the template is rethrown with EXPT_WC_DROPDOWN,
			// and nothing is appended.
			throw new WRException(ErrorCodes.EXPT_WC_DROPDOWN, ex);
		}
	
		// The buffered bytes are decoded with the platform default charset, which is the same
		// charset the writer used to encode them.
		out.append(outData.toString());
	}
}
