/*
 * Inserts a multimedia object into a component of the current report sheet. The JSON definition
 * supplies the file name, plugin page and attributes. Width and height are taken out of the
 * attributes and converted from pixels to report units, and the remaining attributes become string
 * properties. File names that are not URLs are copied into the report's catalog folder before the
 * parameter table is passed to doAction0 with operation code 122.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.MultiMediaDef;
import com.mirevo.web.beans.Property;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.resource.service.util.ResourceKit;
import com.mirevo.web.modules.webreport.service.WRPTServiceContext;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import guitools.toolkit.Unit;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class InsertMultiMediaAction extends WRPTSAbstractAction {

	@Override
	public ActionResultImpl doAction(ActionParameter actionParameter) {

		Hashtable params = new Hashtable();
		
		Properties prop = actionParameter.getAllParameters();
		int width = 0;
		int height = 0;
		try {
			String def_s = prop.getProperty("jrd_objdef");
			MultiMediaDef def = MultiMediaDef.parse(new JSONObject(def_s));

			Hashtable tab = new Hashtable();
			Hashtable props = new Hashtable();
			Map attributes = def.getAttributes();

			// Width and height are removed from the map so the loop below does not copy them into
			// the properties; a non-numeric value throws NumberFormatException.
			if (attributes.get("width") != null) {
				width = Integer.parseInt(((Property) attributes.remove("width")).getStringValue());
				width = Unit.convertPixelToUnit(width);
			}

			if (attributes.get("height") != null) {
				height = Integer.parseInt(((Property) attributes.remove("height")).getStringValue());
				height = Unit.convertPixelToUnit(height);
			}

			// Each remaining attribute is stored under its name by its string value.
			for (Iterator iterator = attributes.keySet().iterator(); iterator.hasNext(); ) {
				String attName = (String) iterator.next();
				Property attr = (Property) attributes.get(attName);
				props.put(attName, attr.getStringValue());
			}

			String fileName = def.getFileName();
			params.put("file_name", fileName);

			// URL file names are passed through unchanged; other names are copied into the catalog
			// folder, and a failed copy ends the action with an error result.
			if (!ResourceKit.isURL(fileName)) {
				try {
					WRPTServiceContext sContext = (WRPTServiceContext) this.env.getServiceContext();

					WebReport webReport = structuredEngine.getWebReport();

					String userId = this.env.getReportChannel().getUserInfo().getUserID();

					ResourceDef resourceDef = webReport.getReportInfo().getCatalogResourceDef();

					ResourceKit.copyResource2CatalogFolder(sContext, resourceDef, userId, fileName);
				} catch (WRException e) {
					Logger.logE(e);

					return new ActionResultImpl(e);
				}

			}

			// Set after the attribute loop, so it overrides any position attribute from the
			// definition.
			props.put("position", "static");

			params.put("plug_in_page", def.getPluginPage());

			params.put("properties", props);
			// The marks table is passed empty.
			params.put("marks", tab);
			params.put("OP", 122);
		} catch (JSONException e) {
			WRException e1 = new WRException(ErrorCodes.JSON_PARSE, e);
			Logger.logE(e1);
			return new ActionResultImpl(e1);
		}

		params.put("comp_name", prop.getProperty("jrd_comp"));
		params.put("rpt_name", structuredEngine.getWebReport().getCurrentReportSheet());

		String attX = prop.getProperty("jrd_x", "0");
		String attY = prop.getProperty("jrd_y", "0");

		params.put("position_x", Integer.toString(Unit.convertPixelToUnit(Integer.parseInt(attX))));
		params.put("position_y", Integer.toString(Unit.convertPixelToUnit(Integer.parseInt(attY))));

		String offsetStr = prop.getProperty("jrd_offset");
		if (offsetStr != null) {
			params.put("offset", offsetStr);
		}

		params.put("insert_as_new_line_type", prop.getProperty("jrd_line_type", Integer.toString(0)));

		params.put("is_increase_container", prop.getProperty("jrd_increase_container", "false"));

		// A size of 0 or less, including an absent attribute, is left out of the table.
		if (width > 0) {
			params.put("width", Integer.toString(width));
		}

		if (height > 0) {
			params.put("height", Integer.toString(height));
		}

		return super.doAction0(params);
	}
}
