/*
 * Holds the attributes of one image-map area as strings. The title, target, href and onClick
 * getters never return null: title gives "" when unset, and the other three return either a
 * complete attribute such as href="x" or "", so callers can join them into a tag without checks.
 * The remaining getters return fields as stored, null included.
 */
package com.mirevo.web.modules.pagereport.service.exporter;

public class AreaAttrBean {
    private String header;
    private String shape;
    private String coords;
    private String title;
    private String target;
    private String href;
    private String onClick;
    private String dsid;

    private String compType;

    public String getDsid() {
        return this.dsid;
    }

    public void setDsid(String dsid) {
        this.dsid = dsid;
    }

    public String getCompType() {
        return this.compType;
    }

    public void setCompType(String compType) {
        this.compType = compType;
    }

    public String getHeader() {
        return this.header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getShape() {
        return this.shape;
    }

    public void setShape(String shape) {
        this.shape = shape;
    }

    public String getCoords() {
        return this.coords;
    }

    public void setCoords(String coords) {
        this.coords = coords;
    }

    public String getTitle() {
        return this.title == null ? "" : this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Example: setTarget("_blank") makes this return target="_blank"; with no target set it
     * returns an empty string.
     */
    public String getTarget() {
        return this.target == null ? "" : "target=\"" + this.target + "\"";
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getHref() {
        return this.href == null ? "" : "href=\"" + this.href + "\"";
    }

    public void setHref(String href) {
        this.href = href;
    }

    /**
     * The attribute name is written with the casing onClick.
     */
    public String getOnClick() {
        return this.onClick == null ? "" : "onClick=\"" + this.onClick + "\"";
    }

    public void setOnClick(String onClick) {
        this.onClick = onClick;
    }
}
