/*
 * Applies a batch of property edits from the client to one report component and, through parent
 * and child properties, to related components. The request's PropertiesDef becomes one
 * MultiCompPropsParamInfo per affected component name. Along the way, lengths are converted to
 * report units and referenced files are copied from the user's temp directory into the dashboard
 * folder. The batch then runs as operation 115 through doAction0. If that returns OK,
 * ReportSynTool resynchronises the edited component, and a failure there replaces the result with
 * a logged UNKNOWN error.
 */
package com.mirevo.web.modules.component.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.PropertiesDef;
import com.mirevo.web.beans.Property;
import com.mirevo.web.beans.PropertyImpl;
import com.mirevo.web.modules.component.service.LCEngineImpl;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.component.service.util.ComponentKit;
import com.mirevo.web.modules.component.service.util.ReportSynTool;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.modules.resource.service.util.ResourceKit;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import guitools.toolkit.Unit;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import jet.report.JetRptObject;
import jet.report.chart.JetRptChartLegend;
import jet.report.chart.JetRptChartPlatform;
import jet.reportLogic.objectInfo.MultiCompPropsParamInfo;
import jet.reportset.JetRptReport;

public class ChangePropertiesAction extends ReportAction {

	protected ActionResult _doAction(ActionParameter param) {
		Object jrdObjDef = param.getParameter("jrd_objdef");
		if (null == jrdObjDef)
			return new ActionResultImpl(new WRException(
					ErrorCodes.DHTM_PARAMS,
					"jrd_objdefis null."));
		// jrd_objdef may be a JSONObject, a JSON string or a ready PropertiesDef; only a
		// JSONException is turned into a logged JSON_PARSE result here.
		PropertiesDef pdef = null;
		try {
			if (jrdObjDef instanceof JSONObject) {
				pdef = PropertiesDef.parse((JSONObject) jrdObjDef);
			} else if (jrdObjDef instanceof String) {
				pdef = PropertiesDef.parse((String) jrdObjDef);
			} else {
				pdef = (PropertiesDef) jrdObjDef;
			}
		} catch (JSONException e) {
			WRException wr = new WRException(
					ErrorCodes.JSON_PARSE, e);
			Logger.logE(wr);
			return new ActionResultImpl(wr);
		}

		// The target component name comes from the properties definition itself, not from a
		// jrd_comp parameter.
		String compName = pdef.getName();
		String dsbId = (String) param.getParameter("jrd_dsbid");
		String rptid = (String) param.getParameter("jrd_lcid");
		LCEngineImpl lcEngine = this.getLCEngine(dsbId, rptid);

		WebReport reportWeb = lcEngine.getWebReport();
		Hashtable args = new Hashtable();
		String rptName = lcEngine.getCurrentReportSheet();

		args.put("rpt_name", rptName);
		args.put("comp_name", compName);
		int op = 115;

		args.put("OP", new Integer(op));

		try {
			// Building the info may copy files and throws WRException on an invalid name or a
			// failed copy; the action then returns that error without running the operation.
			args.put("multiple_component_properties_info",
					(MultiCompPropsParamInfo[]) buildMultiCompPropsParamInfo(
							pdef, compName, reportWeb,
							this.env.getUserInfo().getUserID(),
							dsbId).toArray(new MultiCompPropsParamInfo[0]));
		} catch (WRException e) {
			Logger.logE(e);
			return new ActionResultImpl(e);
		}

		ActionResultImpl impl = super.doAction0(param, args);
		// Synchronisation runs only after the operation reports OK; any other result is returned
		// unchanged.
		if (impl.getErrorCode() == ErrorCodes.OK) {
			// Run synchronize function
			try {
				ReportSynTool.synEditReportObject(reportWeb, compName);
			} catch (Exception e) {
				WRException e1 = new WRException(
						ErrorCodes.UNKNOWN, e);
				Logger.logE(e1);
				return new ActionResultImpl(e1);
			}
		}

		return impl;
	}

