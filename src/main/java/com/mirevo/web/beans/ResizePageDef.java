package com.mirevo.web.beans;

import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Resize state for one page: component name, page width and height, and one ResizeDef per tabular,
 * keyed by tabular name.
 */
public class ResizePageDef implements Serializable, JSONObject.JSONObjectable {
	
	private String compName;	// component name
	private int width;		// current page width
	private int height;		// current page height
	private Map rsDefs = new HashMap();	// resize definitions
	
	/**
	 * Map keys must be Strings and values ResizeDef objects, or the casts throw
	 * ClassCastException. The "tabulars" object is written even when the map is empty.
	 */
	public Object toJSONObject() throws JSONException {
		JSONObject jsonRSD = new JSONObject();
		jsonRSD.put("inst", compName);
		jsonRSD.put("width", Integer.valueOf(width));
		jsonRSD.put("height", Integer.valueOf(height));
		JSONObject jsonRSDTblrs = new JSONObject();
		Set keys = rsDefs.keySet();
		String key = null;
		for (Iterator itor = keys.iterator(); itor.hasNext();) {
			key = (String)itor.next();
			jsonRSDTblrs.put(key, ((ResizeDef)rsDefs.get(key)).toJSONObject());
		}
		jsonRSD.put("tabulars", jsonRSDTblrs);
		return jsonRSD;
	}

	/**
	 * The input must carry a "tabulars" object, because the loop iterates it without a null check.
	 * A repeated tabular name replaces the earlier definition.
	 */
	public static ResizePageDef parse(JSONObject jsonRSD) throws JSONException {
		ResizePageDef rsPgDef = new ResizePageDef();
		rsPgDef.setCompName(jsonRSD.optString("inst"));
		rsPgDef.setWidth(jsonRSD.optInt("width"));
		rsPgDef.setHeight(jsonRSD.optInt("height"));
		JSONObject jsonRSTblrs = jsonRSD.optJSONObject("tabulars");
		String key;
		for (Iterator itor = jsonRSTblrs.keys(); itor.hasNext();) {
			key = (String)itor.next();
			rsPgDef.addResizeDef(key, ResizeDef.parse(jsonRSTblrs.optJSONObject(key)));
		}
		return rsPgDef;
	}

	/**
	 * @return the compName
	 */
	public String getCompName() {
		return compName;
	}

	/**
	 * @param compName the compName to set
	 */
	public void setCompName(String compName) {
		this.compName = compName;
	}

	/**
	 * @return the width
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * @param width the width to set
	 */
	public void setWidth(int width) {
		this.width = width;
	}

	/**
	 * @return the height
	 */
	public int getHeight() {
		return height;
	}

	/**
	 * @param height the height to set
	 */
	public void setHeight(int height) {
		this.height = height;
	}

	/**
	 * @return the resize definitions map
	 * 			tabular name - ResizeDef object
	 */
	public Map getResizeDefs() {
		return rsDefs;
	}
	
	/**
	 * Add ResizeDef object for tabular.
	 * @param name
	 * @param rsDef
	 */
	public void addResizeDef(String name, ResizeDef rsDef) {
		if (this.rsDefs == null) {
			this.rsDefs = new HashMap();
		}
		this.rsDefs.put(name, rsDef);
	}
}
