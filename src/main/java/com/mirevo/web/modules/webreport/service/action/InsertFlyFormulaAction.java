/*
 * Adds an on-the-fly formula to a business view of the current report and returns the completed
 * formula definition. doAction parses the JSON definition, builds a business scope from its data
 * source, query and business names, and checks the display name and then the expression grammar.
 * It stops with an error result at the first failure. The formula is then inserted into the scope
 * directly for a WizardEngine, or through the Studio JetEngine with a resource scope, after which
 * getCurrentStatus refreshes the dirty and undo/redo flags. The engine's result is copied back
 * into the definition, and the web report's dynamic resources are refreshed last.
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
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.json.JSONException;

import java.util.Properties;

import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectInfo.FlyFormulaInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.structurengine.api.StructureJetEngine;
import jet.rptservice.util.ReportTools;

public class InsertFlyFormulaAction extends WRPTSAbstractAction {

	@Override
	public ActionResultImpl doAction(ActionParameter actionParameter) {

		Properties params = actionParameter.getAllParameters();

		String def_s = params.getProperty("jrd_objdef");
		FormulaDef fDef;
		try {
			// A parse failure is wrapped as a JSON_PARSE error, logged and returned as the result
			// instead of thrown.
			fDef = FormulaDef.parse(def_s);
		} catch (JSONException e) {
			WRException e1 = new WRException(ErrorCodes.JSON_PARSE, e);
			Logger.logE(e1);
			return new ActionResultImpl(e1);
		}

		WebReport webReport = structuredEngine.getWebReport();

		// The same scope serves the grammar check, the Wizard insert and the lookup of the new
		// formula after insertion.
		Scope scope = DataKit.buildBusinessScope(webReport.getCatalog(), webReport.getJetRptSet().getCurReport(), fDef.getDataSourceName(), fDef.getQueryName(), fDef.getBusinessName(), fDef.getDataSourceType());
		
		FlyFormulaInfo fInfo = null;
		
		String instName = null;
		
		instName = fDef.getDispName();

		// The grammar check receives the display name only when the definition already has a
		// non-blank instance name; a null or whitespace-only instance name passes null instead.
		if (fDef.getInstName() == null || fDef.getInstName().trim().length() == 0) {
			instName = null;
		}	
		
		StringBuffer sqlOperator = new StringBuffer();
		// On rejection the checker writes a message into sqlOperator, which becomes the text of
		// the DHTM_PARAMS error.
		if (!DataKit.checkDynamicResouceName(fDef.getDispName(), sqlOperator)) {
			WRException e = new WRException(ErrorCodes.DHTM_PARAMS, sqlOperator.toString());
			Logger.logE(e);
			return new ActionResultImpl(e);
		}

		boolean isSyntaxChecked = false;

		try {
			isSyntaxChecked = DataKit.checkDynamicResourceGrammar(scope, fDef.getExpression(), instName);

		} catch (WRException e) {
			Logger.logE(e);

			return new ActionResultImpl(e);
		}

		// A check that returns false without throwing is still turned into an UNKNOWN error, so
		// the insert is never reached for an expression that did not pass.
		if (!isSyntaxChecked) {
			WRException e = new WRException(ErrorCodes.UNKNOWN, "Check dynamaic resource grammar is failed.");

			Logger.logE(e);

			return new ActionResultImpl(e);
		}

		String dataSetName = fDef.getDataSourceName();
		String querySubstitute = fDef.getQueryName();
		String className = fDef.getBusinessName();
		int dataset_type = fDef.getDataSourceType();
		String qualifyDisplayName = fDef.getDispName();

		String currentReport = webReport.getCurrentReportSheet();

		FlyResourceScopeImpl flyResourceScope = null;
		// Any engine that is not a WizardEngine is cast to StudioEngine below, so it must be one.
		if (this.structuredEngine instanceof WizardEngine) {
			try {
				fInfo = DataKit.insertDynamicFormula(scope, fDef.getDispName(), fDef.getExpression());
			} catch (WRException e) {
				Logger.logE(e);

				return new ActionResultImpl(e);
			}
		} else {
			// The resource key combines data source, query and business names, and the resource
			// scope also records the current report sheet.
			String resourceKey = DataKit.getFlyResourceKey(dataSetName, querySubstitute, className);
			flyResourceScope = new FlyResourceScopeImpl(dataSetName, querySubstitute, resourceKey, currentReport, dataset_type);

			fInfo = new FlyFormulaInfo(className, dataset_type, fDef.getQualifyDispName(), qualifyDisplayName, fDef.getExpression());

			try {
				// The engine returns its own info object, which replaces the one built above and
				// carries the assigned column name and SQL type used afterwards.
				fInfo = ((StudioEngine) this.structuredEngine).getJetEngine().addFlyFormula(flyResourceScope, fInfo);

				// Status is refreshed only on this path and only after the engine accepted the
				// change, so the undo and redo flags include the new step.
				getCurrentStatus();

			} catch (JRScheduleException e) {
				WRException e1 = new WRException(ErrorCodes.JENG_EXCEPTION, e);
				Logger.logE(e1);
				return new ActionResultImpl(e1);
			} catch (Throwable e) {
				WRException e1 = new WRException(ErrorCodes.UNKNOWN, e);
				Logger.logE(e1);
				return new ActionResultImpl(e1);
			}
		}

		// Engine-assigned values overwrite the client's; both display fields receive the qualified
		// display name.
		fDef.setSqlType(fInfo.getSqlType());
		fDef.setInstName(fInfo.getBusinessColumnName());
		fDef.setDispName(fInfo.getBusinessQualifyDisplayName());
		fDef.setQualifyDispName(fInfo.getBusinessQualifyDisplayName());

		// The lookup uses the instance name just set from the engine, so it must follow the copy
		// above.
		JetRptFlyFormula newFormula = (JetRptFlyFormula) scope.getBLNodeByBLQualifyName(fDef.getInstName());
		// The group-by flag is true only when the formula type reported for the new formula equals
		// 103.
		fDef.setGroupBy(ReportTools.getFormulaType(scope.getCatalog(), scope.getDataSourceName(), newFormula.getJetUFormula()) == 103);

		fDef.setFormatPattern(DataTypeUtils.getDefaultFormat(fInfo.getSqlType()));

		// The ID is built from data source, query, business name and the engine-assigned display
		// name.
		fDef.setID(Tools.getUniqueID(new String[] { fDef.getDataSourceName(), fDef.getQueryName(), fDef.getBusinessName(), fInfo.getBusinessDisplayName() }).toString());

		structuredEngine.getWebReport().updateDynamicResource();

		return new ActionResultImpl(fDef);
	}

	/**
	 * Marks the report dirty and copies the engine's undo and redo availability into the report
	 * info; it casts the engine to StudioEngine, so it is called only on the Studio path.
	 */
	@Override
	protected void getCurrentStatus() {
		ReportInfoImpl reportInfo = (ReportInfoImpl) this.structuredEngine.getWebReport().getReportInfo();
		StructureJetEngine jetEngine = ((StudioEngine) this.structuredEngine).getJetEngine();

		reportInfo.setIsDirtyReport(true);
		reportInfo.setCanUndo(jetEngine.canUndo());
		reportInfo.setCanRedo(jetEngine.canRedo());
	}
}
