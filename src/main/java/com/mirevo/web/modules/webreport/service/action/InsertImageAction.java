/*
 * Inserts an image into a component of the current report sheet by turning request parameters into
 * the table passed to doAction0. Client positions and sizes arrive in pixels and are converted to
 * report units. For image types 0 and 2 the image file is first copied through ResourceKit into
 * the report's catalog folder under the current user's ID. A missing size is taken from the target
 * component.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ImageDef;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.resource.service.util.ResourceKit;
import com.mirevo.web.modules.webreport.service.WRPTServiceContext;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONException;

import guitools.toolkit.Unit;

import java.util.Hashtable;
import java.util.Properties;

import jet.report.JetRptObject;

public class InsertImageAction extends WRPTSAbstractAction {

	@Override
	public ActionResultImpl doAction(ActionParameter actionParameter) {
		Hashtable params = new Hashtable();

		Properties prop = actionParameter.getAllParameters();

		String def_s = prop.getProperty("jrd_objdef");
		ImageDef def = null;
		try {
			def = ImageDef.parse(def_s);
		} catch (JSONException e) {
			WRException e1 = new WRException(ErrorCodes.JSON_PARSE, e);
			Logger.logE(e1);
			return new ActionResultImpl(e1);
		}

		WebReport webReport = this.structuredEngine.getWebReport();
		String compName = prop.getProperty("jrd_comp");

		params.put("comp_name", compName);
		params.put("rpt_name", webReport.getCurrentReportSheet());

		// Missing coordinates default to 0; a non-numeric value throws NumberFormatException,
		// which is not caught here.
		String attX = prop.getProperty("jrd_x", "0");
		String attY = prop.getProperty("jrd_y", "0");

		params.put("position_x", Integer.toString(Unit.convertPixelToUnit(Integer.parseInt(attX))));
		params.put("position_y", Integer.toString(Unit.convertPixelToUnit(Integer.parseInt(attY))));

		String picture_name = def.getImageName();
		params.put("picture_name", picture_name);

		int type = def.getType();
		// Only types 0 and 2 need the file copied before insertion. A copy failure ends the insert
		// with an error result, and exceptions other than WRException are reported as
		// SERV_USERRES.
		if (type == 0 || type == 2) {
			WRPTServiceContext sContext = (WRPTServiceContext) this.env.getServiceContext();

			String userId = this.env.getReportChannel().getUserInfo().getUserID();

			ResourceDef resourceDef = webReport.getReportInfo().getCatalogResourceDef();
			try {
				ResourceKit.copyResource2CatalogFolder(sContext, resourceDef, userId, picture_name);
			} catch (WRException e) {
				Logger.logE(e);
				return new ActionResultImpl(e);
			} catch (Exception e) {
				WRException e1 = new WRException(ErrorCodes.SERV_USERRES, e);
				Logger.logE(e1);
				return new ActionResultImpl(e1);
			}
		}
		int width = def.getWidth();
		int height = def.getHeight();

		// A width of 0 makes both width and height come from the component named by jrd_comp, so
		// the definition's height is ignored then: width 0 and height 80 with a 300 by 200
		// component gives 300 by 200.
		if (width == 0) {
			JetRptObject flexComp = (JetRptObject) webReport.getJetRptSet().getCurReport().nameToObject(compName);

			width = ((Integer) flexComp.nameToProperty("Width").getObject()).intValue();
			height = ((Integer) flexComp.nameToProperty("Height").getObject()).intValue();
		}

		// Conversion happens after the fallback, so the component's size goes through the same
		// pixel conversion as client values.
		width = Unit.convertPixelToUnit(width);
		height = Unit.convertPixelToUnit(height);

		params.put("width", Integer.toString(width));
		params.put("height", Integer.toString(height));

		params.put("is_increase_container", prop.getProperty("jrd_increase_container", "false"));

		String offsetStr = prop.getProperty("jrd_offset");
		if (offsetStr != null) {
			params.put("offset", offsetStr);
		}

		// The line type defaults to 0 when the client omits it.
		params.put("insert_as_new_line_type", prop.getProperty("jrd_line_type", Integer.toString(0)));

		String position = prop.getProperty("jrd_position", "static");

		Hashtable propertyTable = new Hashtable();
		propertyTable.put("position", position);

		params.put("properties", propertyTable);

		params.put("OP", Integer.valueOf(105));

		return super.doAction0(params);
	}
}
