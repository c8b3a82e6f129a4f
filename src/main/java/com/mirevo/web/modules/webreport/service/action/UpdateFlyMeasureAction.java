/*
 * Edits an existing on-the-fly measure described by the JSON in jrd_objdef. The JSON is parsed
 * into a MeasureDef, and a business scope is built for its data source, query and business name.
 * For a WizardEngine, DataKit updates the measure from the based field and aggregation function.
 * Any other engine is treated as a StudioEngine, whose jet engine modifies the measure inside a
 * FlyResourceScopeImpl before the updated info is read back from the scope. The resulting
 * FlyMeasureInfo is copied into the MeasureDef, dynamic resources are refreshed, and the
 * definition is returned; failures come back as error results.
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
import com.mirevo.web.util.json.JSONException;

import java.util.Properties;

import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectInfo.FlyMeasureInfo;
import jet.reportset.JetRptReport;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.structurengine.api.StructureJetEngine;
import jet.universe.JetUUniverse;

/**
 * Unlike the formula action, there is no grammar check before the update, and syncWebRptSet is not
 * called afterwards.
 */
public class UpdateFlyMeasureAction extends WRPTSAbstractAction {


	/**
	 * <code>
	 * {
	 * 	jrd_objdef : {
	 *      businessName : 'bsname',
	 * 		instName : 'instanceName',
	 * 		dispName : 'displayname',
	 * 		qualifyDispName : 'query.a.b.displayName',
	 *
	 * 		dataSourceName : 'datasource',
	 * 		dataSourceType : 'datasourcetype',
	 * 		queryName : 'queryname',
	 * 		aggFunction : 'sum',
	 *
	 * 		basedName : 'field a b'
	 * 	}
	 * }
	 * </code>
	 */
	@Override
	public ActionResultImpl doAction(ActionParameter param) {
		Properties params = param.getAllParameters();
		String str = params.getProperty("jrd_objdef");

		MeasureDef md = null;
		try {
			md = MeasureDef.parse(str);
		} catch(JSONException je) {
			WRException ex = new WRException(ErrorCodes.JSON_PARSE, je);
			Logger.logE(ex);
			return new ActionResultImpl(ex);
		}

		WebReport r = structuredEngine.getWebReport();

		JetRptFlyMeasure jffml = null;
		FlyMeasureInfo fmi = null;

		JetRptReport jrpt = r.getJetRptSet().getCurReport();
		JetUUniverse catalog = r.getCatalog();

		// Both update paths share this scope, and the studio path also looks the measure node up
		// in it.
		Scope scope = DataKit.buildBusinessScope(
				catalog, jrpt, md.getDataSourceName(),
				md.getQueryName(), md.getBusinessName(),
				md.getDataSourceType());

		if (structuredEngine instanceof WizardEngine) {
			try {
				// The wizard path passes the based field name and aggregation function straight to
				// DataKit, and a WRException ends the action.
				fmi = DataKit.updateDynamicMeasure(scope, md.getQualifyDispName(),
					md.getDispName(), md.getBasedName(), md.getAggFunction());
			} catch(WRException wre) {
				Logger.logE(wre);
				return new ActionResultImpl(wre);
			}
		} else {
			// The current measure node is fetched by instName before modification so its updated
			// info can be read back afterwards.
			jffml = (JetRptFlyMeasure) scope.getBLNodeByBLQualifyName(
				md.getInstName());
			String rptSheetName = r.getCurrentReportSheet();

			String dname = md.getDataSourceName();
			String qname = md.getQueryName();
			String instName = md.getBusinessName();
			// The engine info is named by businessName; the based field is set separately because
			// the constructor takes only the aggregation function.
			fmi = new FlyMeasureInfo(instName, 2,
				md.getQualifyDispName(), md.getDispName(), md.getAggFunction());
			fmi.setBasedQualifyDisplayName(md.getBasedName());

			FlyResourceScopeImpl fls = new FlyResourceScopeImpl(dname, qname,
				DataKit.getFlyResourceKey(dname, qname, instName), rptSheetName, md.getDataSourceType());

			// The cast assumes a StudioEngine, since this branch runs for every engine that is not
			// a WizardEngine.
			try {
				((StudioEngine) structuredEngine).getJetEngine().modifyFlyMeasure(fls, md.getQualifyDispName(), fmi);
				// Undo/redo state is refreshed only when modifyFlyMeasure succeeds.
				getCurrentStatus();
			} catch (JRScheduleException e) {
				WRException ex = new WRException(ErrorCodes.JENG_EXCEPTION, e);
				Logger.logE(ex);
				return new ActionResultImpl(ex);
			}
			// The response is built from what the engine now holds for the node, not from the info
			// that was sent.
			fmi = DataKit.getFlyMeasureInfo(jffml, scope);
		}

		updateMeasureDef(fmi, md);
		r.updateDynamicResource();
		return new ActionResultImpl(md);
	}


	/**
	 * Copies the engine's SQL type and names back: dispName and qualifyDispName both become the
	 * business qualify display name, and the format pattern is the default for that SQL type.
	 */
	private void updateMeasureDef(FlyMeasureInfo fmi, MeasureDef md) {
		md.setSqlType(fmi.getSqlType());
		md.setInstName(fmi.getBusinessColumnName());
		md.setDispName(fmi.getBusinessQualifyDisplayName());
		md.setQualifyDispName(fmi.getBusinessQualifyDisplayName());
		md.setFormatPattern(DataTypeUtils.getDefaultFormat(fmi.getSqlType()));
	}


	/**
	 * Sets the report dirty flag and mirrors the jet engine's undo and redo availability for the
	 * client.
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
