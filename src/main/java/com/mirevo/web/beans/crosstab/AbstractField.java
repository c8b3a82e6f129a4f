/*
 * Base for a crosstab field whose size and conditional style are computed from a template report
 * object. render reads border, padding, word-wrap and auto-fit settings and a Width and Height
 * from the template through RenderUtil. It then sizes the field to the larger of the template size
 * and the measured text size, plus padding and border. If a condition was set beforehand, render
 * also builds a ConditionStyle from it, so setText and setCondition must be called before render.
 * Subclasses supply toJSONObject, and a container such as Cell may later overwrite the size and
 * position.
 */
package com.mirevo.web.beans.crosstab;

import com.mirevo.web.beans.ConditionStyle;
import com.mirevo.web.beans.WebRptObject;
import com.mirevo.web.modules.component.client.util.RenderUtil;
import com.mirevo.web.util.json.JSONObject;

import guitools.toolkit.Unit;

import java.awt.Font;

public abstract class AbstractField implements AbsoluteLayout {

	protected int x;

	protected int y;

	protected int width;

	protected int height;

	protected int paddingWidth;

	protected int paddingHeight;

	protected int borderWidth;

	protected int borderHeight;

	protected boolean wordWrap;

	protected boolean autoFit;

	protected ConditionStyle conditionStyle;

	/**
	 * Maps style property keys to override values; for each property the key to look up is read
	 * from the template.
	 */
	private JSONObject condition;
	
	protected String text;

	protected String value;

	/**
	 * Source of every setting that render and renderConditionStyle read; it is set in the
	 * constructor.
	 */
	protected WebRptObject templete;

	public AbstractField(WebRptObject origin) {
		this.templete = origin;
	}

	public void render() {
		borderWidth = RenderUtil.getBorderWidth(this.templete);
		borderHeight = RenderUtil.getBorderHeight(this.templete);
		paddingWidth = RenderUtil.getPaddingWidth(this.templete);
		paddingHeight = RenderUtil.getPaddingHeight(this.templete);
		wordWrap = RenderUtil.getBoolProperty(this.templete, "WordWrap");
		autoFit = RenderUtil.getBoolProperty(this.templete, "AutoFit");
		// The template's Width and Height are converted to pixels, so every size computed below is
		// in pixels.
		int actualWidth = Unit.convertUnitToPixel(RenderUtil.getIntProperty(
				this.templete, "Width"));
		int actualHeight = Unit.convertUnitToPixel(RenderUtil.getIntProperty(
				this.templete, "Height"));
		int t_width = 0;
		int t_height = 0;
		Font font = RenderUtil.getFont(this.templete);
		// With auto-fit, only the width is measured from the text and the height stays at the
		// template value; with word wrap instead, the height is measured with the text wrapped to
		// the template width.
		if (autoFit) {
			t_width = RenderUtil.getCharWidth(this.text, font) + 1;
		} else {
			// With word wrap on, the height grows with the number of wrapped
			// lines; otherwise the height from the meta data is used.
			if (wordWrap) {
				t_height = RenderUtil
						.getCharHeight(this.text, font, actualWidth) + 1;
			}
		}
		// Example: template width 80 and measured text width 100 give t_width 101; with padding 4
		// and border 2 the field is 107 wide. When t_height stays 0, the height is the template
		// height plus padding and border.
		width = Math.max(actualWidth, t_width) + paddingWidth + borderWidth;
		height = Math.max(actualHeight, t_height) + paddingHeight + borderHeight;
		if (condition != null) {
			renderConditionStyle();
		}
	}

	public void setCondition(JSONObject condition) {
		this.condition = condition;
	}
	
