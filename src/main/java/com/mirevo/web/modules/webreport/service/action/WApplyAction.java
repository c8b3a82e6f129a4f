/*
 * Applies a component definition from the client to an existing container component named by
 * jrd_comp. The container type read from the component chooses the ComponentDef subtype that
 * parses jrd_objdef: 1 table, 3 crosstab, 4 chart, 5 gmap. The definition is then converted into
 * engine info objects, which are put into a Hashtable together with an OP code for that type.
 * Tables and maps build a business scope; crosstabs and charts start from the component's current
 * info. An optional title is added last, and the Hashtable is handed to the inherited doAction0,
 * which produces the result.
 */
package com.mirevo.web.modules.webreport.service.action;

import chart.ChartDefinition;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ChartDef;
import com.mirevo.web.beans.ComponentDef;
import com.mirevo.web.beans.CrosstabDef;
import com.mirevo.web.beans.Expression;
import com.mirevo.web.beans.GMapDef;
import com.mirevo.web.beans.TableDef;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.component.service.util.ComponentKit;
import com.mirevo.web.modules.component.service.util.DataKit;
import com.mirevo.web.modules.component.service.util.ExpressionKit;
import com.mirevo.web.modules.webreport.service.util.ComponentDef2EngineInfo;
import com.mirevo.web.modules.webreport.service.util.InsertKit;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.Hashtable;
import java.util.Properties;

import jet.report.JetRptCTCrossTab;
import jet.report.JetRptObject;
import jet.report.chart.JetRptChartPlatform;
import jet.report.gmap.JetRptGMap;
import jet.report.onTheFlyFormula.Scope;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.GMapInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;
import jet.universe.JetUUniverse;

/**
 * <dl>
 *  <code>{
 *  	jrd_objdef: '{jsondata}', // component json data declared in "com.mirevo.web.beans" packages.
 *      jrd_comp: 'componentname'
 *  }</code>
 * </dl>
 */
public class WApplyAction extends WRPTSAbstractAction {

    @Override
    public ActionResultImpl doAction(ActionParameter param) {
    	// The Hashtable is the only input to doAction0; Hashtable rejects null keys and values,
    	// which is why optional entries below are guarded before put.
    	Hashtable data = new Hashtable();
		Properties params = param.getAllParameters();
		String compName = params.getProperty("jrd_comp");
		data.put("comp_name", compName);

		JetRptObject component = getContainerComponent(compName);
		// The casts below pair each code with a component class; any other code throws a
		// RuntimeException, which the JSONException handler does not catch.
		int type = ComponentKit.getContainerType(component);

		ComponentDef definition = null;
		try{
			switch(type) {
				case 1:
					definition = TableDef.parse(
						new JSONObject(params.getProperty("jrd_objdef")));
					break;
				case 3:
					definition = CrosstabDef.parse(
						new JSONObject(params.getProperty("jrd_objdef")));
					break;
				case 4:
					// ChartDef parses the raw string, while the other types receive a JSONObject;
					// a JSONException from either is caught the same way.
					definition = ChartDef.parse(params.getProperty("jrd_objdef"));
					break;
				case 5:
					definition = GMapDef.parse(
						new JSONObject(params.getProperty("jrd_objdef")));
					break;
				default:
					throw new RuntimeException("Unknown support component type " + type);
			}
		} catch(JSONException je) {
			WRException ex = new WRException(ErrorCodes.JSON_PARSE, je);
			Logger.logE(ex);
			return new ActionResultImpl(ex);
		}

		if (definition != null) {
			WebReport r = structuredEngine.getWebReport();

			JetUUniverse catalog = r.getCatalog();
			JetRptReport jrpt = r.getJetRptSet().getCurReport();

		    Expression expression = definition.getExpression();

		    // The client's expression is translated into an engine expression info under
		    // pre_expression; with no expression the key is simply absent.
		    if (expression != null) {
				data.put("pre_expression", ExpressionKit.createIExpressionInfo(null, null,
										null, ExpressionKit.transExpression(expression)));
			}

			Scope scope = null;

			switch(type) {
				case 1:
					// The scope is built with the fixed data source type 2 rather than a type
					// taken from the definition.
					scope = DataKit.buildBusinessScope(
						catalog, jrpt, definition.getDataSourceName(),
						definition.getQueryName(), definition.getBusinessName(),
						2);

					// The table's current TableInfo is passed to the converter together with the
					// definition and scope.
					TableInfo tableInfo = ObjectLogicFactory.getTableLogic().getTableInfo((JetRptNewTable) component);

					data.put("table_infomation", ComponentDef2EngineInfo.getTableInfo((TableDef)definition, scope,
							tableInfo));
					// jrd_increase_container defaults to the string "false" and is stored as a
					// string, not a Boolean.
					String isDelay = params.getProperty("jrd_increase_container", "false");
					data.put("is_increase_container", isDelay);
					data.put("OP", 119);
				break;
				case 3:
					CrosstableInfo crosstableInfo = CrosstableInfo.getCrosstableInfo((JetRptCTCrossTab) component);
					data.put("crosstab_infomation", ComponentDef2EngineInfo.getCrosstableInfo((CrosstabDef)definition,
							crosstableInfo));
					data.put("OP", 120);
					break;

				case 4:
					JetRptChartPlatform jrcp = (JetRptChartPlatform) component;
					// The chart's existing ChartDefinition is passed to the converter along with
					// the client's ChartDef.
					ChartDefinition original = jrcp.getChartDefinition();
					ChartDefinition cd = ComponentDef2EngineInfo.getChartDefinition((ChartDef) definition, original);
					// Category, series and motion groups are each optional; a null GroupInfo
					// leaves its key out of the map.
					GroupInfo gi = ComponentDef2EngineInfo
							.getGroupInfo(((ChartDef)definition).getCategory());
					if (gi != null) {
						data.put("chart_category_group_info", gi);
					}

					gi = ComponentDef2EngineInfo
							.getGroupInfo(((ChartDef)definition).getSeries());
					if (gi != null) {
						data.put("chart_series_group_info", gi);
					}

					gi = ComponentDef2EngineInfo.getGroupInfo(
						((ChartDef)definition).getMotionFiled());
					if (gi != null) {
						data.put("chart_motion_group_info", gi);
					}

					data.put("chart_infomation", cd);
					// OP values per type are 119 table, 120 crosstab, 97 chart and 143 map.
					data.put("OP", 97);
				break;

				case 5:
					// Maps use the same fixed-type business scope as tables, and their info is
					// stored under the same table_infomation key.
					scope = DataKit.buildBusinessScope(
						catalog, jrpt, definition.getDataSourceName(),
						definition.getQueryName(), definition.getBusinessName(),
						2);
					JetRptGMap map = (JetRptGMap)component;
    				GMapInfo info = ObjectLogicFactory.getGMapLogic().getGMapInfo(map);
					data.put("table_infomation", ComponentDef2EngineInfo.getGMapInfo((GMapDef)definition,
							scope, info));
					data.put("is_increase_container", params.getProperty("jrd_increase_container", "false"));
					data.put("OP", 143);
				break;

				default:
					throw new RuntimeException("Unknown component type " + type);
			}

		}

		// The title is read for every component type; when getComponentTitle yields a
		// DisplayFieldInfo, it is forced to relative position before being stored.
		DisplayFieldInfo dfi = InsertKit.getComponentTitle(definition.getTitle());
		if (dfi != null) {
			dfi.setProperty("position", "relative");
			data.put("component_title_information", dfi);
		}

    	// The collected entries, including comp_name and OP, are passed on to the shared apply
    	// step.
    	return super.doAction0(data);
    }
}
