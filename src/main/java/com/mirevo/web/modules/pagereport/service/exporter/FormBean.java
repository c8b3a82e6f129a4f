/*
 * Mutable holder for the attributes and body of one HTML form: action, id, name, method, target,
 * an enable flag and the inner content. All values, enable included, are strings stored as given,
 * and getters return null until set.
 */
package com.mirevo.web.modules.pagereport.service.exporter;

public class FormBean {
    private String action;
    private String id;
    private String name;
    private String method;
    private String target;
    /**
     * enable is a string rather than a boolean, so its meaning rests on the text the caller
     * stores.
     */
    private String enable;
    private String content;

    public String getAction() {
        return this.action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMethod() {
        return this.method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getTarget() {
        return this.target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getEnable() {
        return this.enable;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
