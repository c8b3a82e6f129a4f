/*
 * Finds the link definition of the component named jrd_comp in the engine's current report, using
 * the dashboard's "catalog" file. When jrd_axis is given, the axis is passed to the lookup as
 * well. It then flattens the definition into a SimpleLinkDef. A WRException from the lookup is
 * logged and returned as the action result instead of being thrown. Most fields are copied
 * unchanged; only the link's column pairs are sorted into conditions, parameters and prefs
 * according to the resource type of each column.
 */
package com.mirevo.web.modules.component.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ResultObject;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.Atom;
import com.mirevo.web.beans.JNodeImpl;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.LinkDef;
import com.mirevo.web.beans.ReportInfoImpl;
import com.mirevo.web.beans.ResourceTypes;
import com.mirevo.web.beans.SimpleLinkDef;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.Pair;
import com.mirevo.web.vfs.VFile;

import java.util.List;

import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.chart.JetRptChartPlatform;
import jet.reportset.JetRptDataSet;

public class GetLinkConditionAction extends AbstractAction {

	@Override
	public ActionResult _doAction(ActionParameter actionParameter) {
		String axis = (String) actionParameter.getParameter("jrd_axis");
		String compName = (String) actionParameter.getParameter("jrd_comp");
		String dshId = (String) actionParameter.getParameter("jrd_dsbid");
		String lcId = (String) actionParameter.getParameter("jrd_lcid");

		VFile catalog = getDshFile(dshId).getFile("catalog");

		WebReport wr = getLCEngine(dshId, lcId).getWebReport();
		ReportInfoImpl info = wr.getReportInfo();
		JetRptObject rptObj = (JetRptObject) wr.getJetRptSet().getCurReport().nameToObject(compName);

		LinkDef ld = null;
		try {
			if (axis == null) {
				ld = TemplateKit.getLinkDef(info, rptObj, catalog);
			} else {
				// jrd_axis is parsed with Integer.parseInt, so a non-numeric value raises
				// NumberFormatException, which this catch does not handle.
				ld = TemplateKit.getLinkDef(info, rptObj, catalog, Integer.parseInt(axis));
			}
		} catch (WRException e) {
			Logger.logE(e);
			return new ActionResultImpl(e);
		}

		ResultObject ro = toSimpleLinkDef(ld, rptObj, info.getResourceMap());

		return new ActionResultImpl(ro);
	}

	/**
	 * The data source and query names of the enclosing data container set the scope in which each
	 * column's resource is looked up.
	 */
	private ResultObject toSimpleLinkDef(LinkDef linkDef, JetRptObject rptObj, JNodeImpl.ResourceMap resourceMap) {
		SimpleLinkDef ret = new SimpleLinkDef(linkDef.getType());

		// find dataContainer to get the names of ds/ts
		JetRptDataContainer dc = (JetRptDataContainer) TemplateKit
				.getMatchedParentComponent(rptObj, TemplateKit.DCs);
		String ds = null;
		String ts = null;
		// If no enclosing component matches TemplateKit.DCs, both ds and ts stay null and are
		// passed to the resource map that way.
		if (dc != null) {
			JetRptDataSet dataSet = dc.getDataSet();
			ds = dataSet.getDataSourceName();
			ts = dataSet.getQueryName();
		}

		ret.setTarget(linkDef.getTarget());
		ret.setCustomizedTarget(linkDef.getCustomizedTarget());
		ret.setChartAxis(linkDef.getChartAxis());

		KVMapDef conditions = new KVMapDef();
		KVMapDef parameters = new KVMapDef();
		KVMapDef prefs      = new KVMapDef();

		List<Pair> contents;

		// For charts, the column pairs come from the link definition itself; for other components,
		// they come from the object and the resource map.
		if (rptObj instanceof JetRptChartPlatform) {
			contents = TemplateKit.getLinkColumnNames(linkDef);
		} else {
			contents = TemplateKit.getLinkColumnNames(rptObj, resourceMap);
		}

		// A pair with null A becomes a condition keyed by R with an empty value. If the resource
		// named by L is missing or is a parameter, the pair becomes parameters A to R. Otherwise,
		// for example A "x", R "y" with a non-parameter resource, it adds parameters {y: ""} and
		// prefs {x: "y"}.
		for (Pair p : contents) {
			Atom atom = resourceMap.get(ds, ts, p.L);

			if (p.A == null)
				conditions.put(p.R, "");
			else if (atom == null || atom.getResourceType() == ResourceTypes.PARAMETER.intType()) {
				parameters.put(p.A, p.R);
			} else {
				parameters.put(p.R, "");
				prefs.put(p.A, p.R);
			}
		}

		ret.setConditions(conditions);
		ret.setParameters(parameters);
		ret.setPrefs(prefs);

		// The link definition's prefix is what is sent as the linked URL.
		ret.setLinkedURL(linkDef.getPrefix());

		ret.setLinkedCatalogName(linkDef.getLinkedCatalogName());
		ret.setLinkedReportName(linkDef.getLinkedReportName());
		ret.setLinkedSheetName(linkDef.getLinkedSheetName());
		ret.setDefaultLinkedComponent(linkDef.getDefaultLinkedComponent());

		ret.setLinkReportDef(linkDef.getLinkReportDef());

		return ret;
	}
}
