/*
 * Opens a linked report from a click on a component or chart axis of the running report. The
 * LinkDef found for that component names the target report set, which gets its own StudioEngine
 * under the same coordinator and a new channel. The engine's parameters come from the client
 * values, renamed through the link's preferences by mergeParameters. getEngineValueInfo turns the
 * clicked values into typed comparers. changeLinkReportValues hands the jet engine those
 * comparers, the parent's parameter buffer and the child's buffer. The engine is registered as a
 * task only after all of this is done.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.UserInfo;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.Atom;
import com.mirevo.web.beans.JNodeImpl;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.LinkDef;
import com.mirevo.web.beans.LinkPathDef;
import com.mirevo.web.beans.ReportInfoImpl;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.beans.SimpleLinkDef;
import com.mirevo.web.modules.component.service.ParameterEngine;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.component.service.util.DataKit;
import com.mirevo.web.modules.component.service.util.EngineValueInfo;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.modules.resource.service.util.ResourceKit;
import com.mirevo.web.modules.webreport.service.AbstractEngine;
import com.mirevo.web.modules.webreport.service.ChannelManager;
import com.mirevo.web.modules.webreport.service.EngineManager;
import com.mirevo.web.modules.webreport.service.ReportChannelImpl;
import com.mirevo.web.modules.webreport.service.StudioEngine;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.Pair;
import com.mirevo.web.util.RelationTable;
import com.mirevo.web.util.StringUtil;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.json.JSONException;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;

import jet.connect.DbValue;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.chart.JetRptChartPlatform;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.api.exception.JRScheduleException;

public class OpenLinkReportAction extends WRPTSAbstractAction {

	public ActionResultImpl doAction(ActionParameter para)
			throws WRException {
		SimpleLinkDef simpleLinkDef = null;
		// jrd_objdef comes either as JSON text, which is parsed into a SimpleLinkDef, or as an
		// object that is cast directly.
		Object objDefStr = para.getParameter("jrd_objdef");
		if (objDefStr instanceof String) {
			try {
				simpleLinkDef = SimpleLinkDef.parse((String) objDefStr);
			} catch (JSONException e) {
				throw new WRException(ErrorCodes.JSON_PARSE, e);
			}
		} else {
			simpleLinkDef = (SimpleLinkDef) objDefStr;
		}

		String jetCompName = (String) para.getParameter("jrd_comp");
		WebReport webRpt = structuredEngine.getWebReport();
		ReportInfoImpl reportInfo = webRpt.getReportInfo();
		JetRptReport reportSet = webRpt.getJetRptSet().getCurReport();

		JetRptObject targetComp = (JetRptObject) reportSet
				.nameToObject(jetCompName);

		// The chart axis from the request selects the link when the component is a chart.
		LinkDef linkDef = TemplateKit.getLinkDef(reportInfo, targetComp, null,
				simpleLinkDef.getChartAxis());
		ReportInfoImpl linkReportInfo = createLinkReportInfo(reportInfo,
				linkDef);
		// The link report info is marked not dirty before its WebReport is created.
		linkReportInfo.setIsDirtyReport(false);
		WebReport linkedReport = ResourceKit.createWebReport(linkReportInfo);
		linkedReport.setOpenSheets(linkReportInfo.getAllSheetsName());

		StudioEngine linkEngine = createLinkEngine(linkedReport, para
				.getAllParameters());
		Properties linkProperty = new Properties();
		linkProperty.put("relation", "link");
		linkProperty.put(LinkPathDef.RPTSET, linkReportInfo.getReportName());
		linkProperty
				.put(LinkPathDef.REPORT, linkReportInfo.getCurrentSheetName());
		coordinator.addEERelation(structuredEngine.getID(), linkEngine.getID(),
				linkProperty);

		ID uiTerminalID = simpleLinkDef.getTermialID();
		ID channelID = Tools.getUniqueID();
		UserInfo user = linkReportInfo.getOwner();

		ReportChannelImpl linkChannel = ChannelManager.getInstance().createChannel(
				coordinator, linkEngine, user, channelID, uiTerminalID);
		RelationTable ccrt = null;
		// Target 2 shares the current channel's relation table, with the current channel as the
		// parent entry. Any other target starts a new table with no parent.
		if (simpleLinkDef.getTarget() == 2) {
			ccrt = this.channel.getCCRT();
			super.addRelation(ccrt, this.channel.getID(), channelID,
					linkProperty);
		} else {
			ccrt = new RelationTable();
			super.addRelation(ccrt, null, channelID, linkProperty);
		}
		linkChannel.setCCRT(ccrt);
		simpleLinkDef.setChannel(channelID);
		coordinator.bindChannelWithEngine(linkEngine, linkChannel);
		linkEngine.setReportChannel(linkChannel);
		String[] paramBuf = null;
		linkEngine.initParameterEngine();
		ParameterEngine paramEngine = linkEngine.getParameterEngine();
		// paramBuf stays null when the linked report defines no parameters. Only otherwise does
		// interactive receive the merged client parameters.
		if (paramEngine.hasParameters()) {
			paramBuf = paramEngine.interactive(mergeParameters(simpleLinkDef
					.getParameters(), simpleLinkDef.getPrefs()));
		}
        // getEngineValueInfo must run on the parent's report set, which is where jetCompName names
        // the clicked component.
        EngineValueInfo linkInfo = getEngineValueInfo(reportSet, jetCompName,
                linkDef, reportInfo.getResourceMap(), simpleLinkDef.getConditions());
		linkEngine.initLinkedJetEngine(targetComp);
		linkedReport.syncWebRptSet();
		try {
			StudioEngine studioEngine = linkEngine;
			// Failures to apply the link values surface as JENG_EXCEPTION.
			studioEngine.getJetEngine().changeLinkReportValues(
					linkInfo,
					((AbstractEngine) structuredEngine).getParamBuf(),
					paramBuf, structuredEngine.getWebReport().getCatalog());
		} catch (JRScheduleException e) {
			throw new WRException(ErrorCodes.JENG_EXCEPTION, e);
		}
		linkEngine.registerTask();

		// The inputs are dropped from the SimpleLinkDef before it is returned, so the result
		// carries the new channel ID but not the values.
		simpleLinkDef.setConditions(null);
		simpleLinkDef.setParameters(null);
		simpleLinkDef.setPrefs(null);
		return new ActionResultImpl(simpleLinkDef);
	}

	/**
	 * The report info reuses the parent's owner and catalog and takes its report from the LinkDef.
	 * It is flagged as a linked report.
	 */
	private ReportInfoImpl createLinkReportInfo(
			ReportInfoImpl parentReportInfo, LinkDef linkDef)
			throws WRException {
		ResourceDef parentCLRDef = parentReportInfo.getCatalogResourceDef();
		ResourceDef linkReportDef = linkDef.getLinkReportDef();
		ReportInfoImpl linkReportInfo = ResourceKit.createReportInfo(
				parentReportInfo.getOwner(), linkReportDef, parentCLRDef);
		linkReportInfo.setIsLinkedReport(true);
		return linkReportInfo;
	}

	/**
	 * The same engine setup as the detail action: copy the parent environment first, then build
	 * from the service context, the report info and the parameters.
	 */
	private StudioEngine createLinkEngine(WebReport linkedReport,
			Properties param) {
		StudioEngine newEngine = (StudioEngine) EngineManager.getInstance()
				.createStudioEngine(coordinator, linkedReport);
		((AbstractEngine) structuredEngine).copyEngineEnv(newEngine);
		ReportInfoImpl linkedReportInfo = linkedReport.getReportInfo();
		newEngine.buildEngineEnv(env.getServiceContext(), linkedReportInfo,
				param);
		return newEngine;

	}

    /**
     * With null or empty conditions, the result names only the component and has no comparers.
     * Otherwise the columns come from the LinkDef for a chart, which is treated as its own data
     * container. For other components they come from the component and the resource map, using the
     * nearest ancestor matched by TemplateKit.DCs.
     */
    private EngineValueInfo getEngineValueInfo(JetRptReport reportSet, String jetCompName, LinkDef linkDef,
                                               JNodeImpl.ResourceMap map, KVMapDef linkKVMapDef) {
        EngineValueInfo linkInfo = new EngineValueInfo(jetCompName);
        KVMapDef linkConditions = linkKVMapDef;
        if (linkConditions != null && !linkConditions.isEmpty()) {
            UserInfo owner = coordinator.getOwner();
            Locale locale = owner.getLocale();
            JetRptObject targetComp = (JetRptObject) reportSet.nameToObject(jetCompName);
            JetRptDataContainer dc = null;
            if (targetComp instanceof JetRptChartPlatform) {
                dc = (JetRptDataContainer) targetComp;
            } else {
                dc = (JetRptDataContainer) TemplateKit.getMatchedParentComponent(
                        targetComp, TemplateKit.DCs);
            }
            JetRptDataSet ds = dc.getDataSet();
            String rptDSName = ds.getDataSourceName();
            String rptQry = ds.getQueryName();
            List<Pair> pairs = null;
            if (targetComp instanceof JetRptChartPlatform) {
                pairs = TemplateKit.getLinkColumnNames(linkDef);
            } else {
                pairs = TemplateKit.getLinkColumnNames(targetComp, map);
            }
            // For each pair, L names the column in the data source's query and R is the key of the
            // clicked value in the conditions. Pairs with a non-null A add no comparer.
            for (Pair pa : pairs) {
                final Atom ta = map.get(rptDSName, rptQry, pa.L);
                if (pa.A == null) {
                    String value = (String) linkConditions.get(pa.R);
                    String sdata = null;
                    try {
                        // The text is parsed by the column's SQL type in the owner's locale. On a
                        // ParseException the error is logged, and the comparer is still built with
                        // a null value.
                        sdata = StringUtil.unformat(ta.getSqlType(), value, locale, null);
                    } catch (ParseException e) {
                        Logger.logE(new WRException(ErrorCodes.JAVA_EXCEPTION, e));
                    }
                    DbValue dbv = DataKit.makeDbValue(ta.getMappingName(), sdata, ta.getSqlType(),
                            ta.getPrecision(), ta.getScale());
                    linkInfo.addDbValueComparer(DataKit.makeDbValueComparer(pa.R, dbv));
                }
            }
            return linkInfo;
        }
        return linkInfo;
    }

	/**
	 * p1 holds the values and p2 maps new names to keys of p1. Each renamed value is copied under
	 * its new name, the old keys are removed from p1, and the remaining p1 entries are added. For
	 * example, p1 {a:1, b:2} and p2 {x:"a"} give {x:1, b:2}. A null p1 yields an empty map.
	 */
	private KVMapDef mergeParameters(KVMapDef p1, KVMapDef p2) {
		KVMapDef result = new KVMapDef();
		if (p1 == null) {
			return result;
		}
		if (p2 == null) {
			p2 = new KVMapDef();
		}
		Set<String> k1 = p2.keySet();
		List<String> vv2 = new ArrayList<String>();
		for (String k : k1) {
			String v1 = (String) p2.get(k);
			vv2.add(v1);
			Object obj = p1.get(v1);
			if (obj != null) {
				result.put(k, obj);
			}
		}
		// The removal changes the caller's p1 map in place.
		for (String v2 : vv2) {
			p1.remove(v2);
		}
		k1 = p1.keySet();
		// Keys left in p1 are written last, so they overwrite a renamed entry of the same name.
		// For example, p1 {a:1, x:5} with p2 {x:"a"} ends as {x:5}.
		for (String k : k1) {
			result.put(k, p1.get(k));
		}
		return result;
	}

}
