/*
 * Holds a report wizard's definition (page, doctag and tabular parts, an ordered list of component
 * definitions, a selected component index, a report style string and a map of string keys to
 * integer refs) and converts it to and from JSON. toJSONObject writes each non-null part under
 * fixed keys, and parse reads the same keys back. For each component, parse picks the TableDef,
 * CrosstabDef or ChartDef parser by a substring of its "clazz" value. A null component is written
 * as {"clazz":"None"}, and on parse that value matches no parser, so a null is added back in the
 * same list position.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class WizardDef implements ResultObject {

	private PageDef pageDef;

	private DoctagDef doctagDef;

	private TabularDef tabularDef;

	private List components;

	/**
	 * Stays -1 until setComponentIndex is called; parse always sets it from "compIndex".
	 */
	private int componentIndex = -1;

	private String reportStyle;

	/**
	 * Maps string keys to Integer values; toJSONObject casts every value to Integer, so nothing
	 * else may be stored here.
	 */
	private HashMap refs;

	private static final long serialVersionUID = -5518347879039559500L;

	public WizardDef() {
		// Both collections start empty, so toJSONObject can iterate them even when no component or
		// ref was added.
		components = new ArrayList();
		refs = new HashMap();
	}

	/**
	 * @return the pageDef
	 */
	public PageDef getPageDef() {
		return pageDef;
	}

	/**
	 * @param pageDef
	 *            the pageDef to set
	 */
	public void setPageDef(PageDef pageDef) {
		this.pageDef = pageDef;
	}

	/**
	 * @return the doctagDef
	 */
	public DoctagDef getDoctagDef() {
		return doctagDef;
	}

	/**
	 * @param doctagDef
	 *            the doctagDef to set
	 */
	public void setDoctagDef(DoctagDef doctagDef) {
		this.doctagDef = doctagDef;
	}

	/**
	 * @return the tabularDef
	 */
	public TabularDef getTabularDef() {
		return tabularDef;
	}

	/**
	 * @param tabularDef
	 *            the tabularDef to set
	 */
	public void setTabularDef(TabularDef tabularDef) {
		this.tabularDef = tabularDef;
	}

	/**
	 * @return the components
	 */
	public List getComponents() {
		// Returns the live list, so callers that add to or remove from it change this definition
		// directly.
		return components;
	}

	/**
	 * @param def
	 *            the component definition to add
	 */
	public void addComponentDef(ComponentDef def) {
		// A null def is accepted and keeps its slot; it is serialized as a "None" placeholder.
		components.add(def);
	}

	/**
	 * @return the componentIndex
	 */
	public int getComponentIndex() {
		return componentIndex;
	}

	/**
	 * @param componentIndex
	 *            the componentIndex to set
	 */
	public void setComponentIndex(int componentIndex) {
		this.componentIndex = componentIndex;
	}

	/**
	 * @return the reportStyle
	 */
	public String getReportStyle() {
		return reportStyle;
	}

	/**
	 * @param reportStyle
	 *            the reportStyle to set
	 */
	public void setReportStyle(String reportStyle) {
		this.reportStyle = reportStyle;
	}

	public String toString() {
		try {
			return toJSONObject().toString();
		} catch (Exception e) {
			// If serialization throws, falls back to the same class-name@hash form that
			// Object.toString produces.
			return getClass().getName() + '@' + Integer.toHexString(hashCode());
		}
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject json = new JSONObject();
		if (pageDef != null)
			json.put("page", pageDef.toJSONObject());
		if (doctagDef != null)
			json.put("doctag", doctagDef.toJSONObject());
		if (tabularDef != null)
			json.put("tabular", tabularDef.toJSONObject());
		JSONArray comps = new JSONArray();
		for (Iterator i = components.iterator(); i.hasNext();) {
			ComponentDef def = (ComponentDef) i.next();
			// Null entries become a placeholder object rather than being dropped, so the array's
			// positions keep matching compIndex.
			if(def == null) {
				JSONObject clasNullJso = new JSONObject();
				clasNullJso.put("clazz", "None");
				comps.put(clasNullJso);
			} else {
				comps.put(def.toJSONObject());
			}
		}
		json.put("comps", comps);
		json.put("compIndex", componentIndex);
		if (reportStyle != null)
			json.put("style", reportStyle);
		if(refs != null) {
			JSONObject refJson = new JSONObject();
			for(Iterator i = refs.keySet().iterator();i.hasNext();) {
				String key = (String)i.next();
				// Unboxing the Integer here throws ClassCastException if a non-Integer value was
				// ever stored.
				refJson.put(key,  ((Integer)refs.get(key)).intValue());
			}
			json.put("refs", refJson);
		}
		return json;
	}

	/**
	 * Parse a json-format definition
	 * 
	 * @param jsonDef
	 * @return
	 * @throws JSONException
	 */
	public static WizardDef parse(String jsonDef) throws JSONException {
		return parse(new JSONObject(jsonDef));
	}

	/**
	 * Parse a JSONObject type json definition
	 * 
	 * @param json
	 * @return
	 * @throws JSONException
	 */
	public static WizardDef parse(JSONObject json) throws JSONException {
		WizardDef def = null;
		// This test is false only for a null argument, so parse(null) returns null.
		if (json instanceof JSONObject) {
			def = new WizardDef();
			PageDef pageDef = PageDef.parse(json.optJSONObject("page"));
			def.setPageDef(pageDef);
			DoctagDef doctagDef = DoctagDef.parse(json.optJSONObject("doctag"));
			def.setDoctagDef(doctagDef);
			TabularDef tabularDef = TabularDef.parse(json
					.optJSONObject("tabular"));
			def.setTabularDef(tabularDef);
			JSONArray comps = json.optJSONArray("comps");
			if (comps != null) {
				for (int i = 0, len = comps.length(); i < len; i++) {
					JSONObject comp = comps.optJSONObject(i);
					// Entries without a "clazz" string are skipped entirely and add nothing to the
					// list.
					String ccString = comp.optString("clazz", null);
					if (ccString != null) {
						// Matching is by substring and checked in this order, so a value
						// containing "TableDef" goes to TableDef even if it also contains one of
						// the other names.
						if (ccString.indexOf("TableDef") != -1) {
							def.addComponentDef(TableDef.parse(comp));
						} else if (ccString.indexOf("CrosstabDef") != -1) {
							def.addComponentDef(CrosstabDef.parse(comp));
						} else if (ccString.indexOf("ChartDef") != -1) {
							def.addComponentDef(ChartDef.parse(comp));
						} else {
							// Any other value, including the "None" placeholder, keeps its
							// position as a null entry.
							def.addComponentDef(null);
						}
					}
				}
			}
			def.setComponentIndex(json.optInt("compIndex"));
			def.setReportStyle(json.optString("style", null));
			JSONObject refs = json.optJSONObject("refs");
			if(refs != null) {
				Iterator keys = refs.keys();
				while(keys.hasNext()) {
					String key = (String)keys.next();
					// Each ref value is read as an int and boxed to Integer on put, matching the
					// cast in toJSONObject.
					int value = refs.optInt(key);
					def.refs.put(key, value);
				}
			}
		}
		return def;
	}

	/* (non-Javadoc)
	 * @see com.mirevo.web.ResultObject#getObjectClass()
	 */
	public String getObjectClass() {
		// Unlike WebRptWrapper, which uses Class.toString, this returns the bare fully qualified
		// name.
		return this.getClass().getName();
	}
}
