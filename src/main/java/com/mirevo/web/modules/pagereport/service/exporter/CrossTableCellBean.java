/*
 * Mutable holder of string fragments for one cross-table cell: row and column spans, the cell's
 * style and expand settings, the content block's size, header and CO values, an expand image and
 * the real content. Nothing is computed or validated, and each getter returns its field as set, or
 * null when unset.
 */
package com.mirevo.web.modules.pagereport.service.exporter;

public class CrossTableCellBean {
    /**
     * Spans are strings, so "2" and "02" are kept as typed; callers that need numbers must parse
     * them.
     */
    private String rowSpan;
    private String colSpan;
    private String tdStyle;
    private String tdExpand;
    private String contentDivSize;
    private String contentDivHeader;
    private String contentDivCO;
    private String expandImage;

    /**
     * realContent holds the cell's actual content, apart from the content block settings above it.
     */
    private String realContent;

    public String getExpandImage() {
        return this.expandImage;
    }

    public void setExpandImage(String expandImage) {
        this.expandImage = expandImage;
    }

    public String getRowSpan() {
        return rowSpan;
    }

    public void setRowSpan(String rowSpan) {
        this.rowSpan = rowSpan;
    }

    public String getColSpan() {
        return this.colSpan;
    }

    public void setColSpan(String colSpan) {
        this.colSpan = colSpan;
    }

    public String getTdStyle() {
        return this.tdStyle;
    }

    public void setTdStyle(String tdStyle) {
        this.tdStyle = tdStyle;
    }

    public String getTdExpand() {
        return this.tdExpand;
    }

    public void setTdExpand(String tdExpand) {
        this.tdExpand = tdExpand;
    }

    public String getContentDivSize() {
        return this.contentDivSize;
    }

    public void setContentDivSize(String contentDivSize) {
        this.contentDivSize = contentDivSize;
    }

    public String getContentDivHeader() {
        return this.contentDivHeader;
    }

    public void setContentDivHeader(String contentDivHeader) {
        this.contentDivHeader = contentDivHeader;
    }

    public String getContentDivCO() {
        return this.contentDivCO;
    }

    public void setContentDivCO(String contentDivCO) {
        this.contentDivCO = contentDivCO;
    }

    public String getRealContent() {
        return this.realContent;
    }

    public void setRealContent(String realContent) {
        this.realContent = realContent;
    }
}
