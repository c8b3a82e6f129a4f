/*
 * Opens a detail report for a cell or group the user picked in a component of the running report.
 * doAction finds the component and its DetailDef and builds a new report set from them.
 * getDetailResult asks the parent's jet engine for the rows behind the pick, and those rows feed a
 * new StudioEngine as its only data source. The engine is linked to its parent through the
 * coordinator and to a new channel. It is registered as a task only after its channel, parameters
 * and jet engine are set up.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.UserInfo;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.DataSourceDef;
import com.mirevo.web.beans.DetailDef;
import com.mirevo.web.beans.JCollection;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.LinkPathDef;
import com.mirevo.web.beans.ReportInfoImpl;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.beans.TargetDef;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.component.service.util.GoToDetailInfo;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.modules.resource.service.util.ResourceKit;
import com.mirevo.web.modules.webreport.service.AbstractEngine;
import com.mirevo.web.modules.webreport.service.ChannelManager;
import com.mirevo.web.modules.webreport.service.EngineManager;
import com.mirevo.web.modules.webreport.service.ReportChannelImpl;
import com.mirevo.web.modules.webreport.service.StudioEngine;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.RelationTable;
import com.mirevo.web.util.StringUtil;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.json.JSONException;

import java.util.Properties;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.report.JetRptObject;
import jet.reportset.JetRptReport;
import jet.rptservice.api.ResultSetProvidor;
import jet.rptservice.structurengine.api.StructureJetEngine;

public class OpenDetailReportAction extends WRPTSAbstractAction {

	public ActionResultImpl doAction(ActionParameter para)
			throws WRException {
		TargetDef detailTarget = null;
		// jrd_objdef comes either as JSON text, which is parsed, or as a TargetDef object, which
		// is cast directly.
		Object objDefStr = para.getParameter("jrd_objdef");
		if (objDefStr instanceof String) {
			try {
				detailTarget = TargetDef.parse((String) objDefStr);
			} catch (JSONException e) {
				throw new WRException(ErrorCodes.JSON_PARSE, e);
			}
		} else {
			detailTarget = (TargetDef) objDefStr;
		}
		String jetCompName = (String) para.getParameter("jrd_comp");
		WebReport webRpt = structuredEngine.getWebReport();
		ReportInfoImpl reportInfo = webRpt.getReportInfo();
		JetRptReport reportSet = webRpt.getJetRptSet().getCurReport();
		// The jrd_comp name is looked up in the parent's current report, so the DetailDef and the
		// fetched rows both belong to the component the user acted on.
		JetRptObject targetComp = (JetRptObject) reportSet
				.nameToObject(jetCompName);

		DetailDef detailDef = TemplateKit.getDetailDef(reportInfo, targetComp,
				detailTarget);
		ReportInfoImpl detailReportInfo = createDetailReportInfo(webRpt, detailDef);
		WebReport detailRpt = ResourceKit.createWebReport(detailReportInfo);
		detailRpt.setOpenSheets(detailReportInfo.getAllSheetsName());

		// Rows are fetched from the parent engine before the detail engine exists, keyed by the
		// parent's current sheet name.
		ResultSetProvidor detailRst = getDetailResult(webRpt
				.getCurrentReportSheet(), targetComp, detailTarget);

		// One data source named jrd_jdbc_rstprovider_ is declared, and the same name is the
		// parameter key holding the ResultSetProvidor. Both are written before createEngine
		// receives the parameter set.
		DataSourceDef detailDataSource = new DataSourceDef("",
				"jrd_jdbc_rstprovider_", 7);
		JCollection dsCol = new JCollection();
		dsCol.add(detailDataSource);
		para.getAllParameters().put("jrd_datasources", dsCol.toString());
		para.getAllParameters().put("jrd_jdbc_rstprovider_",
				detailRst);

		StudioEngine detailEngine = createEngine(detailRpt,
				para.getAllParameters());
		Properties property = new Properties();
		property.put("relation", "detail");
		property.put(LinkPathDef.RPTSET, detailReportInfo.getReportName());
		property
				.put(LinkPathDef.REPORT, detailReportInfo.getCurrentSheetName());
		coordinator.addEERelation(structuredEngine.getID(), detailEngine.getID(),
				property);

		ID uiTerminalID = detailTarget.getTermialID();
		ID channelID = Tools.getUniqueID();
		UserInfo user = detailReportInfo.getOwner();
		ReportChannelImpl detailChannel = ChannelManager.getInstance()
				.createChannel(coordinator, detailEngine, user, channelID,
						uiTerminalID);
		RelationTable ccrt = null;
		// Target 2 makes the new channel share the current channel's relation table, entered with
		// the current channel as its parent. Any other target starts a new table whose entry has
		// no parent.
		if (detailTarget.getTarget() == 2) {
			ccrt = this.channel.getCCRT();
			super.addRelation(ccrt, this.channel.getID(), channelID, property);
		} else {
			ccrt = new RelationTable();
			super.addRelation(ccrt, null, channelID, property);
		}
		detailChannel.setCCRT(ccrt);
		detailTarget.setChannel(channelID);
		coordinator.bindChannelWithEngine(detailEngine, detailChannel);
		detailEngine.setReportChannel(detailChannel);
		detailEngine.initParameterEngine();
		// Parameters are initialized from an empty map, not from request values.
		detailEngine.getParameterEngine().initParameters(new KVMapDef());
		detailEngine.initJetEngine();
		detailRpt.syncWebRptSet();
		// Inputs are cleared from the TargetDef before it is returned, so the result carries the
		// new channel ID but not those values.
		detailTarget.setConditions(null);
		detailTarget.setParameters(null);
		detailTarget.setPrefs(null);
		detailEngine.registerTask();
		return new ActionResultImpl(detailTarget);
	}

	/**
	 * The attached object of a ResourceDef named DetailReport is the set that TemplateKit builds
	 * from the parent's catalog, report set, resource map and the DetailDef. Owner and catalog
	 * come from the parent.
	 */
	private ReportInfoImpl createDetailReportInfo(WebReport parentRpt,
			DetailDef detailDef) throws WRException {
		final ReportInfoImpl parentRptInfo = parentRpt.getReportInfo();
		UserInfo owner = parentRptInfo.getOwner();
		final ResourceDef parentCatalog = parentRptInfo.getCatalogResourceDef();
		ResourceDef detailReportSet = new ResourceDef(
				"DetailReport", -1, false,
				0);
		detailReportSet.setAttachedObject(TemplateKit.createDetailReportSet(
				parentRpt.getCatalog(), parentRpt.getJetRptSet(), detailDef,
				parentRptInfo.getResourceMap()));
		ReportInfoImpl detailRptInfo = ResourceKit.createReportInfo(owner,
				detailReportSet, parentCatalog);
		detailRptInfo.setIsDetailReport(true);
		return detailRptInfo;
	}

	/**
	 * The parent's environment is copied into the new engine first, and only then is the
	 * environment built from the service context, the detail report info and the parameters.
	 */
	private StudioEngine createEngine(WebReport detailRpt, Properties param) {
		StudioEngine newEngine = (StudioEngine) EngineManager.getInstance()
				.createStudioEngine(coordinator, detailRpt);
		((AbstractEngine) structuredEngine).copyEngineEnv(newEngine);
		ReportInfoImpl detailRptInfo = detailRpt.getReportInfo();
		newEngine.buildEngineEnv(env.getServiceContext(), detailRptInfo, param);
		return newEngine;
	}

	/**
	 * A cIndx parameter takes precedence and is parsed as a cell index, so a non-numeric value
	 * throws NumberFormatException. Otherwise gPath becomes an int matrix, and a path that trims
	 * to ";" alone marks the summary. The lookup uses the component's nearest ancestor matched by
	 * TemplateKit.DCs.
	 */
	private ResultSetProvidor getDetailResult(String reportName,
			JetRptObject targetComp, TargetDef detailTarget)
			throws WRException {
		JetRptObject dc = TemplateKit.getMatchedParentComponent(targetComp,
				TemplateKit.DCs);
		KVMapDef params = detailTarget.getParameters();
		String indx = (String) params.get("cIndx");
		String path = (String) params.get("gPath");
		GoToDetailInfo detailInfo = null;
		if (indx != null) {
			int cellIndex = Integer.parseInt(indx);
			detailInfo = new GoToDetailInfo(cellIndex);
		} else {
			int[][] groupPathWidthOdd = StringUtil.stringToIntArra(path);
			boolean isSummary = ";".equals(path.trim());
			detailInfo = new GoToDetailInfo(groupPathWidthOdd, isSummary);
		}
		StudioEngine studioEngine = (StudioEngine) structuredEngine;
		StructureJetEngine structEngine = studioEngine.getJetEngine();

		try {
			return structEngine.getDetailResult(reportName, dc.getInstName(),
					detailInfo);
		} catch (DSException e1) {
			throw new WRException(ErrorCodes.DATA_DSEXCEPTION, e1);
		} catch (JRStopEngineException e1) {
			throw new WRException(ErrorCodes.JENG_STOP, e1);
		}
	}
}
