/*
 * Edits an existing on-the-fly formula from the JSON in jrd_objdef. The JSON is parsed into a
 * FormulaDef, and a business scope is built from the current report and catalog. The expression
 * grammar is checked against that scope, and the change is then applied either directly through
 * DataKit for a WizardEngine or through the StudioEngine's jet engine. Either way a FlyFormulaInfo
 * is produced and copied back into the FormulaDef, the report set and dynamic resources are
 * refreshed, and the updated definition is returned. Parse, grammar and engine failures are logged
 * and returned as error results rather than thrown.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.datatypes.DataTypeUtils;
import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.FormulaDef;
import com.mirevo.web.beans.ReportInfoImpl;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.component.service.util.DataKit;
import com.mirevo.web.modules.component.service.util.FlyResourceScopeImpl;
import com.mirevo.web.modules.webreport.service.StudioEngine;
import com.mirevo.web.modules.webreport.service.WizardEngine;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONException;

import java.util.Properties;

import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectInfo.FlyFormulaInfo;
import jet.reportset.JetRptReport;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.structurengine.api.StructureJetEngine;
import jet.universe.JetUUniverse;

/**
 * <code>
 * {
 * 	jrd_objdef : {
 * 		businessName : 'bsname',
 * 		instName : 'instanceName',
 * 		dispName : 'displayName',
 * 		qualifyDispName : 'qualifydisplayname',
 *
 * 		dataSourceName : 'datasourcename',
 *      dataSourceType : 'datasourcetype',
 * 		queryName : 'queryname',
 * 		expression : 'expression'
 * 	}
 * }
 * </code>
 */
public class UpdateFlyFormulaAction extends WRPTSAbstractAction {

	/**
	 * Returns either the FormulaDef refreshed with engine values or an ActionResultImpl wrapping a
	 * WRException.
	 */
	@Override
	public ActionResultImpl doAction(ActionParameter param) {
		Properties params = param.getAllParameters();
		String str = params.getProperty("jrd_objdef");

		FormulaDef fd = null;
		try {
			fd = FormulaDef.parse(str);
		} catch(JSONException je) {
			WRException ex = new WRException(ErrorCodes.JSON_PARSE, je);
			Logger.logE(ex);
			return new ActionResultImpl(ex);
		}

		WebReport r = structuredEngine.getWebReport();

		JetRptReport jrpt = r.getJetRptSet().getCurReport();
		JetUUniverse catalog = r.getCatalog();

		// One scope serves the grammar check and both update paths, so the expression is validated
		// against the same data source, query and business name it will be stored under.
		Scope scope =
			DataKit.buildBusinessScope(
				catalog, jrpt, fd.getDataSourceName(),
				fd.getQueryName(), fd.getBusinessName(),
				fd.getDataSourceType());

		FlyFormulaInfo flyFormulaInfo = null;

		try {
			// A false result and a WRException both end the action here, before any engine state
			// has been changed.
			boolean isValid = DataKit.checkDynamicResourceGrammar(scope, fd.getExpression(), null);

			if (!isValid) {
				WRException ex = new WRException(ErrorCodes.UNKNOWN,
					"Check dynamaic resource grammar is failed.");
				Logger.logE(ex);
				return new ActionResultImpl(ex);
			}
		} catch(WRException wre) {
			Logger.logE(wre);
			return new ActionResultImpl(wre);
		}

		JetRptFlyFormula flyformula = null;

		// The else branch casts the engine to StudioEngine, so it treats every engine that is not
		// a WizardEngine as a StudioEngine.
		if (structuredEngine instanceof WizardEngine) {
			try {
				flyFormulaInfo = DataKit.updateDynamicFormula(scope, fd.getQualifyDispName(),
					fd.getDispName(), fd.getExpression());
			} catch(WRException wre) {
				Logger.logE(wre);
				return new ActionResultImpl(wre);
			}
		} else {
			// The existing formula node is looked up before the change so its refreshed info can
			// be read back once the engine has modified it.
			flyformula = (JetRptFlyFormula) scope.getBLNodeByBLQualifyName(
				fd.getInstName());

			String dname = fd.getDataSourceName();
			String qname = fd.getQueryName();
			String instName = fd.getBusinessName();
			// The info handed to the engine uses businessName as its name, not instName.
			flyFormulaInfo = new FlyFormulaInfo(instName, 2,
				fd.getQualifyDispName(), fd.getDispName(), fd.getExpression());
			String rptSheetName = r.getCurrentReportSheet();

			// The resource key is derived from data source, query and business name, and the scope
			// also carries the current report sheet name and data source type.
			FlyResourceScopeImpl fls = new FlyResourceScopeImpl(dname, qname,
				DataKit.getFlyResourceKey(dname, qname, instName), rptSheetName, fd.getDataSourceType());

			try {
				((StudioEngine) structuredEngine).getJetEngine().modifyFlyFormula(fls, fd.getQualifyDispName(),
					flyFormulaInfo);
				// Dirty and undo/redo flags are refreshed only after a successful modification; a
				// JRScheduleException returns before this call.
				getCurrentStatus();
			} catch (JRScheduleException e) {
				WRException ex = new WRException(ErrorCodes.JENG_EXCEPTION, e);
				Logger.logE(ex);
				return new ActionResultImpl(ex);
			}
			// The locally built info is replaced with the one read from the node and scope, so the
			// response carries what the engine actually stored.
			flyFormulaInfo = DataKit.getFlyFormulaInfo(flyformula, scope);
		}

		// Both engine paths meet here; the definition is updated before the report set and dynamic
		// resources are refreshed.
		updateFormulaDef(flyFormulaInfo, fd);
		r.syncWebRptSet();
		r.updateDynamicResource();

        return new ActionResultImpl(fd);
	}


	/**
	 * Overwrites client values with engine values: dispName and qualifyDispName both get the
	 * business qualify display name, and the format pattern is reset to the default for the
	 * returned SQL type.
	 */
	private void updateFormulaDef(FlyFormulaInfo flyFormulaInfo, FormulaDef fd) {
		fd.setSqlType(flyFormulaInfo.getSqlType());
		fd.setInstName(flyFormulaInfo.getBusinessColumnName());
		fd.setDispName(flyFormulaInfo.getBusinessQualifyDisplayName());
		fd.setQualifyDispName(flyFormulaInfo.getBusinessQualifyDisplayName());
		fd.setGroupBy(flyFormulaInfo.isGroupBy());
		fd.setFormatPattern(DataTypeUtils.getDefaultFormat(flyFormulaInfo.getSqlType()));
	}


	/**
	 * Marks the report dirty and copies the jet engine's undo and redo availability into the
	 * report info; the StudioEngine cast limits it to the studio path.
	 */
	@Override
	protected void getCurrentStatus() {
		WebReport r = structuredEngine.getWebReport();
		ReportInfoImpl ri = r.getReportInfo();
		StructureJetEngine engine =	((StudioEngine) structuredEngine).getJetEngine();

		ri.setIsDirtyReport(true);
		ri.setCanUndo(engine.canUndo());
		ri.setCanRedo(engine.canRedo());
	}

}
