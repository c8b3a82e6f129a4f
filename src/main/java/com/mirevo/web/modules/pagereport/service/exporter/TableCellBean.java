/*
 * Holds the attributes of one rendered table cell as strings. These cover the data-stream ID,
 * component type, column position and name, span values, instance and panel names, CSS class,
 * three style strings and the cell content. It does no parsing, escaping or validation. Every
 * field stays null until set, so readers must handle null.
 */
package com.mirevo.web.modules.pagereport.service.exporter;

/**
 *TableCellBean that represents a table cell
 */

public class TableCellBean{
    private String cellDsId;
    private String cellCompType;
    private String co;  // cell col index
    /**
     * cellRSZ, cellDD, vghHeader and vgh are kept exactly as set; no member here reads, combines
     * or derives them.
     */
    private String cellRSZ;
    private String cellDD;
    private String cellPanelInstName;
    private String vghHeader;
    private String vgh;
    /**
     * Spans are text, so a two-row span is stored as "2" and must be parsed by whoever needs the
     * number.
     */
    private String rowSpan;
    private String colSpan;
    /**
     * instName and cellPanelInstName are separate fields; setting one leaves the other unchanged.
     */
    private String instName;
    private String cellCssClass;
    private String colName;
    /**
     * cellCssStyle, outsideStyle and innerStyle are three independent strings; nothing here merges
     * them or sets an order between them.
     */
    private String cellCssStyle;
    private String outsideStyle;
    private String innerStyle;
    /**
     * Stored as given, so any escaping must happen before setCellContent or when the value is
     * written out.
     */
    private String cellContent;

    public TableCellBean() {
    }

    public String getCellDsId() {
        return cellDsId;
    }

    public void setCellDsId(String cellDsId) {
        this.cellDsId = cellDsId;
    }

    public String getCellCompType(){
        return cellCompType;
    }

    public void setCellCompType(String cellCompType){
        this.cellCompType = cellCompType;
    }

    public String getCo(){
        return co;
    }
    public void setCo(String co){
        this.co = co;
    }

    public String getCellRSZ(){
        return cellRSZ;
    }
    public void setCellRSZ(String cellRSZ){
        this.cellRSZ = cellRSZ;
    }

    public String getCellDD(){
        return cellDD;
    }
    public void setCellDD(String cellDD){
        this.cellDD = cellDD;
    }

    public String getCellPanelInstName(){
        return cellPanelInstName;
    }
    public void setCellPanelInstName(String cellPanelInstName){
        this.cellPanelInstName = cellPanelInstName;
    }

    public String getVghHeader(){
        return vghHeader;
    }
    public void setVghHeader(String vghHeader){
        this.vghHeader = vghHeader;
    }

    public String getVgh(){
        return vgh;
    }
    public void setVgh(String vgh){
        this.vgh = vgh;
    }

    public String getRowSpan(){
        return rowSpan;
    }
    public void setRowSpan(String rowSpan){
        this.rowSpan = rowSpan;
    }

    public String getColSpan(){
        return colSpan;
    }
    public void setColSpan(String colSpan){
        this.colSpan = colSpan;
    }

    public String getInstName(){
        return instName;
    }
    public void setInstName(String instName){
        this.instName = instName;
    }

    public String getCellCssClass(){
        return cellCssClass;
    }
    public void setCellCssClass(String cellCssClass){
        this.cellCssClass = cellCssClass;
    }

    public String getColName(){
        return colName;
    }
    public void setColName(String colName){
        this.colName = colName;
    }

    public String getCellCssStyle(){
        return cellCssStyle;
    }
    public void setCellCssStyle(String cellCssStyle){
        this.cellCssStyle = cellCssStyle;
    }

    public String getOutsideStyle(){
        return outsideStyle;
    }
    public void setOutsideStyle(String outsideStyle){
        this.outsideStyle = outsideStyle;
    }

    public String getInnerStyle(){
        return innerStyle;
    }
    public void setInnerStyle(String innerStyle){
        this.innerStyle = innerStyle;
    }

    public String getCellContent(){
        return cellContent;
    }
    public void setCellContent(String cellContent){
        this.cellContent = cellContent;
    }
}
