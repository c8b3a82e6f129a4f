/*
 * Mutable string holder describing one chart label's object type, name, image, position, size and
 * dsid. Nothing is parsed or checked, so labelW and labelH stay text, and every getter returns
 * null until it is set.
 */
package com.mirevo.web.modules.pagereport.service.exporter;

public class ChartLabelAreaBean {
    private String objtype;
    private String chartlabelIName;
    private String labelImg;
    private String labelpos;
    /**
     * Width and height are strings, so callers that need numbers must convert them.
     */
    private String labelW;
    private String labelH;
    /**
     * AreaAttrBean carries the same dsid field.
     */
    private String dsid;

    public String getChartlabelIName() {
        return this.chartlabelIName;
    }

    public void setChartlabelIName(String chartlabelIName) {
        this.chartlabelIName = chartlabelIName;
    }

    public String getLabelH() {
        return this.labelH;
    }

    public void setLabelH(String labelH) {
        this.labelH = labelH;
    }

    public String getLabelImg() {
        return this.labelImg;
    }

    public void setLabelImg(String labelImg) {
        this.labelImg = labelImg;
    }

    public String getLabelpos() {
        return this.labelpos;
    }

    public void setLabelpos(String labelpos) {
        this.labelpos = labelpos;
    }

    public String getLabelW() {
        return this.labelW;
    }

    public void setLabelW(String labelW) {
        this.labelW = labelW;
    }

    public String getObjtype() {
        return this.objtype;
    }

    public void setObjtype(String objtype) {
        this.objtype = objtype;
    }

    public String getDsid() {
        return this.dsid;
    }

    public void setDsid(String dsid) {
        this.dsid = dsid;
    }
}
