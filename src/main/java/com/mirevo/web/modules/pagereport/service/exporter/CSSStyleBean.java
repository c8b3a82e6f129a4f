/*
 * Plain holder for the CSS property values of one rendered element. Every property, numeric ones
 * such as left, width and zIndex included, is kept as a String exactly as set, with no unit
 * handling or validation. Each getter returns null until its setter is called. The bean builds no
 * CSS text itself.
 */
package com.mirevo.web.modules.pagereport.service.exporter;

public class CSSStyleBean {
    /**
     * Box placement values; being strings, they carry whatever unit or keyword the caller
     * supplies, such as "12px" or "auto".
     */
    private String left;
    private String top;
    private String width;
    private String height;
    /**
     * Kept as a String, unlike the int z-index in Component.
     */
    private String zIndex;
    private String position;
    private String overflow;
    private String display;
    private String visibility;
    /**
     * Colours are stored as given; no format is enforced.
     */
    private String backgroundColor;
    private String color;
    private String fontSize;
    /**
     * The border shorthand, the overall borderWidth and the four per-side widths are independent
     * fields, and setting one does not change the others. When several are written into one rule,
     * CSS lets the later declaration take effect.
     */
    private String borderWidth;
    private String border;
    private String borderColor;
    /**
     * Per-side widths let one edge differ from the rest, for example "0px" on top and "1px"
     * elsewhere.
     */
    private String borderTopWidth;
    private String borderBottomWidth;
    private String borderLeftWidth;
    private String borderRightWidth;

    public String getLeft() {
        return this.left;
    }

    public void setLeft(String left) {
        this.left = left;
    }

    public String getTop() {
        return this.top;
    }

    public void setTop(String top) {
        this.top = top;
    }

    public String getWidth() {
        return this.width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return this.height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    /**
     * The getter keeps the capitalisation ZIndex, so JavaBeans introspection reports the property
     * as ZIndex.
     */
    public String getZIndex() {
        return this.zIndex;
    }

    public void setZIndex(String zIndex) {
        this.zIndex = zIndex;
    }

    public String getPosition() {
        return this.position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getOverflow() {
        return this.overflow;
    }

    public void setOverflow(String overflow) {
        this.overflow = overflow;
    }

    public String getDisplay() {
        return this.display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public String getVisibility() {
        return this.visibility;
    }

    public void setVisibility(String visibility) {
        this.visibility = visibility;
    }

    public String getBorderWidth() {
        return this.borderWidth;
    }

    public void setBorderWidth(String borderWidth) {
        this.borderWidth = borderWidth;
    }

    public String getBorder() {
        return this.border;
    }

    public void setBorder(String border) {
        this.border = border;
    }

    public String getBackgroundColor() {
        return this.backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getBorderColor() {
        return this.borderColor;
    }

    public void setBorderColor(String borderColor) {
        this.borderColor = borderColor;
    }

    public String getBorderTopWidth() {
        return this.borderTopWidth;
    }

    public void setBorderTopWidth(String borderTopWidth) {
        this.borderTopWidth = borderTopWidth;
    }

    public String getBorderBottomWidth() {
        return this.borderBottomWidth;
    }

    public void setBorderBottomWidth(String borderBottomWidth) {
        this.borderBottomWidth = borderBottomWidth;
    }

    public String getBorderLeftWidth() {
        return this.borderLeftWidth;
    }

    public void setBorderLeftWidth(String borderLeftWidth) {
        this.borderLeftWidth = borderLeftWidth;
    }

    public String getBorderRightWidth() {
        return this.borderRightWidth;
    }

    public void setBorderRightWidth(String borderRightWidth) {
        this.borderRightWidth = borderRightWidth;
    }

    public String getColor() {
        return this.color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    /**
     * Font size is kept as text; no default size is supplied.
     */
    public String getFontSize() {
        return this.fontSize;
    }

    public void setFontSize(String fontSize) {
        this.fontSize = fontSize;
    }
}
