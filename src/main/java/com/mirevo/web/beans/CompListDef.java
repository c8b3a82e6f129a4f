/*
 * Holds a report name and an ordered list of named components, each with a selected flag, and
 * converts the model to and from JSON. The string parse builds a JSON object and hands it to the
 * object parse, which reads the components array entry by entry through the nested component
 * parser. toJSONObject walks the list in order and nests each component's own JSON under
 * components.
 */
package com.mirevo.web.beans;

import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.LinkedList;
import java.util.List;

public class CompListDef {

	private String reportName;

	private static class Component {
		private String name;
		private boolean selected;

		public Component(String name, boolean selected) {
			this.name = name;
			this.selected = selected;
		}

		public String toString() {
			try {
				return toJSONObject().toString();
			} catch (JSONException jse) {
				return super.toString();
			}
		}

		public JSONObject toJSONObject() throws JSONException {
			JSONObject jobj = new JSONObject();
			jobj.put("name", name);
			jobj.put("selected", Boolean.valueOf(selected));
			return jobj;
		}

		/**
		 * A missing or mistyped key is printed rather than thrown, and the component is still
		 * created. A lacking name leaves name null and selected false.
		 */
		public static Component parse(JSONObject jobj) {
			String name = null;
			boolean selected = false;
			try {
				name = jobj.getString("name");
				selected = jobj.getBoolean("selected");
			} catch(JSONException jse) {
				jse.printStackTrace();
			}
			return new Component(name, selected);
		}

	}

	private List components = new LinkedList();

	public String getReportName() {
		return reportName;
	}

	public void setReportName(String name) {
		this.reportName = name;
	}

	public void addComponent(Component component) {
		components.add(component);
	}

	/**
	 * Returns the internal list itself, so additions made through it change this definition.
	 */
	public List getComponents() {
		return components;
	}

	/**
	 * A null argument fails the instanceof test and raises JSONException. A missing components
	 * array gives an empty list, null entries are skipped, and an entry that is not an object
	 * fails the cast. A missing reportName leaves the name null.
	 */
	public static CompListDef parse(JSONObject jobj) throws JSONException {
		if (!(jobj instanceof JSONObject)) {
			throw new JSONException("");
		}
		CompListDef cld = new CompListDef();
		JSONArray jarray = jobj.optJSONArray("components");
		if (jarray != null) {
			int len = jarray.length();
			for (int i = 0; i < len; i++) {
				JSONObject jcomp = (JSONObject)jarray.opt(i);
				if (jcomp != null) {
					cld.addComponent(Component.parse(jcomp));
				}
			}
		}
		cld.setReportName(jobj.optString("reportName", null));
		return cld;
	}

	public static CompListDef parse(String str) throws JSONException {
		JSONObject jobj = new JSONObject(str);
		return parse(jobj);
	}

	public String toString() {
		try {
			return toJSONObject().toString();
		} catch (JSONException e) {
			return super.toString();
		}
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject jobj = new JSONObject();
		jobj.put("reportName", reportName);
		JSONArray array = new JSONArray();
		int len = components.size();
		for (int i = 0; i < len; i++) {
			array.put(((Component)components.get(i)).toJSONObject());
		}
		jobj.put("components", array);
		return jobj;
	}
}
