/*
 * Builds the link settings for one report component so a client can see where the component links
 * to and how its columns feed that link. It reads the component name and an optional chart axis
 * from the request and finds the component in the current report. It fetches the component's link
 * definition, then turns it into a simple link result carrying URL, target and chart axis. For
 * link types other than 1 and 3, the result also carries condition, parameter and preference maps
 * built from the link columns.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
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

import java.util.List;
import java.util.Properties;

import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.chart.JetRptChartPlatform;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;

public class GetLinkConditionAction extends WRPTSAbstractAction {

	@Override
	public ActionResultImpl doAction(ActionParameter cmd) {
		ResultObject resultObject = null;
		
		Properties prop = cmd.getAllParameters();
		String objectName = prop.getProperty("jrd_comp");
		// A missing or non-numeric jrd_axis leaves axis at -1; for example "2" gives 2, while "x"
		// or an absent value gives -1.
		String acceptType = prop.getProperty("jrd_axis", "-1");
		int axis = -1;
		try {
			axis = Integer.parseInt(acceptType);
		}
		catch (Exception e) {
			// keep the default axis
		}

		WebReport webReport = structuredEngine.getWebReport();
		ReportInfoImpl ri = webReport.getReportInfo();
		JetRptReport report = webReport.getJetRptSet().getCurReport();
		// The looked-up component is only used to fetch the link definition; buildLinkCondition is
		// later given a fresh lookup by the same name.
		JetRptObject object = (JetRptObject) report.nameToObject(objectName);
		
		LinkDef linkDef = null;
		try {
			// A WRException from resolving the link definition is logged and returned as the
			// action's error result, so no partial link result is built.
			linkDef  = TemplateKit.getLinkDef(ri, object, null, axis);
		} catch (WRException e) {
			Logger.logE(e);
			return new ActionResultImpl(e);
		}
		
		resultObject = buildLinkCondition(linkDef, (JetRptObject)report.nameToObject(objectName), ri.getResourceMap());
		return new ActionResultImpl(resultObject);
	}

	/**
	 * Copies the general link settings, then sorts each link column pair into one of three maps by
	 * looking its p.L name up in the resource map. The data source and query of the enclosing data
	 * container scope that lookup.
	 */
	private ResultObject buildLinkCondition(LinkDef linkDef, JetRptObject object, JNodeImpl.ResourceMap rm){
		SimpleLinkDef slinkDef = new SimpleLinkDef(linkDef.getType());

		// With no matching parent container, dataConf and dc_name stay null, and every resource
		// lookup below is made with null source and query names.
		JetRptDataContainer dc = (JetRptDataContainer) TemplateKit.getMatchedParentComponent(object, TemplateKit.DCs);
		String dataConf = null;
		String dc_name = null;

		if(dc!=null){
			JetRptDataSet set = dc.getDataSet();
			dataConf = set.getDataSourceName();
			dc_name = set.getQueryName();

		}
		slinkDef.setLinkedURL(linkDef.getPrefix());
		slinkDef.setTarget(linkDef.getTarget());
		slinkDef.setCustomizedTarget(linkDef.getCustomizedTarget());
		slinkDef.setChartAxis(linkDef.getChartAxis());

		// link types 1 and 3 carry no parameter mapping
		if(linkDef.getType()== 1 || linkDef.getType()== 3)
			return slinkDef;

		// parameter mapping
		KVMapDef conditionsDef = new KVMapDef();
		// Only built for link types other than 1 and 3, which return early with just the URL,
		// target and axis.
		KVMapDef parametersDef = new KVMapDef();
		KVMapDef prefsDef = new KVMapDef();

		List<Pair> cc = null;
		// Chart link columns come from the link definition alone, while other components derive
		// them from the object and the resource map.
		if (object instanceof JetRptChartPlatform) {
			cc = TemplateKit.getLinkColumnNames(linkDef);
		}
		else {
			cc = TemplateKit.getLinkColumnNames(object, rm);
		}

		// A pair whose p.A is null becomes a condition keyed by p.R with an empty value. If p.L
		// resolves to a resource that is not a parameter, p.R goes into the parameters with an
		// empty value and p.A maps to p.R in the prefs. Otherwise p.A maps to p.R in the
		// parameters. For example, p.A "pReg" and p.R "reg" on a non-parameter resource give
		// parameters {reg:""} and prefs {pReg:reg}.
		for (Pair p : cc) {
			Atom ai = rm.get(dataConf, dc_name, p.L);
			if(p.A==null){
				conditionsDef.put(p.R, "");
				continue;
			}
			if (ai!=null && ai.getResourceType()!=ResourceTypes.PARAMETER.intType() ) {
				parametersDef.put(p.R, "");
				prefsDef.put(p.A, p.R);
			}
			else {
				parametersDef.put(p.A, p.R);
			}

		}
		// All three maps are set even when empty, for instance when there are no link column
		// pairs.
		slinkDef.setConditions(conditionsDef);
		slinkDef.setParameters(parametersDef);
		slinkDef.setPrefs(prefsDef);

		return slinkDef;
	}
}
