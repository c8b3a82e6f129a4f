/*
 * Describes a crosstab component as three ordered lists of FieldDef, for columns, rows and
 * summaries, on top of the fields kept by ComponentDef, and converts it to and from JSON.
 * toJSONObject starts from the ComponentDef JSON and adds the arrays "cols", "rows" and "sums".
 * parse fills the ComponentDef part through ComponentDef.parse, then feeds each array entry back
 * through the matching add method, so fields keep their order when the JSON is read back.
 */
package com.mirevo.web.beans;

import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class CrosstabDef extends ComponentDef {
	/**
	 * Each of the three lists stays null until its first add call, so a getter returns null rather
	 * than an empty list when no field of that kind was added, and toJSONObject writes a key only
	 * when its list exists.
	 */
	private List columnFields; // of FieldDef
	private List rowFields; // of FieldDef
	private List summaryFields; // of FieldDef

	private static final long serialVersionUID = 2236802594467328078L;

	public CrosstabDef() {
		super(CrosstabDef.class.getName());
	}

	/**
	 * Returns the held list itself, not a copy, so a caller's changes show up in this definition.
	 */
	public List getColumnFields() {
		return columnFields;
	}

	public void addColumnField(FieldDef field) {
		if (columnFields == null)
			columnFields = new ArrayList();
		columnFields.add(field);
	}

	public List getRowFields() {
		return rowFields;
	}

	public void addRowField(FieldDef field) {
		if (rowFields == null)
			rowFields = new ArrayList();
		rowFields.add(field);
	}

	public List getSummaryFields() {
		return summaryFields;
	}

	public void addSummaryField(FieldDef field) {
		if (summaryFields == null)
			summaryFields = new ArrayList();
		summaryFields.add(field);
	}

	/**
	 * Any Exception while building the JSON falls back to the class name and hex hash code, so the
	 * conversion never makes toString throw.
	 */
	public String toString() {
		try {
			return this.toJSONObject().toString();
		} catch (Exception ex) {
			return getClass().getName() + "@" + Integer.toHexString(hashCode());
		}
	}

	public JSONObject toJSONObject() throws JSONException {
		// The inherited keys and the three arrays go into one object; an array is written only
		// when its list was created.
		JSONObject obj = super.toJSONObject();
		if (this.columnFields != null) {
			JSONArray cols = new JSONArray();
			for (Iterator iter = this.columnFields.iterator(); iter.hasNext();) {
				FieldDef field = (FieldDef) iter.next();
				cols.put(field.toJSONObject());
			}
			obj.put("cols", cols);
		}
		if (this.rowFields != null) {
			JSONArray rows = new JSONArray();
			for (Iterator iter = this.rowFields.iterator(); iter.hasNext();) {
				FieldDef field = (FieldDef) iter.next();
				rows.put(field.toJSONObject());
			}
			obj.put("rows", rows);
		}
		if (this.summaryFields != null) {
			JSONArray sums = new JSONArray();
			for (Iterator iter = this.summaryFields.iterator(); iter.hasNext();) {
				FieldDef field = (FieldDef) iter.next();
				sums.put(field.toJSONObject());
			}
			obj.put("sums", sums);
		}
		return obj;
	}

	public static CrosstabDef parse(String jsonstr) throws JSONException {
		return parse(new JSONObject(jsonstr));
	}

	public static CrosstabDef parse(JSONObject obj) throws JSONException {
		CrosstabDef xdef = null;
		// The instanceof test is false for null, so a null object yields a null result rather than
		// an exception.
		if (obj instanceof JSONObject) {
			xdef = new CrosstabDef();
			// The inherited ComponentDef fields are filled before the three arrays are read.
			ComponentDef.parse(obj, xdef);

			JSONArray cols = obj.optJSONArray("cols");
			if (cols != null) {
				for (int i = 0, C = cols.length(); i < C; i++) {
					JSONObject col = cols.optJSONObject(i);
					// Entries for which optJSONObject yields null are skipped, so they leave no
					// gap in the list.
					if (col != null)
						xdef.addColumnField(FieldDef.parse(col));
				}
			}
			JSONArray rows = obj.optJSONArray("rows");
			if (rows != null) {
				for (int i = 0, C = rows.length(); i < C; i++) {
					JSONObject row = rows.optJSONObject(i);
					if (row != null)
						xdef.addRowField(FieldDef.parse(row));
				}
			}
			JSONArray sums = obj.optJSONArray("sums");
			if (sums != null) {
				for (int i = 0, C = sums.length(); i < C; i++) {
					JSONObject sum = sums.optJSONObject(i);
					if (sum != null)
						xdef.addSummaryField(FieldDef.parse(sum));
				}
			}
		}
		return xdef;
	}

	/**
	 * CrosstabDef is final, so this always gives the CrosstabDef class name.
	 */
	public String getObjectClass() {
		return getClass().getName();
	}

}
