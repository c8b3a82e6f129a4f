/*
 * Carries the settings for one column value request and converts them to and from JSON: a
 * component name, column, index, count, value and SQL type codes, a format, and top/bottom limits.
 * Both parse and toJSONObject hand the inherited scope fields to DCScope first and then handle
 * their own keys. The valueType field is stored under the JSON key type, not valueType.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.Types;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

public class ColumnValuesDef extends DCScope implements ResultObject {
	public static final transient Types.Type ORIGNIAL = new Types.T(26, "orignal");
	public static final transient Types.Type BEFORE = new Types.T(27, "before");
	public static final transient Types.Type AFTER = new Types.T(28, "after");
	public static final transient Types.Type FILTERCTRL = new Types.T(33, "filterCtrl");
	private String compName;
	private int index;
	private int num;
	private String column;
	private int valueType;
	private int sqlType;
	private String format;
	//for top/bottom n
	private int topN;
	private int bottomN;
	
	/**
	 * Fixed serialization id; changing it makes instances serialized before the change unreadable.
	 */
	private static final long serialVersionUID = 1496425613349096926l;
	public ColumnValuesDef() {

	}

	public String getCompName() {
		return compName;
	}

	public void setCompName(String compName) {
		this.compName = compName;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getColumn() {
		return column;
	}

	public void setColumn(String column) {
		this.column = column;
	}

	public int getValueType() {
		return valueType;
	}

	public void setValueType(int type) {
		this.valueType = type;
	}

	public int getSqlType() {
		return sqlType;
	}

	public void setSqlType(int sqlType) {
		this.sqlType = sqlType;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}
	
	public static ColumnValuesDef parse(String js) throws JSONException {
		return parse(new JSONObject(js));
	}

	public int getTopN() {
		return topN;
	}

	public void setTopN(int topN) {
		this.topN = topN;
	}

	public int getBottomN() {
		return bottomN;
	}

	public void setBottomN(int bottomN) {
		this.bottomN = bottomN;
	}

	/**
	 * Returns null only when json is null, because instanceof is false for null. Otherwise any
	 * missing key gets a default: 0 for index, num, topN and bottomN, -1 for type, and
	 * java.sql.Types.OTHER for sqlType.
	 */
	public static ColumnValuesDef parse(JSONObject json) {
		ColumnValuesDef result = null;

		if (json instanceof JSONObject) {
			result = new ColumnValuesDef();
			DCScope.parse(json, result);
			result.setCompName(json.optString("compName", null));
			result.setColumn(json.optString("column", null));
			result.setIndex(json.optInt("index", 0));
			result.setNum(json.optInt("num", 0));
			result.sqlType = json.optInt("sqlType", java.sql.Types.OTHER);
			result.valueType = json.optInt("type", -1);
			result.format = json.optString("format");
			result.setTopN(json.optInt("topN", 0));
			result.setBottomN(json.optInt("bottomN", 0));
			
		}

		return result;
	}

	/**
	 * If JSON conversion throws, the stack trace is printed and the text falls back to the
	 * superclass toString.
	 */
	public String toString() {
		String json = null;
		try {
			json = toJSONObject().toString();
		} catch (Exception e) {
			e.printStackTrace();
			json = super.toString();
		}
		return json.toString();
	}

	public JSONObject toJSONObject() throws JSONException {
		// The DCScope keys come from super.toJSONObject, so only this class's keys are added here.
		// compName and column are left out when null, while every numeric key is written each
		// time, so parse gets back the same numbers instead of its defaults.
		JSONObject result = super.toJSONObject();
		if (compName != null) {
			result.put("compName", compName);
		}
		if (column != null) {
			result.put("column", column);
		}
		result.put("index", Integer.valueOf(index));
		result.put("num", Integer.valueOf(num));
		result.put("sqlType", Integer.valueOf(sqlType));
		result.put("type", Integer.valueOf(valueType));
		result.put("format", format);
		result.put("topN", Integer.valueOf(topN));
		result.put("bottomN", Integer.valueOf(bottomN));
		
		return result;
	}

	public String getObjectClass() {
		return this.getClass().getName();
	}
}
