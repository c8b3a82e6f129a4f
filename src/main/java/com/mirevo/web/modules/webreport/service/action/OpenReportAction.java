/*
 * Opens a top-level report session and runs the report at once. The request names the report and
 * catalog either directly or through a LinkDef. A link also brings conditions, which become
 * expressions keyed by component name. doAction makes a new coordinator, a main StudioEngine, a
 * channel with a fresh relation table, and parameter-form engines for any forms that target other
 * reports. execute then runs RunReportAction through that engine with the same request parameters.
 * The result, stored in a field, is returned by doAction.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionParameterImpl;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.UserInfo;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.Expression;
import com.mirevo.web.beans.LinkConditionDef;
import com.mirevo.web.beans.LinkDef;
import com.mirevo.web.beans.LinkPathDef;
import com.mirevo.web.beans.ReportInfoImpl;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.modules.component.service.ParameterFormEngineImpl;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.component.service.util.ComponentKit;
import com.mirevo.web.modules.component.service.util.ExpressionKit;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.modules.resource.service.util.ResourceKit;
import com.mirevo.web.modules.webreport.service.AbstractEngine;
import com.mirevo.web.modules.webreport.service.ChannelManager;
import com.mirevo.web.modules.webreport.service.CoordinatorManager;
import com.mirevo.web.modules.webreport.service.EngineManager;
import com.mirevo.web.modules.webreport.service.StudioEngine;
import com.mirevo.web.modules.webreport.service.WRPTServiceContext;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.RelationTable;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.concurrent.Task;
import com.mirevo.web.util.concurrent.TaskContext;
import com.mirevo.web.util.concurrent.TaskListener;
import com.mirevo.web.util.json.JSONException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import jet.dataengine.api.expression.IExpression;
import jet.report.JetRptObject;
import jet.report.JetRptParamForm;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;

public final class OpenReportAction extends WRPTSAbstractAction implements Task {

	/**
	 * Kept so that execute, which takes no arguments, can pass the original request parameters on.
	 */
	private ActionParameter reportParameter;
	private ActionResultImpl result;

	public ActionResultImpl doAction(ActionParameter para)
			throws WRException {
		reportParameter = para;
		Properties param = para.getAllParameters();
		UserInfo user = (UserInfo) para.getParameter("jrd_userinfo");
		ID channelID = (ID) param.get("jrd_channel");
		ID windowID = (ID) param.get("jrd_window");
		ResourceDef catalogRsc = null, rptRsc = null;
		ReportInfoImpl reportInfo = null;
		LinkDef linkDef = null;
		Map<String, IExpression> linkExpMap = null;
		// A missing or blank jrd_objdef means a plain open from the jrd_report and jrd_catalog
		// JSON. Any other value is parsed as a LinkDef, and the catalog is addressed by the linked
		// catalog name.
		String linkAct = param.getProperty("jrd_objdef");
		if (linkAct == null || linkAct.trim().length() == 0) {
			String objDefStr = (String) para.getParameter("jrd_report");
			try {
				rptRsc = ResourceDef.parse(objDefStr);
			} catch (JSONException e) {
				throw new WRException(ErrorCodes.JSON_PARSE, e);
			}
			objDefStr = (String) para.getParameter("jrd_catalog");
			try {
				catalogRsc = ResourceDef.parse(objDefStr);
			} catch (JSONException e) {
				throw new WRException(ErrorCodes.JSON_PARSE, e);
			}
		} else {
			try {
				linkDef = LinkDef.parse(linkAct);
			} catch (JSONException e) {
				throw new WRException(ErrorCodes.JSON_PARSE, e);
			}
			if (Logger.traceEnabled)
				Logger.logT("Open Link Report ::" + linkAct);
			rptRsc = linkDef.getLinkReportDef();
			catalogRsc = new ResourceDef(linkDef.getLinkedCatalogName(),
					-1, false);
		}
		reportInfo = ResourceKit.createReportInfo(user, rptRsc, catalogRsc);
		reportInfo.setIsDirtyReport(false);
		WebReport report = ResourceKit.createWebReport(reportInfo);
		if (linkDef != null) {
			Collection<LinkConditionDef> linkConditions = linkDef
					.getLinkedContditions();
			if (Logger.traceEnabled)
				Logger.logT("Link condition is ::" + linkConditions);
			// Link conditions become an expression map only when at least one is present;
			// otherwise linkExpMap stays null when passed to setLinkExp.
			if (linkConditions != null && linkConditions.size() > 0) {
				linkExpMap = buildLinkConditions(report, linkConditions);
			}
		}

		Map openSheetsMap = new HashMap();
		WRPTServiceContext serviceContext = env.getServiceContext();

		String[] sheetsName = reportInfo.getAllSheetsName();
		// The sheet count is passed to the service context's counter. A result of zero or less
		// aborts the open with DHTM_LIMITED before any coordinator or engine is created.
		int num = serviceContext.increaseNumber(sheetsName.length);
		if (num <= 0) {
			throw new WRException(ErrorCodes.DHTM_LIMITED);
		} else if (num == sheetsName.length) {
			openSheetsMap.put("open.sheets", sheetsName);
		} else {
			int length = sheetsName.length - num;

			String[] openSheets = new String[length];
			System.arraycopy(sheetsName, 0, openSheets, 0, length);
			openSheetsMap.put("open.sheets", openSheets);
		}
		report.setOpenSheets(sheetsName);
		// Unlike the link and detail actions, this one replaces the coordinator with a new one for
		// the user, making the main engine a root relation with a null parent.
		this.coordinator = CoordinatorManager.getInstance().createCoordinator(
				user);

		Properties property = new Properties();
		property.put("relation", "main");
		property.put(LinkPathDef.RPTSET, report.getReportInfo().getReportName());
		property.put(LinkPathDef.REPORT, report.getReportInfo()
				.getCurrentSheetName());
		structuredEngine = EngineManager.getInstance().createStudioEngine(
				coordinator, report);
		((AbstractEngine) structuredEngine).buildEngineEnv(serviceContext,
				reportInfo, param);
		coordinator.addEERelation(null, structuredEngine.getID(), property);

		channel = ChannelManager.getInstance().createChannel(coordinator,
				structuredEngine, user, channelID, windowID);
		// The new relation table starts with this channel as its root entry, taking the
		// client-supplied channel and window IDs.
		RelationTable ccrt = new RelationTable();
		ccrt.addRelation(null, channelID, property);
		channel.setCCRT(ccrt);

		((AbstractEngine) structuredEngine).setReportChannel(channel);
		coordinator.bindChannelWithEngine(structuredEngine, channel);

		((StudioEngine) structuredEngine).initParameterEngine();
		// prepare parameter forms
		initParamForms(report);
		((AbstractEngine) structuredEngine).setLinkExp(linkExpMap);
		// The report runs inside doAction itself, so result is set before it is returned.
		this.execute();
		return result;
	}

	/**
	 * Requires doAction's setup, because it reads reportParameter, channel and structuredEngine.
	 * The channel ID is attached only to a successful result, while the terminal ID is always set.
	 */
	public void execute() {
		ActionParameterImpl ap = new ActionParameterImpl(RunReportAction.class
				.getSimpleName());
		ap.setAllParameters(reportParameter.getAllParameters());
		ID terminalID = channel.getTerminalID();
		result = (ActionResultImpl) structuredEngine.doAction(channel.getID(),
				terminalID, ap);
		result.setTerminalID(terminalID);
		if (result.isOK())
			result.setChannelID(channel.getID());
	}

	/**
	 * The task ID is parsed from the action name.
	 */
	public ID getID() {
		return Tools.parseID(this.actionName);
	}

	public void setTaskContext(TaskContext context) {
	}

	public void setTaskListener(TaskListener listener) {
	}

	/**
	 * Every parameter-form component under the current report is collected. Only those that target
	 * other reports get a ParameterFormEngineImpl, built for the listed report names and stored by
	 * the form's instance name.
	 */
	private void initParamForms(WebReport report) {
		JetRptReport reportSet = report.getJetRptSet().getCurReport();

		List<JetRptParamForm> formComps = new ArrayList<JetRptParamForm>();
		ObjectLogicFactory.getBasicComponentLogic()
				.getAllPosterityComponentByClass(reportSet,
						JetRptParamForm.class, formComps);

		for (int i = 0, size = formComps.size(); i < size; i++) {
			JetRptParamForm formComp = formComps.get(i);
			if (formComp.isTargetOthers()) {
				ParameterFormEngineImpl paramEngine = TemplateKit
						.createParameterEngine((String[]) formComp
								.getTargetReports().toArray(new String[0]),
								report, (AbstractEngine) structuredEngine,
								((AbstractEngine) structuredEngine)
										.getServiceContext().getDataService());
				((AbstractEngine) structuredEngine).putParamFormENV(formComp
						.getInstName(), paramEngine);
			}
		}
	}

	/**
	 * A condition contributes an expression for a component only when it has an expression and the
	 * component has a data set. A later condition for the same component replaces the earlier one.
	 */
	private Map<String, IExpression> buildLinkConditions(WebReport report,
			Collection<LinkConditionDef> linkConditions) throws WRException {
		Map<String, IExpression> linkCondMap = new HashMap<String, IExpression>();
		for (LinkConditionDef condition : linkConditions) {
			Collection<String> componentNames = condition
					.getLinkedComponentNames();
			Expression conditionExp = condition.getConditionExpression();
			for (String componentName : componentNames) {
				// filter components which do not have datasets
				if (hasDataSet(componentName, report)
						&& conditionExp != null) {
					linkCondMap.put(componentName, ExpressionKit
							.transExpression(conditionExp));
				}
			}
		}
		return linkCondMap;
	}

	/**
	 * A component without a data set is logged as a DHTM_DATASET error and then skipped, rather
	 * than failing the open.
	 */
	private boolean hasDataSet(String componentName, WebReport report) throws WRException {
		JetRptReport rootSet = report.getJetRptSet().getCurReport();
		JetRptObject targetComp = (JetRptObject) rootSet
				.nameToObject(componentName);
		if (ComponentKit.getDataSet(targetComp) == null) {
			Logger.logE(new WRException(ErrorCodes.DHTM_DATASET,
					"Error Object(cannot get related DataSet) for link condition:"
							+ componentName));
			return false;
		}
		return true;
	}

}
