/*
 * Holds one paragraph's text and its placement as plain strings: content plus left, top, width,
 * height and zIndex. Nothing is parsed or checked, every field stays null until set, and callers
 * read back exactly what they stored.
 */
package com.mirevo.web.modules.pagereport.service.exporter;

/**
 *Paragraph text property bean
 */
public class ParagraphTextBean {
    private String content;
    /**
     * Position and size are kept as text, so any unit or number format the caller supplies passes
     * through unchanged.
     */
    private String left;
    private String top;
    private String width;
    private String height;
    private String zIndex;

    public ParagraphTextBean() {
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLeft() {
        return left;
    }

    public void setLeft(String left) {
        this.left = left;
    }

    public String getTop() {
        return top;
    }

    public void setTop(String top) {
        this.top = top;
    }


    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getZIndex() {
        return zIndex;
    }

    public void setZIndex(String zIndex) {
        this.zIndex = zIndex;
    }
}
