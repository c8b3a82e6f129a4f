/*
 * Turns a cross-tab data model into JSON on top of the base data result. The output holds the
 * column and row header trees, the aggregate rows, the column, row and aggregate metadata, the
 * counts and any formulas. toJSONObject drives the conversion: it recurses through
 * headerCellToJSON for each header tree and calls aggRowToJSON for each aggregate row.
 * aggRowToJSON in turn uses valueStrings and cfValuesToJSON for each field. The model is fixed at
 * construction and is only read.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.sql.Types;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jet.dataservice.api.adapter.CTAggCell;
import jet.dataservice.api.adapter.CTAggField;
import jet.dataservice.api.adapter.CTAggRow;
import jet.dataservice.api.adapter.CTHeaderCell;
import jet.dataservice.api.adapter.CrosstabDataModel;
import jet.dataservice.api.adapter.WDbValue;
import jet.dataservice.api.adapter.WMetaData;

/**
 * The result of cross-tab. It can be serialized to JSON.
 */
public final class CrossDataResult extends DataResult implements ResultObject {

	private CrosstabDataModel model;

	private static final long serialVersionUID = -7851872079438249132L;

	public CrossDataResult(CrosstabDataModel model) {
		super();
		this.model = model;
	}

	public String getObjectClass() {
		return getClass().getName();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.mirevo.web.ResultObject#toJSONObject()
	 */
	public Object toJSONObject() throws JSONException {
		JSONObject jObj = (JSONObject) super.toJSONObject();

		// Without a model, only the base result's keys are returned.
		if (model == null)
			return jObj;

		List colHeaderItems = model.getColHeaderItems();
		List rowHeaderItems = model.getRowHeaderItems();
		List aggRows = model.getAggRows();

		List colMetaDatas = model.getColMetadatas();
		List rowMetaDatas = model.getRowMetadatas();
		List aggMetaDatas = model.getAggMetadatas();

		int colCount = model.getColCount();
		int rowCount = model.getRowCount();

		Map depth2Patterns = model.getDepth2Pattern();

		// put column header items
		JSONArray cols = new JSONArray();
		// Header trees start at depth 0, so each top-level cell takes the first metadata entry and
		// its descendants take the following ones.
		jObj.put("cols", cols);
		int size = colHeaderItems.size();
		for (int i = 0; i < size; i++) {
			CTHeaderCell headerCell = (CTHeaderCell) colHeaderItems.get(i);
			JSONObject cellJSON = headerCellToJSON(headerCell, 0, colMetaDatas, true);
			cols.put(cellJSON);
		}

		// put row header items
		JSONArray rows = new JSONArray();
		jObj.put("rows", rows);
		size = rowHeaderItems.size();
		for (int i = 0; i < size; i++) {
			CTHeaderCell headerCell = (CTHeaderCell) rowHeaderItems.get(i);
			JSONObject cellJSON = headerCellToJSON(headerCell, 0,  rowMetaDatas, true);
			rows.put(cellJSON);
		}

		// put aggregates
		JSONArray aggs = new JSONArray();

		size = aggRows.size();
		for (int i = 0; i < size; i++) {
			CTAggRow aggRow = (CTAggRow) aggRows.get(i);
			JSONObject rowJSON = aggRowToJSON(aggRow, aggMetaDatas, true, depth2Patterns);
			aggs.put(rowJSON);
		}
		jObj.put("aggs", aggs);
		jObj.put("colMetas", this.metaDatas2JSON(colMetaDatas));
		jObj.put("rowMetas", this.metaDatas2JSON(rowMetaDatas));
		jObj.put("aggMetas", this.metaDatas2JSON(aggMetaDatas));

		jObj.put("colCount", Integer.valueOf(colCount));
		jObj.put("rowCount", Integer.valueOf(rowCount));

		List fmls = model.getFormulas();
		List fmlMetas = model.getCrosstabInfo().getFormulaMetas();
		// Formula values and their metadata are added only when the model has at least one
		// formula, and fs is built unformatted.
		if(fmls != null && fmls.size() >0){
			jObj.put("fs",this.values2JSONArray(fmls,fmlMetas,false));
			jObj.put("fms",this.metaDatas2JSON(fmlMetas));
		}
		return jObj;
	}

	/**
	 * Serialize an agg-row into JSONObject
	 */
	private JSONObject aggRowToJSON(CTAggRow aggRow, List metas, boolean formatted, Map pattern2Depths)
			throws JSONException {
		JSONObject rowJSONObj = new JSONObject();
		List aggCells = aggRow.getAggCells();
		JSONArray jsonAggCells = new JSONArray();
		CTAggCell aggCell;
		JSONObject cellJSONObject;
		// Within each cell, fields, fids and cfs are parallel arrays: entry j of each comes from
		// the cell's j-th aggregate field.
		for (int i = 0, leng1 = aggCells.size(); i < leng1; i++) {
			aggCell = (CTAggCell) aggCells.get(i);
			cellJSONObject = new JSONObject();

			List aggFields = aggCell.getAggFields();
			final JSONArray fieldsJSON = new JSONArray();
			JSONArray fieldIdsJSON = new JSONArray();
			JSONArray cfValuesJSON = new JSONArray();

			CTAggField aggField;
			JSONArray value;
			Map cfValues;
			for (int j = 0, leng2 = aggFields.size(); j < leng2; j++) {
				aggField = (CTAggField) aggFields.get(j);
				// convert the final value string
				WDbValue wdb = aggField.getValue();
				// The j-th field is described by the j-th aggregate metadata entry, so no cell may
				// hold more fields than that list has entries.
				WMetaData meta = (WMetaData) metas.get(j);
				// The pattern index comes from the depth map under the key xDepth_yDepth, stored
				// as a numeric string. A cell at xDepth 1 and yDepth 0 looks up "1_0", and a
				// stored "2" selects the third pattern of the field's metadata. A missing key
				// makes parseInt throw NumberFormatException.
				int index = Integer.parseInt((String)pattern2Depths.get(String.valueOf(aggCell.getXDepth()) + "_" + String.valueOf(aggCell.getYDepth())));
				value = JSONArray.arrayToJSONArray(valueStrings(wdb, (String) meta.getPatterns().get(index), meta.getSqlType(), formatted));
				fieldsJSON.put(value);

				fieldIdsJSON.put(aggField.getId());

				cfValues = aggField.getCFValues();
				cfValuesJSON.put(this.cfValuesToJSON(cfValues));
			}
			cellJSONObject.put("fields", fieldsJSON);
			cellJSONObject.put("fids", fieldIdsJSON);
			cellJSONObject.put("cfs", cfValuesJSON);

			cellJSONObject.put("isTotal", Boolean.valueOf(aggCell.isTotal()));

			cellJSONObject.put("isColumnTotal", Boolean.valueOf(aggCell
					.isColumnTotal()));

			cellJSONObject.put("isRowTotal", Boolean.valueOf(aggCell.isRowTotal()));

			cellJSONObject.put("xDepth", Integer.valueOf(aggCell.getXDepth()));

			cellJSONObject.put("yDepth", Integer.valueOf(aggCell.getYDepth()));

			jsonAggCells.put(cellJSONObject);
		}
		rowJSONObj.put("cells", jsonAggCells);
		return rowJSONObj;
	}

	/**
	 * Serialize a header cell and its children, using the meta data of the
	 * given depth.
	 */
	private JSONObject headerCellToJSON(CTHeaderCell headerCell, int depth, List metas, boolean formatted)
			throws JSONException {
		JSONObject jsonObj = new JSONObject();
		WDbValue value = headerCell.getValue();
		String[] vs = null;
		// Total cells skip metadata and formatting and show only the raw string of their value.
		if (headerCell.isTotal()) {
			vs = new String[] { value.getString() };
		} else {
			// The metadata index equals the nesting depth, so the list needs one entry per header
			// level reached.
			WMetaData meta = (WMetaData) metas.get(depth);
			String pattern = null;
			List patterns = meta.getPatterns();
			if(patterns != null && patterns.size() > 0){
				pattern = (String)patterns.get(0);
			}
			vs = value2StringArra(value, meta, formatted);
		}

		JSONArray vsJSON = JSONArray.arrayToJSONArray(vs);
		jsonObj.put("v", vsJSON);

		jsonObj.put("isTotal", Boolean.valueOf(headerCell.isTotal()));
		List childList = headerCell.getChildHeaderCells();
		// A null child list leaves out the children key entirely, while an empty list writes an
		// empty array.
		if (childList != null) {
			CTHeaderCell child;
			JSONArray jarray = new JSONArray();

			int leng = childList.size();
			int newDepth = depth + 1;
			for (int i = 0; i < leng; i++) {
				child = (CTHeaderCell) childList.get(i);
				jarray.put(headerCellToJSON(child, newDepth, metas, formatted));
			}
			jsonObj.put("children", jarray);
		}
		jsonObj.put("cfs", this.cfValuesToJSON(headerCell.getCFValues()));
		return jsonObj;
	}

	/**
	 * Serialize a map of values to a JSONObject.
	 */
	private JSONObject cfValuesToJSON(Map cfValues) throws JSONException{
		// Each entry is converted as VARCHAR with no pattern and without formatting, and is keyed
		// by its column id. A null map gives an empty object.
		JSONObject cfValuesJSON = new JSONObject();
		if(cfValues != null){
			Iterator it = cfValues.keySet().iterator();
			String colId;
			WDbValue wd;
			while(it.hasNext()){
				colId = (String)it.next();
				wd = (WDbValue)cfValues.get(colId);
				cfValuesJSON.put(colId, this.value2String(wd, Types.VARCHAR, null, false));
			}
		}
		return cfValuesJSON;
	}

	/**
	 * Returns the formatted and unformatted strings of a value, or only the
	 * unformatted one if there is no pattern or no formatting is wanted.
	 */
	private String[] valueStrings(WDbValue value, String pattern, int sqlType,
			boolean formatted) {
		String[] vs = null;
		// Returns two strings, formatted first and unformatted second, only when formatting is
		// requested and the pattern has non-blank text. A null, empty or all-space pattern, or
		// formatted false, gives the unformatted string alone; for example, pattern "  " yields a
		// one-element array.
		if (formatted) {
			if (pattern == null || pattern.trim().length() == 0) {
				vs = new String[] { value2UnFormattedlString(value, sqlType) };
			} else {
				vs = new String[2];
				vs[0] = value2FormattedString(value, sqlType, pattern);
				vs[1] = value2UnFormattedlString(value, sqlType);
			}
		} else {
			vs = new String[] { value2UnFormattedlString(value, sqlType) };
		}
		return vs;
	}
}