	public void renderConditionStyle() {
		if(condition == null)
			return;
		// A new ConditionStyle is made only when the template has a non-empty
		// ConditionalFormatList; otherwise conditionStyle keeps whatever value it had before.
		String format = RenderUtil.getStringProperty(this.templete,
        "ConditionalFormatList");
		if (format != null && format.length() > 0) {
			conditionStyle = new ConditionStyle();
			String bgColorKey = RenderUtil.getStringProperty(templete,
	        		"Background", "r");
			// Each property below follows the same pattern: read its key from the template, then
			// override the style only if the condition contains that key, so absent keys leave the
			// default.
			if(condition.containsKey(bgColorKey)) {
				String bgColor = condition.getString(bgColorKey);
				conditionStyle.setBgColor(RenderUtil.getColor(bgColor));
			}
			String colorKey = RenderUtil.getStringProperty(templete,
	        		"Foreground", "r");
			if(condition.containsKey(colorKey)) {
				String color = condition.getString(colorKey);
				conditionStyle.setFontColor(RenderUtil.getColor(color));
			}
			String fontFaceKey = RenderUtil.getStringProperty(templete,
	        		"FontFace", "r");
			if(condition.containsKey(fontFaceKey)) {
				String fontFace = condition.getString(fontFaceKey);
				conditionStyle.setFontFamily(fontFace);
			}
			String fontSizeKey = RenderUtil.getStringProperty(templete,
	        		"FontSize", "r");
			if(condition.containsKey(fontSizeKey)) {
				conditionStyle.setFontSize(condition.getInt(fontSizeKey));
			}
			String fontItalicKey = RenderUtil.getStringProperty(templete,
	        		"Italic", "r");
			if(condition.containsKey(fontItalicKey)) {
				boolean isItalic = condition.getBoolean(fontItalicKey);
				conditionStyle.setItalic(isItalic);
			}
			String fontBoldKey = RenderUtil.getStringProperty(templete,
	        		"Bold", "r");
			if(condition.containsKey(fontBoldKey)) {
				boolean isBold = condition.getBoolean(fontBoldKey);
				conditionStyle.setBold(isBold);
			}
			String fontUnderLineKey = RenderUtil.getStringProperty(templete,
	        		"Underline", "r");
			if(condition.containsKey(fontUnderLineKey)) {
				boolean isUnderline = condition.getBoolean(fontUnderLineKey);
				conditionStyle.setUnderline(isUnderline);
			}
			String borderStyleKey = RenderUtil.getStringProperty(templete,
	        		"BottomLine", "r");
			if(condition.containsKey(borderStyleKey)) {
				// Border entries hold integers, which RenderUtil turns into border style strings.
				String borderStyle = RenderUtil.getConditonFormatBorder(condition
	        			.getInt(borderStyleKey));
				conditionStyle.setBorderBottom(borderStyle);
			}
			borderStyleKey = RenderUtil.getStringProperty(templete,
	        		"LeftLine", "r");
			if(condition.containsKey(borderStyleKey)) {
				String borderStyle = RenderUtil.getConditonFormatBorder(condition
	        			.getInt(borderStyleKey));
				conditionStyle.setBorderLeft(borderStyle);
			}
			borderStyleKey = RenderUtil.getStringProperty(templete,
	        		"RightLine", "r");
			if(condition.containsKey(borderStyleKey)) {
				String borderStyle = RenderUtil.getConditonFormatBorder(condition
	        			.getInt(borderStyleKey));
				conditionStyle.setBorderRight(borderStyle);
			}
			borderStyleKey = RenderUtil.getStringProperty(templete,
	        		"TopLine", "r");
			if(condition.containsKey(borderStyleKey)) {
				String borderStyle = RenderUtil.getConditonFormatBorder(condition
	        			.getInt(borderStyleKey));
				conditionStyle.setBorderTop(borderStyle);
			}
		}
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getWidth() {
		return width;
	}

	/**
	 * Overwrites the size computed by render; Cell.setWidth uses this to give every field the
	 * cell's width.
	 */
	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Subclasses decide which of the computed x, y, size, text and style values are serialized.
	 */
	public abstract JSONObject toJSONObject();

	public WebRptObject getTemplete() {
		return templete;
	}

	public void setTemplete(WebRptObject origin) {
		this.templete = origin;
	}

	public int getPaddingWidth() {
		return paddingWidth;
	}

	public void setPaddingWidth(int paddingWidth) {
		this.paddingWidth = paddingWidth;
	}

	public int getPaddingHeight() {
		return paddingHeight;
	}

	public void setPaddingHeight(int paddingHeight) {
		this.paddingHeight = paddingHeight;
	}

	public int getBorderWidth() {
		return borderWidth;
	}

	public void setBorderWidth(int borderWidth) {
		this.borderWidth = borderWidth;
	}

	public int getBorderHeight() {
		return borderHeight;
	}

	public void setBorderHeight(int borderHeight) {
		this.borderHeight = borderHeight;
	}
}
