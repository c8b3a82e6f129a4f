/*
 * Holds the strings for one image: its rectangle, source, alternate text and actions. No field is
 * parsed or checked, and each stays null until set.
 */
package com.mirevo.web.modules.pagereport.service.exporter;

/**
 *Simple image property bean
 */
public class SimpleImageBean {
    /**
     * The rectangle is a single string, not four numbers, so its format is whatever the caller
     * puts in.
     */
    private String imgRect;
    private String imgSrc;
    private String imgAlt;
    private String imgActions;

    public SimpleImageBean() {
    }

    public String getImgRect() {
        return imgRect;
    }

    public void setImgRect(String imgRect) {
        this.imgRect = imgRect;
    }

    public String getImgSrc() {
        return imgSrc;
    }

    public void setImgSrc(String imgSrc) {
        this.imgSrc = imgSrc;
    }

    public String getImgAlt() {
        return imgAlt;
    }

    public void setImgAlt(String imgAlt) {
        this.imgAlt = imgAlt;
    }

    public String getImgActions() {
        return imgActions;
    }

    public void setImgActions(String imgActions) {
        this.imgActions = imgActions;
    }
}
