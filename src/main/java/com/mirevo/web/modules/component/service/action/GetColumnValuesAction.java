/*
 * Serves a request for the distinct values of one column. It parses the column definition from the
 * request's JSON and turns it into properties for a values adapter. It then asks the engine, found
 * by dashboard and engine IDs, for the values of the named component, and wraps them with the
 * definition's SQL type and format.
 */
package com.mirevo.web.modules.component.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.beans.AdapterInfoImpl;
import com.mirevo.web.beans.ColumnValuesDef;
import com.mirevo.web.beans.ValueDataResult;
import com.mirevo.web.modules.component.service.LCEngineImpl;
import com.mirevo.web.util.json.JSONObject;

import jet.dataservice.api.adapter.AdapterInfo;
import jet.dataservice.api.adapter.ValuesDataModel;

public class GetColumnValuesAction
		extends AbstractAction {

	protected ActionResult _doAction(
			ActionParameter param) {
		// jrd_objdef must already be a JSONObject here, because this cast accepts no string form
		// of the definition.
		ColumnValuesDef colValuesDef = ColumnValuesDef.parse(
				(JSONObject) param.getParameter("jrd_objdef"));
		LCEngineImpl engine = getLCEngine(
				(String) param.getParameter("jrd_dsbid"),
				(String) param.getParameter("jrd_lcid"));
		ValuesDataModel dm = engine.getColumnValues(
				(String) param.getParameter("jrd_subrpt"),
				(String) param.getParameter("jrd_comp"),
				buildAdapterInfo(colValuesDef));
		// The SQL type and format in the result come from the request definition, not from the
		// returned data model.
		ValueDataResult result = new ValueDataResult(dm);
		result.setSqlType(colValuesDef.getSqlType());
		result.setFormat(colValuesDef.getFormat());
		return new ActionResultImpl(result);
	}

	private AdapterInfo buildAdapterInfo(
			ColumnValuesDef colValuesDef) {
        // The optional names (datasource, query, bv) are set only when non-null, so a missing one
        // is left out of the adapter rather than stored as null. Index, num, type and sqlType are
        // always set, as decimal strings.
        AdapterInfoImpl ai = new AdapterInfoImpl("ValuesAdapter");
		ai.setProperty("column", colValuesDef.getColumn());
		String datasourceName = colValuesDef.getDataSourceName();
		if (datasourceName != null) {
            ai.setProperty("datasource", datasourceName);
		}
		String queryName = colValuesDef.getQueryName();
		if (queryName != null) {
            ai.setProperty("query", queryName);
		}
		String bvName = colValuesDef.getBusinessName();
		if (bvName != null) {
            ai.setProperty("bv", bvName);
		}
        ai.setProperty("index", Integer.toString(colValuesDef.getIndex()));
        ai.setProperty("num", Integer.toString(colValuesDef.getNum()));
        ai.setProperty("type", Integer.toString(colValuesDef.getValueType()));
        ai.setProperty("sqlType", Integer.toString(colValuesDef.getSqlType()));
		// topN and bottomN are set only when positive, so zero or a negative value leaves the
		// property out entirely. For example, topN 10 sets "10" and topN 0 sets nothing.
		int topN = colValuesDef.getTopN();
		if (topN > 0) {
            ai.setProperty("topN", Integer.toString(topN));
		}
		int bottomN = colValuesDef.getBottomN();
		if (bottomN > 0) {
            ai.setProperty("bottomN", Integer.toString(bottomN));
		}
		return ai;
	}
}