	/**
	 * Groups properties by target component in a map keyed by component name, seeded with
	 * compName's own entry; parent and child properties add entries on demand. Returning the map's
	 * values means each component appears once however many properties name it.
	 */
	protected Collection buildMultiCompPropsParamInfo(PropertiesDef pdef,
			String compName, WebReport reportWeb, String userID,
			String dashboardName) throws WRException {
		Map mapping = new HashMap();
		MultiCompPropsParamInfo mcpi = new MultiCompPropsParamInfo();
		mcpi.setCompName(compName);
		mapping.put(compName, mcpi);
		// renderType is removed from pdef so the main loop never sees it; a non-numeric value
		// throws NumberFormatException out of this method.
		if (pdef.get("renderType") != null) {
			int renderType = Integer.parseInt(pdef
					.removeProperty("renderType").getStringValue());
			mcpi.setRenderType(renderType);

			// For render types 10 and 3 the Src property is removed and recorded as a render
			// property. Its file is copied, and its change mark and flag set, only when a fromURL
			// property exists and is false.
			if (renderType == 10 || renderType == 3) {
				Property prop = pdef.removeProperty("Src");

				if (prop != null) {
					String fileName = prop.stringValue();
					Property fromURL = pdef.get("fromURL");
					if (fromURL != null
							&& !fromURL.booleanValue()) {
						copyToDashboard(dashboardName, fileName);
						
						if (prop.isChangedByOther()) {
							mcpi.putRender_mark(
									prop.getName(), "true");
							
							mcpi.putRenderChangeByFlag(
									prop.getName(), prop.getOtherType());
						}
					}
					mcpi.putRender_property(
							prop.getName(), prop.getStringValue());
				}
			}
		}
		JetRptReport rpt = reportWeb.getJetRptSet().getCurReport();
		JetRptObject jro = (JetRptObject) rpt.nameToObject(compName);
		if (jro instanceof JetRptChartPlatform) {
			// A ShowLegend value on a chart makes ComponentKit reload the chart's paper bounds,
			// given the same mapping; any text other than "true" (ignoring case) parses as false.
			PropertyImpl showlegend = (PropertyImpl) pdef.get("ShowLegend");
			if (showlegend != null) {
				boolean bshow = Boolean.parseBoolean(showlegend
						.getStringValue());
				ComponentKit.reloadPaperBoundsByShowLegend(
						(JetRptChartPlatform) jro, mapping, bshow);
			}
		}
		// A legend's Placement maps Top to 1, Right to 2, Bottom to 3, Left to 4 and any other
		// non-Auto text to 0, then reloads the bounds of the legend's parent chart; Auto skips the
		// reload.
		if ((Object) jro instanceof JetRptChartLegend
				&& pdef.get("Placement") != null) {
			PropertyImpl placeProperty = (PropertyImpl) pdef
					.get("Placement");
			if (!placeProperty.getValue().toString()
					.equalsIgnoreCase("Auto")) {
				int placement = 0;
				String place = placeProperty.getValue().toString();
				if (place.equalsIgnoreCase("Top"))
					placement = 1;
				else if (place.equalsIgnoreCase("Right"))
					placement = 2;
				else if (place.equalsIgnoreCase("Bottom"))
					placement = 3;
				else if (place.equalsIgnoreCase("Left"))
					placement = 4;
				ComponentKit.reloadPaperBoundsByLegendPlacement(
						(JetRptChartPlatform) jro.getParent(), mapping,
						placement);
			}
		}
		// Each remaining property goes to one entry: the parent or child component it names, the
		// main component's render set, or the main component's plain properties. Parent, child and
		// plain properties are skipped when TemplateKit.validateProperty rejects them for that
		// component.
		for (Iterator it = pdef.getAllPropertyNames(); it.hasNext();) {
			String name = (String) it.next();
			PropertyImpl prop = (PropertyImpl) pdef.get(name);
			int typ = prop.getType();
			Object tmpValue = prop.getValue();
			// Type 4 values are lengths. A name containing FontSize holds a point size, e.g. "12"
			// becomes Point2Unit(12), and a blank value becomes 0. Any other type 4 value must be
			// a Double in inches and is converted by Unit.convertInchToUnit.
			if (typ == 4) {
				if (name.indexOf("FontSize") != -1) {
					String tmpValue1=prop.getStringValue();
					int tmpInt=0; 
					if(tmpValue1!=null&&tmpValue1.trim().length()>0){
						tmpInt=Integer.parseInt(tmpValue1);
					}
					prop.setValue(
							TemplateKit.Point2Unit(tmpInt));
				} else {
					prop
							.setValue(Unit
									.convertInchToUnit((Double) tmpValue));
				}
			}
			// Type 7 values name a file that is copied into the dashboard folder before the
			// property is recorded.
			if (typ == 7) {
				copyToDashboard(dashboardName, (String) tmpValue);
			}
			if (prop.isParentProperty()) {
				String rptName = prop.getParent();
				boolean flag = TemplateKit.validateProperty(
						prop.getName(), rptName, rpt);
				if (!flag){
					continue;
				}
				MultiCompPropsParamInfo mcpix = (MultiCompPropsParamInfo) mapping.get(rptName);
				if (mcpix == null) {
					mcpix = new MultiCompPropsParamInfo();
					mcpix.setCompName(rptName);
					mapping.put(rptName, mcpix);
				}
				mcpix.putProperty(prop.getName(), prop
						.getStringValue());
				if (prop.isChangedByOther()) {
					mcpix.putMark(prop.getName(), "true");
					
					mcpix.putChangeByFlag(prop.getName(), prop.getOtherType());
				}
			} else if (prop.isChildProperty()) {
				String rptName = prop.getChild();
				boolean flag = TemplateKit.validateProperty(
						prop.getName(), rptName, rpt);
				if (!flag){
					continue;
				}
				MultiCompPropsParamInfo mcpix = (MultiCompPropsParamInfo) mapping.get(rptName);
				if (mcpix == null) {
					mcpix = new MultiCompPropsParamInfo();
					mcpix.setCompName(rptName);
					mapping.put(rptName, mcpix);
				}
				mcpix.putProperty(prop.getName(), prop
						.getStringValue());
				if (prop.isChangedByOther()) {
					mcpix.putMark(prop.getName(), "true");
					
					mcpix.putChangeByFlag(prop.getName(), prop.getOtherType());
				}
			} else if (prop.isRenderProperty()) {
				mcpi.putRender_property(prop.getName(), prop.getStringValue());
				if (prop.isChangedByOther()) {
					mcpi.putRender_mark(prop.getName(), "true");
					
					mcpi.putRenderChangeByFlag(prop.getName(), prop.getOtherType());
				}
			} else {
				boolean flag = TemplateKit.validateProperty(
						prop.getName(), compName, rpt);
				if (!flag){
					continue;
				}
				mcpi.putProperty(prop.getName(), prop.getStringValue());
				// Format, RowTotalOnTop and ColumnTotalOnLeft, matched ignoring case, store
				// compName in inherited fields.
				if(prop.getName().equalsIgnoreCase(
				"Format")) this.formattedField = compName;
				if(prop.getName().equalsIgnoreCase(
				"RowTotalOnTop")) this.ctInst = compName;
				if(prop.getName().equalsIgnoreCase(
				"ColumnTotalOnLeft")) this.ctInst = compName;
				if (prop.isChangedByOther()) {
					mcpi.putMark(prop.getName(), "true");
					
					mcpi.putChangeByFlag(prop.getName(), prop.getOtherType());
				}
			}

		}

		return mapping.values();
	}

