/*
 * Describes a filter control: the fields it filters on, whether it applies to every data container
 * or only to listed ones, its current value and its display settings. The parse overloads build it
 * from JSON, and the three-argument one fills an instance passed in by the caller. toJSONObject
 * starts from the LCDef object and adds this class's keys. In JSON the control type is stored
 * under "fcType", the special function under "func" and the title under "title".
 */
package com.mirevo.web.beans;

import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A filter control: the fields it filters on, the data containers it applies to, its current and customized
 * values.
 */
public class FilterControlDef extends LCDef {
	private static final long serialVersionUID = -6081264420815395544L;

	private List fieldList; // of FieldDef
	private boolean applyToAll;
	private List applyInsts; // of KVMapDef
	private String paramType;
	private String format;
	private boolean allValue;
	private Atom currentVal;
	private int type;
	/**
	 * -1 means no special function; parse uses the same default when "func" is missing.
	 */
	private int specialFunc = -1;
	private String fcTitle;
	private CustomizeValueDef customizeValue;

	public List getFieldList() {
		return fieldList;
	}

	public void setFieldList(List fieldList) {
		this.fieldList = fieldList;
	}

	public boolean isApplyToAll() {
		return applyToAll;
	}

	public void setApplyToAll(boolean applyToAll) {
		this.applyToAll = applyToAll;
	}

	public List getApplyInsts() {
		return applyInsts;
	}

	public void setApplyInsts(List applyInsts) {
		this.applyInsts = applyInsts;
	}

	public String getParamType() {
		return paramType;
	}

	public void setParamType(String paramType) {
		this.paramType = paramType;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public boolean isAllValue() {
		return allValue;
	}

	public void setAllValue(boolean allValue) {
		this.allValue = allValue;
	}

	public Atom getCurrentVal() {
		return currentVal;
	}

	public void setCurrentVal(Atom currentVal) {
		this.currentVal = currentVal;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getSpecialFunc() {
		return specialFunc;
	}

	public void setSpecialFunc(int specialFunc) {
		this.specialFunc = specialFunc;
	}

	public String getFcTitle() {
		return fcTitle;
	}

	public void setFcTitle(String fcTitle) {
		this.fcTitle = fcTitle;
	}

	public CustomizeValueDef getCustomizeValue() {
		return customizeValue;
	}

	public void setCustomizeValue(CustomizeValueDef customizeValue) {
		this.customizeValue = customizeValue;
	}

	/**
	 * Throws JSONException when the text is not a JSON object.
	 */
	public static FilterControlDef parse(String objStr) throws JSONException {
		return parse(new JSONObject(objStr));
	}

	public static FilterControlDef parse(JSONObject obj) {
		FilterControlDef fcd = null;
		// parse(null) fails this check and returns null.
		if (obj instanceof JSONObject) {
			fcd = parse(new FilterControlDef(), obj);
		}
		return fcd;
	}

	/**
	 * Every scalar property is overwritten, with its default when the key is absent. fieldList and
	 * applyInsts are replaced only when their arrays are present, so an instance being reused
	 * keeps its old lists otherwise. Entries in either array that are not objects are skipped.
	 */
	public static FilterControlDef parse(FilterControlDef fcd, JSONObject obj) {
		JSONArray fields = obj.optJSONArray("fields");
		if (fields != null) {
			fcd.fieldList = new ArrayList();
			for (int i = 0, n = fields.length(); i < n; i++) {
				JSONObject f = fields.optJSONObject(i);
				if (f != null)
					fcd.fieldList.add(FieldDef.parse(f));
			}
		}
		fcd.applyToAll = obj.optBoolean("applyAll", false);
		JSONArray insts = obj.optJSONArray("applyInsts");
		if (insts != null) {
			fcd.applyInsts = new ArrayList();
			for (int i = 0, n = insts.length(); i < n; i++) {
				JSONObject kv = insts.optJSONObject(i);
				if (kv != null)
					fcd.applyInsts.add(KVMapDef.parse(kv));
			}
		}
		fcd.paramType = obj.optString("paramType", null);
		fcd.format = obj.optString("format", null);
		fcd.allValue = obj.optBoolean("allValue", false);
		JSONObject cur = obj.optJSONObject("currentVal");
		if (cur != null)
			fcd.currentVal = Atom.parse(cur);
		fcd.type = obj.optInt("fcType", 0);
		// A missing "func" gives -1, the same default as the field.
		fcd.specialFunc = obj.optInt("func", -1);
		fcd.fcTitle = obj.optString("title", null);
		JSONObject cv = obj.optJSONObject("customizeValue");
		if (cv != null)
			fcd.customizeValue = CustomizeValueDef.parse(cv);
		return fcd;
	}

	/**
	 * The map starts from the object built by LCDef, and this method adds the keys below to it.
	 */
	public Object toJSONObject() throws JSONException {
		JSONObject obj = (JSONObject) super.toJSONObject();
		if (fieldList != null) {
			JSONArray fields = new JSONArray();
			for (Iterator it = fieldList.iterator(); it.hasNext();)
				fields.put(((FieldDef) it.next()).toJSONObject());
			obj.put("fields", fields);
		}
		// applyAll, allValue, fcType and func are always written, so parse gets back exactly what
		// was set, including a special function of -1.
		obj.put("applyAll", applyToAll);
		if (applyInsts != null)
			obj.put("applyInsts", JSONArray.listToJSONArray(applyInsts));
		obj.put("paramType", paramType);
		obj.put("format", format);
		obj.put("allValue", allValue);
		if (currentVal != null)
			obj.put("currentVal", currentVal.toJSONObject());
		obj.put("fcType", type); // "type" is the slider's
		obj.put("func", specialFunc);
		obj.put("title", fcTitle);
		if (customizeValue != null)
			obj.put("customizeValue", customizeValue.toJSONObject());
		return obj;
	}

	// Implements ResultObject
	public String getObjectClass() {
		// Uses the class literal rather than getClass(), so a subclass also reports this class's
		// name.
		return FilterControlDef.class.getName();
	}
}
