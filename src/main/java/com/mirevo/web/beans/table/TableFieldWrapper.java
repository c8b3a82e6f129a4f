/*
 * Holds a table field as displayed. The layout code fills it through its setters with the field's
 * kind, display and real text, its position, its text offset and its measured size. toJSONObject
 * writes the kind, the texts, the positions and wordWrap on every call. It adds hasLink, position
 * and blColName only when they are set, and it never writes autoFit, realWidth or realHeight,
 * which stay on the server side.
 */
package com.mirevo.web.beans.table;

import com.mirevo.web.beans.WebRptWrapper;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

/**
 * A field of a table cell as shown: its kind, its display and real value, and where its text sits.
 */
public class TableFieldWrapper extends WebRptWrapper {

	private static final long serialVersionUID = 6271954317384880915L;

	private boolean autoFit;
	private boolean wordWrap;
	private boolean hasLink;
	private String position;
	private String blColName;
	private String fieldType;
	private String disp;
	private String real;
	/**
	 * x and y position the field, while textX and textY position its text; all four are written as
	 * separate keys.
	 */
	private int x;
	private int y;
	/**
	 * The measured size has getters for the layout code but is not part of the JSON.
	 */
	private int realWidth;
	private int realHeight;
	private int textX;
	private int textY;

	public TableFieldWrapper() {
		setObjectType(OBJECT_TYPE_FIELD);
	}

	public boolean isAutoFit() {
		return autoFit;
	}

	public void setAutoFit(boolean autoFit) {
		this.autoFit = autoFit;
	}

	public boolean isWordWrap() {
		return wordWrap;
	}

	public void setWordWrap(boolean wordWrap) {
		this.wordWrap = wordWrap;
	}

	public void setHasLink(boolean hasLink) {
		this.hasLink = hasLink;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public void setBlColName(String blColName) {
		this.blColName = blColName;
	}

	public void setFieldType(String fieldType) {
		this.fieldType = fieldType;
	}

	public String getDisp() {
		return disp;
	}

	public void setDisp(String disp) {
		this.disp = disp;
	}

	public void setReal(String real) {
		this.real = real;
	}

	public void setX(int x) {
		this.x = x;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getRealWidth() {
		return realWidth;
	}

	public void setRealWidth(int realWidth) {
		this.realWidth = realWidth;
	}

	public int getRealHeight() {
		return realHeight;
	}

	public void setRealHeight(int realHeight) {
		this.realHeight = realHeight;
	}

	public void setTextX(int textX) {
		this.textX = textX;
	}

	public void setTextY(int textY) {
		this.textY = textY;
	}

	@Override
	public Object toJSONObject() throws JSONException {
		JSONObject obj = (JSONObject) super.toJSONObject();
		obj.put("fieldType", fieldType);
		obj.put("disp", disp);
		obj.put("real", real);
		obj.put("x", x);
		obj.put("y", y);
		obj.put("textX", textX);
		obj.put("textY", textY);
		obj.put("wordWrap", wordWrap);
		// The key appears only when the field has a link, so a missing key means no link.
		if (hasLink)
			obj.put("hasLink", true);
		if (position != null)
			obj.put("position", position);
		if (blColName != null)
			obj.put("blColName", blColName);
		return obj;
	}
}