	/**
	 * Copies fileName from the user's temp directory to the dashboard's temp path. The name must
	 * resolve inside both directories, so a name like ../x fails with SERV_USERRES before any
	 * copy. Other exceptions are wrapped as SERV_USERRES, and every failure is logged and
	 * rethrown.
	 */
	void copyToDashboard(String dashboard, String fileName) throws WRException {
		String srcDirPath;
		String targetFilePath;

		String user = this.env.getUserInfo().getUserID();
		srcDirPath = this.env.getTempDir().getPath();
		targetFilePath = ResourceKit.getDTempPath(proc.getName(), dashboard);

		try {
			if (!isInsideDir(srcDirPath, fileName)
					|| !isInsideDir(targetFilePath, fileName)) {
				throw new WRException(ErrorCodes.SERV_USERRES, "Invalid file name: " + fileName);
			}
			ResourceKit.copyResource2DashboardFolder(user, srcDirPath + File.separator + fileName, targetFilePath
					+ File.separator + fileName);
		} catch (WRException e) {
			Logger.logE(e);
			throw e;
		} catch (Exception e) {
			WRException wre = new WRException(
					ErrorCodes.SERV_USERRES, e);
			Logger.logE(wre);
			throw wre;
		}
	}

	/**
	 * Compares canonical paths by prefix. The separator is re-added after canonicalisation, which
	 * drops it, so that a sibling such as /tmp/ab does not pass as being inside base /tmp/a.
	 */
	private static boolean isInsideDir(String dir, String fileName) throws IOException {
		String base = new File(dir + File.separator).getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		String path = new File(dir + File.separator + fileName).getCanonicalPath();
		return path.startsWith(base);
	}
}
