/*
 * Adds an on-the-fly measure, an aggregate function applied to a based business column, to a
 * business view of the current report and returns the completed measure definition. It follows the
 * path of the formula insert without the name and grammar checks. It parses the JSON definition,
 * builds the business scope, and inserts through the scope for a WizardEngine or through the
 * Studio JetEngine otherwise. The engine's names and SQL type are then copied back into the
 * definition, and the web report's dynamic resources are refreshed before the result is returned.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.datatypes.DataTypeUtils;
import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.MeasureDef;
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

import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectInfo.FlyMeasureInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.structurengine.api.StructureJetEngine;

public class InsertFlyMeasureAction extends WRPTSAbstractAction {

	@Override
	public ActionResultImpl doAction(ActionParameter actionParameter) {
		Properties params = actionParameter.getAllParameters();
		
		String def_s = params.getProperty("jrd_objdef");
		MeasureDef mDef;
		try {
			// Parse failures become a logged JSON_PARSE error result rather than an exception.
			mDef = MeasureDef.parse(def_s);
		} catch (JSONException e) {
			WRException e1 = new WRException(ErrorCodes.JSON_PARSE, e);
			Logger.logE(e1);
			return new ActionResultImpl(e1);
		}

		WebReport webReport = structuredEngine.getWebReport();

		Scope scope = DataKit.buildBusinessScope(webReport.getCatalog(), webReport.getJetRptSet().getCurReport(), mDef.getDataSourceName(), mDef.getQueryName(), mDef.getBusinessName(), mDef.getDataSourceType());

		FlyMeasureInfo mInfo = null;

		String dataSetName = mDef.getDataSourceName();
		String querySubstitute = mDef.getQueryName();
		String className = mDef.getBusinessName();
		int dataset_type = mDef.getDataSourceType();
		String qualifyDisplayName = mDef.getDispName();

		String currentReport = webReport.getCurrentReportSheet();

		FlyResourceScopeImpl flyResourceScope = null;
		if (this.structuredEngine instanceof WizardEngine) {
			try {
				// The wizard path hands the based column name and aggregate function to DataKit,
				// which creates the measure inside the scope.
				mInfo = DataKit.insertDynamicMeasure(scope, mDef.getDispName(), mDef.getBasedName(), mDef.getAggFunction());
			} catch (WRException e) {
				Logger.logE(e);
				return new ActionResultImpl(e);
			}
		} else {
			String resourceKey = DataKit.getFlyResourceKey(dataSetName, querySubstitute, className);
			flyResourceScope = new FlyResourceScopeImpl(dataSetName, querySubstitute, resourceKey, currentReport, dataset_type);

			// The info carries the qualified and display names and the aggregate function; the
			// based column is set separately on the next line, before the engine call reads it.
			mInfo = new FlyMeasureInfo(className, 2, mDef.getQualifyDispName(), qualifyDisplayName, mDef.getAggFunction());

			mInfo.setBasedQualifyDisplayName(mDef.getBasedName());
			try {
				// The returned info replaces the local one, and status is refreshed only after a
				// successful add.
				mInfo = ((StudioEngine) this.structuredEngine).getJetEngine().addFlyMeasure(flyResourceScope, mInfo);

				getCurrentStatus();
			} catch (JRScheduleException e) {
				WRException e1 = new WRException(ErrorCodes.JENG_EXCEPTION, e);
				Logger.logE(e1);
				return new ActionResultImpl(e1);
			}

		}
		// Engine-assigned values override the client's; the display and qualified display names
		// both take the qualified form.
		mDef.setSqlType(mInfo.getSqlType());
		mDef.setInstName(mInfo.getBusinessColumnName());
		mDef.setDispName(mInfo.getBusinessQualifyDisplayName());
		mDef.setQualifyDispName(mInfo.getBusinessQualifyDisplayName());

		mDef.setFormatPattern(DataTypeUtils.getDefaultFormat(mInfo.getSqlType()));

		// The ID combines data source, query, business name and the engine-assigned display name.
		mDef.setID(Tools.getUniqueID(new String[] { mDef.getDataSourceName(), mDef.getQueryName(), mDef.getBusinessName(), mInfo.getBusinessDisplayName() }).toString());

		structuredEngine.getWebReport().updateDynamicResource();

		return new ActionResultImpl(mDef);
	}

	/**
	 * Marks the report dirty and copies the engine's undo and redo availability into the report
	 * info; the StudioEngine cast means it is called only after a Studio insert.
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
